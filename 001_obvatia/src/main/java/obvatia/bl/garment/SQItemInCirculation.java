/*
 * Holds one row of a customer's circulation status quo: which Customer rents which Product, how
 * many per piece, and the period it is active. Accessors only store and return.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.product.Product;

import java.sql.Date;

/**
 * A product a customer rents in circulation (its status quo), with the quantity rented per piece, from date to date.
 */
public class SQItemInCirculation extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private Customer customer;
    private Product product;
    /**
     * A long, unlike the int quantities elsewhere in this package; no bounds or sign are checked.
     */
    private long qtyRentedPerPiece;
    /**
     * The active period is two java.sql.Date bounds; nothing here checks that dateActive comes
     * before dateInactive, and either stays null until set.
     */
    private Date dateActive;
    private Date dateInactive;

    public SQItemInCirculation() {
    }

    public SQItemInCirculation(long id) {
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

    public long getQtyRentedPerPiece() {
        return qtyRentedPerPiece;
    }

    public void setQtyRentedPerPiece(long qtyRentedPerPiece) {
        this.qtyRentedPerPiece = qtyRentedPerPiece;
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
}
