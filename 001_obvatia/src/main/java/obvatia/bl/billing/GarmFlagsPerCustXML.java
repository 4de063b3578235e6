package obvatia.bl.billing;

import java.util.ArrayList;

/**
 * The garments a device flagged for a customer, each as its values by tag.
 */
public class GarmFlagsPerCustXML extends PerCustRouteXML {

    private static final long serialVersionUID = 1L;

    private ArrayList garmFlags = new ArrayList();

    public ArrayList getGarmFlags() {
        return garmFlags;
    }

    public void setGarmFlags(ArrayList garmFlags) {
        this.garmFlags = garmFlags;
    }
}
