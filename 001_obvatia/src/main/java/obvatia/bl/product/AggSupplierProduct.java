/*
 * Holds one supplier's listing of a product as a plain bean: links to the Supplier, the Product
 * and the SupplierModel, the supplier's code and description, and two int flags. Each getter and
 * setter only stores or returns its field, with no checks, so any field may stay null or zero
 * until it is set.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObject;

/**
 * A product as a supplier sells it: the supplier's code and model of it, and whether the supplier prewashes it and codes each piece uniquely (1) or not (0).
 */
public class AggSupplierProduct extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private Supplier supplier;
    private Product product;
    private SupplierModel supplierModel;
    private String code;
    private String description;
    /**
     * Kept as an int rather than a boolean. The setter takes any int, so nothing here holds it to
     * 0 or 1, and a new object starts at 0. The same holds for codeUniquely.
     */
    private int preWash;
    private int codeUniquely;

    public AggSupplierProduct() {
    }

    public AggSupplierProduct(long id) {
        super(id);
    }

    public Supplier getSupplier() {
        return supplier;
    }

    public void setSupplier(Supplier supplier) {
        this.supplier = supplier;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public SupplierModel getSupplierModel() {
        return supplierModel;
    }

    public void setSupplierModel(SupplierModel supplierModel) {
        this.supplierModel = supplierModel;
    }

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

    public int getPreWash() {
        return preWash;
    }

    public void setPreWash(int preWash) {
        this.preWash = preWash;
    }

    public int getCodeUniquely() {
        return codeUniquely;
    }

    public void setCodeUniquely(int codeUniquely) {
        this.codeUniquely = codeUniquely;
    }
}
