package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;

/**
 * A product (an article the laundry rents, sells or processes), known by its code.
 */
public class Product extends PersistentObjectDesc {

    private static final long serialVersionUID = 1L;

    private String code;
    private ProductGroup productGroup;
    private int typeOfMerchandise;
    private int materialMaintenanceProtection;

    public Product() {
    }

    public Product(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ProductGroup getProductGroup() {
        return productGroup;
    }

    public void setProductGroup(ProductGroup productGroup) {
        this.productGroup = productGroup;
    }

    /** What the product is: 1 linen, 2 garment, 3 sales, 4 emblem, 5 residential. */
    public int getTypeOfMerchandise() {
        return typeOfMerchandise;
    }

    public void setTypeOfMerchandise(int typeOfMerchandise) {
        this.typeOfMerchandise = typeOfMerchandise;
    }

    /** Whether the product's linen can have material maintenance protection: 1 yes, 0 not. */
    public int getMaterialMaintenanceProtection() {
        return materialMaintenanceProtection;
    }

    public void setMaterialMaintenanceProtection(int materialMaintenanceProtection) {
        this.materialMaintenanceProtection = materialMaintenanceProtection;
    }
}
