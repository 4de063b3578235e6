/*
 * Holds one garment transaction as plain data: the customer and stop it belongs to, its kind, the
 * garment with its codes, a quantity and a date. Each value sits in a field behind a getter and
 * setter that store it without any check.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.Stop;
import obvatia.bl.customer.Customer;

import java.sql.Date;

/**
 * A garment ordering a driver made on the device for a customer, for the office to carry out: a garment flagged
 * (FLAG) or to replace (REPLACE), a change of a wearer's inventory (INV) or of the contract inventory (CONTRACT).
 */
public class GarmentTransaction extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private Customer customer;
    private Stop stop;
    /**
     * Kept as free text, so the class itself accepts any string, not only the kinds FLAG, REPLACE,
     * INV and CONTRACT.
     */
    private String transactionKind;
    private String garment;
    private String code;
    private String sizeCode;
    private String finCode;
    /**
     * A double, so fractional quantities can be held; it reads 0.0 until set.
     */
    private double quantity;
    /**
     * A java.sql.Date, the JDBC date type.
     */
    private Date transactionDate;

    /**
     * Leaves every field null or 0 until set; the long constructor instead passes the ID on to
     * PersistentObject.
     */
    public GarmentTransaction() {
    }

    public GarmentTransaction(long id) {
        super(id);
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public Stop getStop() {
        return stop;
    }

    public void setStop(Stop stop) {
        this.stop = stop;
    }

    public String getTransactionKind() {
        return transactionKind;
    }

    public void setTransactionKind(String transactionKind) {
        this.transactionKind = transactionKind;
    }

    public String getGarment() {
        return garment;
    }

    public void setGarment(String garment) {
        this.garment = garment;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSizeCode() {
        return sizeCode;
    }

    public void setSizeCode(String sizeCode) {
        this.sizeCode = sizeCode;
    }

    public String getFinCode() {
        return finCode;
    }

    public void setFinCode(String finCode) {
        this.finCode = finCode;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public Date getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(Date transactionDate) {
        this.transactionDate = transactionDate;
    }
}
