package obvatia.bl.billing;

import java.util.ArrayList;

/**
 * The garments a device asked to replace for a customer, each as its values by tag.
 */
public class GarmToReplacePerCustXML extends PerCustRouteXML {

    private static final long serialVersionUID = 1L;

    private ArrayList garmToReplaces = new ArrayList();

    public ArrayList getGarmToReplaces() {
        return garmToReplaces;
    }

    public void setGarmToReplaces(ArrayList garmToReplaces) {
        this.garmToReplaces = garmToReplaces;
    }
}
