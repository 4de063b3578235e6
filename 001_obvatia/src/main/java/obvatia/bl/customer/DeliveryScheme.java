package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;

/**
 * A delivery scheme: the days and routes a customer's linen is delivered on.
 * It has a description in each language.
 */
public class DeliveryScheme extends PersistentObjectDesc {

    private static final long serialVersionUID = 1L;

    private String code;
    private int frequency;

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

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }
}
