package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;

/**
 * An activity of the laundry (washing, renting, selling) that turnover is booked on, known by its code.
 */
public class Activity extends PersistentObjectDesc {

    private static final long serialVersionUID = 1L;

    private String code;

    public Activity() {
    }

    public Activity(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
