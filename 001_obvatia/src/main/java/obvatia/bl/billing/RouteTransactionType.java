package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

/**
 * A type of the transactions a route's driver makes on the device, and whether they must be approved by hand.
 */
public class RouteTransactionType extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private String code;
    private boolean approveManually_YN;

    public RouteTransactionType() {
    }

    public RouteTransactionType(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isApproveManually_YN() {
        return approveManually_YN;
    }

    public void setApproveManually_YN(boolean approveManually_YN) {
        this.approveManually_YN = approveManually_YN;
    }
}
