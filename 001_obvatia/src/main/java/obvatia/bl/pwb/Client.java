package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import java.sql.Date;

/**
 * A client of a customer (such as a resident of a care home) who is invoiced on his own, known by his number within
 * the customer; active until the date he leaves, if any.
 */
public class Client extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private Customer customer;
    private long clientNumber;
    private String name;
    private Date dateInactive;
    private Date invDate;

    public Client() {
    }

    public Client(long id) {
        super(id);
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public long getClientNumber() {
        return clientNumber;
    }

    public void setClientNumber(long clientNumber) {
        this.clientNumber = clientNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getDateInactive() {
        return dateInactive;
    }

    public void setDateInactive(Date dateInactive) {
        this.dateInactive = dateInactive;
    }

    public Date getInvDate() {
        return invDate;
    }

    public void setInvDate(Date invDate) {
        this.invDate = invDate;
    }

    /** Whether the client is still active at the date: he has not left, or leaves after it. */
    public boolean isStillActive(Date date) {
        return dateInactive == null || (date != null && date.before(dateInactive));
    }
}
