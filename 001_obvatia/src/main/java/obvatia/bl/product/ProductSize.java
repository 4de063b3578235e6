/*
 * Joins a Product to a SizeDefinition, with an active flag and the size's code in the system it
 * came from. getCode reads through to the size definition instead of storing a code of its own.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObject;

/**
 * A product in one of its sizes, with the size's code in the system it came from.
 */
public class ProductSize extends PersistentObject {

    private static final long serialVersionUID = 1L;
    private Product product;
    private SizeDefinition sizeDefinition;
    private String legacySizeCode;
    private boolean active;

    public ProductSize() {
    }

    public ProductSize(long id) {
        super(id);
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public SizeDefinition getSizeDefinition() {
        return sizeDefinition;
    }

    public void setSizeDefinition(SizeDefinition sizeDefinition) {
        this.sizeDefinition = sizeDefinition;
    }

    public String getLegacySizeCode() {
        return legacySizeCode;
    }

    public void setLegacySizeCode(String legacySizeCode) {
        this.legacySizeCode = legacySizeCode;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /** The code of the size. */
    public String getCode() {
        // Returns null instead of throwing when no size definition is set. Otherwise it passes on
        // whatever that definition's getCode returns, including null: with a definition whose code
        // is "XL" it returns "XL".
        return sizeDefinition == null ? null : sizeDefinition.getCode();
    }
}
