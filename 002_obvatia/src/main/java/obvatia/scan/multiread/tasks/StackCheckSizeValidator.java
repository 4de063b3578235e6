package obvatia.scan.multiread.tasks;

import obvatia.bl.scan.MultiReadStackCheckStackContents;
import obvatia.scan.multiread.MultiReadFixedParametersManager;

import java.util.List;

/**
 * A stack's size is valid when it holds no more items than the stack-check parameter <code>stacksize</code> says
 * (any number when it is not set).
 */
public class StackCheckSizeValidator {

    private List<MultiReadStackCheckStackContents> contentList;

    public void setContentList(List<MultiReadStackCheckStackContents> contentList) {
        this.contentList = contentList;
    }

    public boolean isValid() {
        Object stackSize = MultiReadFixedParametersManager.getInstance().getParams().get("stacksize");
        if (contentList == null || !(stackSize instanceof Integer))
            return true;
        return contentList.stream().mapToInt(MultiReadStackCheckStackContents::getQuantity).sum() <= (Integer) stackSize;
    }
}
