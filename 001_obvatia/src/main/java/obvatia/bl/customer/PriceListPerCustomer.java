/*
 * Links a customer to a general price list for one kind of price, with a priority and the dates it
 * is active, as a persistent record; the class only stores these values and has no logic of its
 * own.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

import java.sql.Date;

/**
 * A general price list that a customer's prices of a type (1 washing, 2 rent, 3 replacement) come from, with its priority, from date to date.
 */
public class PriceListPerCustomer extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private Customer customer;
    private GeneralPriceList generalPriceList;
    /**
     * Takes any short; the setter does not check it against the types 1 to 3, so a stray value is
     * stored as given.
     */
    private short priceType;
    private short priority;
    /**
     * The Date objects are kept and returned as the same references passed in, not copies, and
     * nothing checks that the active date comes before the inactive one.
     */
    private Date dateActive;
    private Date dateInactive;

    public PriceListPerCustomer() {
    }

    public PriceListPerCustomer(long id) {
        super(id);
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public GeneralPriceList getGeneralPriceList() {
        return generalPriceList;
    }

    public void setGeneralPriceList(GeneralPriceList generalPriceList) {
        this.generalPriceList = generalPriceList;
    }

    public short getPriceType() {
        return priceType;
    }

    public void setPriceType(short priceType) {
        this.priceType = priceType;
    }

    public short getPriority() {
        return priority;
    }

    public void setPriority(short priority) {
        this.priority = priority;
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
