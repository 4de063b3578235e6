package obvatia.scan.multiread.tasks;

import obvatia.bl.scan.MultiReadStackCheckStackContents;

import java.util.List;

/**
 * A stack's contents are valid when they are of one customer, product and size.
 */
public class StackCheckContentValidator {

    private List<MultiReadStackCheckStackContents> contentList;

    public void setContentList(List<MultiReadStackCheckStackContents> contentList) {
        this.contentList = contentList;
    }

    public boolean isValid() {
        return contentList == null || contentList.size() <= 1;
    }
}
