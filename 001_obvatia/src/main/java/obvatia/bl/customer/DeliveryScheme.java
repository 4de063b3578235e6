package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A delivery scheme: the days and routes a customer's linen is delivered on.
 */
public class DeliveryScheme extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private int frequency;
    private int offsetWeek;

    public DeliveryScheme() {
    }

    public DeliveryScheme(long id) {
        super(id);
    }

    /** Every how many weeks the scheme delivers (0 or 1: every week). */
    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    /** The week (counted in the scheme's frequency) the scheme delivers in. */
    public int getOffsetWeek() {
        return offsetWeek;
    }

    public void setOffsetWeek(int offsetWeek) {
        this.offsetWeek = offsetWeek;
    }
}
