/*
 * Holds a customer, an amount and the date from which that amount applies, as a persistent object
 * with plain accessors and no logic of its own.
 */
package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;

import java.sql.Date;

/**
 * The rent a residential customer pays a week from a date on.
 */
public class ResidentialRent extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private Customer customer;
    /**
     * Stored as a double, so amounts are binary floating-point values and sums of them may not be
     * exact decimals.
     */
    private double rentAmount;
    private Date dateActive;

    public ResidentialRent() {
    }

    /**
     * Passes the id on to the PersistentObject constructor.
     */
    public ResidentialRent(long id) {
        super(id);
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public double getRentAmount() {
        return rentAmount;
    }

    public void setRentAmount(double rentAmount) {
        this.rentAmount = rentAmount;
    }

    public Date getDateActive() {
        return dateActive;
    }

    public void setDateActive(Date dateActive) {
        this.dateActive = dateActive;
    }
}
