/*
 * Holds the header of a weighing as a plain bean with a ticket number, a weighing date and a
 * customer. The weights are in WeighingTicketLine objects, which point back to it.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;

import java.sql.Date;

/**
 * A ticket of a weighing of linen, known by its number.
 */
public class WeighingTicket extends PersistentObject {

    private static final long serialVersionUID = 1L;

    /**
     * A number of its own, separate from the persistent ID given to the constructor.
     */
    private long ticketNumber;
    private Date weighingDate;
    private Customer customer;

    public WeighingTicket() {
    }

    public WeighingTicket(long id) {
        super(id);
    }

    public long getTicketNumber() {
        return ticketNumber;
    }

    public void setTicketNumber(long ticketNumber) {
        this.ticketNumber = ticketNumber;
    }

    public Date getWeighingDate() {
        return weighingDate;
    }

    public void setWeighingDate(Date weighingDate) {
        this.weighingDate = weighingDate;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }
}
