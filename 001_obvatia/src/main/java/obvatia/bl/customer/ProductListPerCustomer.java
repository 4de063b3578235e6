package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.garment.FinishingCode;
import obvatia.bl.plant.Employee;

import java.sql.Date;

/**
 * A product (in a size and finishing) on the product list of a customer from date to date, with the customer's own code and description of it.
 */
public class ProductListPerCustomer extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private Customer customer;
    private Product product;
    private SizeDefinition sizeDefinition;
    private FinishingMethod finishingMethod;
    private Date dateActive;
    private Date dateInactive;
    private String customCode;
    private String customDescription;
    private boolean codeUniquely;
    private FinishingCode finishingCode;
    private Employee salesEmployee1;
    private Employee salesEmployee2;

    public ProductListPerCustomer() {
    }

    public ProductListPerCustomer(long id) {
        super(id);
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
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

    public FinishingMethod getFinishingMethod() {
        return finishingMethod;
    }

    public void setFinishingMethod(FinishingMethod finishingMethod) {
        this.finishingMethod = finishingMethod;
    }

    public Date getDateActive() {
        return dateActive;
    }

    public void setDateActive(Date dateActive) {
        this.dateActive = dateActive;
    }

    public Date getDateInactive() {
        return dateInactive;
    }

    public void setDateInactive(Date dateInactive) {
        this.dateInactive = dateInactive;
    }

    public String getCustomCode() {
        return customCode;
    }

    public void setCustomCode(String customCode) {
        this.customCode = customCode;
    }

    public String getCustomDescription() {
        return customDescription;
    }

    public void setCustomDescription(String customDescription) {
        this.customDescription = customDescription;
    }

    /** Whether each garment of the line gets its own code. */
    public boolean isCodeUniquely() {
        return codeUniquely;
    }

    public void setCodeUniquely(boolean codeUniquely) {
        this.codeUniquely = codeUniquely;
    }

    public FinishingCode getFinishingCode() {
        return finishingCode;
    }

    public void setFinishingCode(FinishingCode finishingCode) {
        this.finishingCode = finishingCode;
    }

    public Employee getSalesEmployee1() {
        return salesEmployee1;
    }

    public void setSalesEmployee1(Employee salesEmployee1) {
        this.salesEmployee1 = salesEmployee1;
    }

    public Employee getSalesEmployee2() {
        return salesEmployee2;
    }

    public void setSalesEmployee2(Employee salesEmployee2) {
        this.salesEmployee2 = salesEmployee2;
    }
}
