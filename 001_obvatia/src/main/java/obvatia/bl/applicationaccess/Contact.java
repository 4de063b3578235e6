/*
 * Holds one customer contact as a plain persistent bean whose accessors store and return each
 * value as given, with no checks, copies or defaults beyond Java's null and zero; the second
 * constructor passes the ID on to PersistentObject.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.Customer;

import java.sql.Date;

/**
 * A contact (call) with a customer: its number, the date it is due, its category, person, status and notes.
 */
public class Contact extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private Customer customer;
    /**
     * A long that stays 0 until set; nothing here makes it unique or ties it to the object's ID.
     */
    private long callNumber;
    /**
     * A java.sql.Date, so it carries a date for SQL rather than the Timestamp that the process job
     * logs use for their times.
     */
    private Date newDate;
    private ContactPerson contactPerson;
    private ContactCategory contactCategory;
    /**
     * A plain int with no constants or range check in this class; callers give its values their
     * meaning.
     */
    private int status;
    private String contactNotes;
    private String followUpNotes;

    /**
     * Leaves every field null or 0, to be filled through the setters.
     */
    public Contact() {
    }

    public Contact(long id) {
        super(id);
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public long getCallNumber() {
        return callNumber;
    }

    public void setCallNumber(long callNumber) {
        this.callNumber = callNumber;
    }

    public Date getNewDate() {
        return newDate;
    }

    public void setNewDate(Date newDate) {
        this.newDate = newDate;
    }

    public ContactPerson getContactPerson() {
        return contactPerson;
    }

    public void setContactPerson(ContactPerson contactPerson) {
        this.contactPerson = contactPerson;
    }

    public ContactCategory getContactCategory() {
        return contactCategory;
    }

    public void setContactCategory(ContactCategory contactCategory) {
        this.contactCategory = contactCategory;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getContactNotes() {
        return contactNotes;
    }

    public void setContactNotes(String contactNotes) {
        this.contactNotes = contactNotes;
    }

    public String getFollowUpNotes() {
        return followUpNotes;
    }

    public void setFollowUpNotes(String followUpNotes) {
        this.followUpNotes = followUpNotes;
    }
}
