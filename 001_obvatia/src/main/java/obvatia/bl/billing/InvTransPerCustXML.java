package obvatia.bl.billing;

import java.util.ArrayList;

/**
 * The wearer inventory transactions a device made for a customer, each as its values by tag.
 */
public class InvTransPerCustXML extends PerCustRouteXML {

    private static final long serialVersionUID = 1L;

    private ArrayList invTrans = new ArrayList();

    public ArrayList getInvTrans() {
        return invTrans;
    }

    public void setInvTrans(ArrayList invTrans) {
        this.invTrans = invTrans;
    }
}
