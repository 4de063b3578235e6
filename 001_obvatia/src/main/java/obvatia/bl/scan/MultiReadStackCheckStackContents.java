package obvatia.bl.scan;

import obvatia.bl.PersistentObject;

/**
 * What a stack check found in the stack: how many items of a product and size of a customer.
 */
public class MultiReadStackCheckStackContents extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private int customerNumber;
    private String customerName;
    private String productCode;
    private String productDescription;
    private String sizeCode;
    private int quantity;
    private String idCode;

    public MultiReadStackCheckStackContents() {
    }

    public MultiReadStackCheckStackContents(long id) {
        super(id);
    }

    public int getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(int customerNumber) {
        this.customerNumber = customerNumber;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public String getSizeCode() {
        return sizeCode;
    }

    public void setSizeCode(String sizeCode) {
        this.sizeCode = sizeCode;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }


    /** The pieces the line counts: its quantity. */
    public int getNoPieces() {
        return quantity;
    }

    /** The tag of the item, when the line is one item's. */
    public String getIdCode() {
        return idCode;
    }

    public void setIdCode(String idCode) {
        this.idCode = idCode;
    }
}
