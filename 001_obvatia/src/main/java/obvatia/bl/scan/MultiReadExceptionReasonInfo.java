/*
 * Pairs a reason description with a count, as plain data with accessors only.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObject;

/**
 * How many tags of a multi-read scan batch were rejected for one reason.
 */
public class MultiReadExceptionReasonInfo extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private String reasonDescription;
    /**
     * A long that is 0 on a new object; nothing here adds to it or checks that it is not negative.
     */
    private long quantity;

    public MultiReadExceptionReasonInfo() {
    }

    public MultiReadExceptionReasonInfo(long id) {
        super(id);
    }

    public String getReasonDescription() {
        return reasonDescription;
    }

    public void setReasonDescription(String reasonDescription) {
        this.reasonDescription = reasonDescription;
    }

    public long getQuantity() {
        return quantity;
    }

    public void setQuantity(long quantity) {
        this.quantity = quantity;
    }

}
