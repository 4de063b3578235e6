/*
 * Adds a size code to its superclass. ProductSize.getCode reads this code through its
 * sizeDefinition link and returns null when that link is unset.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;

/**
 * A size of products, known by its code.
 */
public class SizeDefinition extends PersistentObjectDesc {

    private static final long serialVersionUID = 1L;

    private String code;

    public SizeDefinition() {
    }

    public SizeDefinition(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
