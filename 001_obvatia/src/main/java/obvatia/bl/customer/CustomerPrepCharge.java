package obvatia.bl.customer;

import obvatia.bl.garment.ReasonCode;

/**
 * The preparation charge a customer is charged for the reason from its start date.
 */
public class CustomerPrepCharge extends CustomerPrice {

    private static final long serialVersionUID = 1L;

    private ReasonCode reasonCode;

    public CustomerPrepCharge() {
    }

    public CustomerPrepCharge(long id) {
        super(id);
    }

    public ReasonCode getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(ReasonCode reasonCode) {
        this.reasonCode = reasonCode;
    }
}
