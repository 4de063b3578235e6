/*
 * Holds a product group's code, the Activity it belongs to, and its code in the system it came
 * from. The accessors only store and return these fields, with no checks.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;

/**
 * A group of products, of an activity, known by its code, with its description in each language.
 */
public class ProductGroup extends PersistentObjectDesc {

    private static final long serialVersionUID = 1L;

    private String code;
    /**
     * May stay null until setActivity runs; nothing here requires a group to have an activity, or
     * to keep the same one.
     */
    private Activity activity;
    private String legacyProductGroupCode;

    public ProductGroup() {
    }

    public ProductGroup(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public String getLegacyProductGroupCode() {
        return legacyProductGroupCode;
    }

    public void setLegacyProductGroupCode(String legacyProductGroupCode) {
        this.legacyProductGroupCode = legacyProductGroupCode;
    }
}
