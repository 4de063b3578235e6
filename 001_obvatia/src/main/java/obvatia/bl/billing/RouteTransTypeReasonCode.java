package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.ReasonCode;

/**
 * A reason code that a type of route transaction (of the drivers' hand-held devices) may be given; its ID is the transaction type's.
 */
public class RouteTransTypeReasonCode extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private ReasonCode reasonCode;

    public RouteTransTypeReasonCode() {
    }

    public RouteTransTypeReasonCode(long id) {
        super(id);
    }

    public ReasonCode getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(ReasonCode reasonCode) {
        this.reasonCode = reasonCode;
    }
}
