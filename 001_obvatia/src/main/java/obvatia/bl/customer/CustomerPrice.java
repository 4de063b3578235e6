package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

import java.sql.Date;

/**
 * A price of a customer's charge from its start date: the price kinds of the customer extend it.
 */
public class CustomerPrice extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private Date startDate;
    private double price;

    public CustomerPrice() {
    }

    public CustomerPrice(long id) {
        super(id);
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
