package obvatia.bl.product;

import obvatia.bl.PersistentObject;

/**
 * A supplier of garments, known by its number.
 */
public class Supplier extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private int supplierNumber;
    private String name;
    private String buyerCode;

    public Supplier() {
    }

    public Supplier(long id) {
        super(id);
    }

    public int getSupplierNumber() {
        return supplierNumber;
    }

    public void setSupplierNumber(int supplierNumber) {
        this.supplierNumber = supplierNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The code of the buyer the supplier knows the laundry's orders by. */
    public String getBuyerCode() {
        return buyerCode;
    }

    public void setBuyerCode(String buyerCode) {
        this.buyerCode = buyerCode;
    }
}
