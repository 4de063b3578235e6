/*
 * Holds a market segment with a code and a description. It has only its constructors and plain
 * accessors, and both fields are null until set.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A market segment of customers.
 */
public class MarketSegment extends PersistentObject {

    private static final long serialVersionUID = 1L;

    public MarketSegment() {
    }

    /**
     * Hands the id to the PersistentObject base; code and description stay null.
     */
    public MarketSegment(long id) {
        super(id);
    }

    private String code;
    private String description;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
