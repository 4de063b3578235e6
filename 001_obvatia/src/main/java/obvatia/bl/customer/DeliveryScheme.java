package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;

/**
 * A delivery scheme: the days and routes a customer's linen is delivered on.
 * It has a description in each language.
 */
public class DeliveryScheme extends PersistentObjectDesc {

    private static final long serialVersionUID = 1L;

    private String code;

    public DeliveryScheme() {
    }

    public DeliveryScheme(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    private int frequency;
    private int offsetWeek;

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
