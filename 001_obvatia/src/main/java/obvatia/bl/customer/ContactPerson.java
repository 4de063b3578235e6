/*
 * A contact person of a customer, holding a number, name, phone numbers, a function and a flag
 * that marks the invoice contact. They are plain properties, and nothing here checks them.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A contact person of a customer, known by a number within the customer.
 */
public class ContactPerson extends PersistentObject {

    private static final long serialVersionUID = 1L;

    /**
     * Setting the customer changes only this reference; nothing here registers the contact with
     * the customer.
     */
    private Customer customer;
    /**
     * Numbered within the customer; zero until set and not checked for uniqueness here.
     */
    private long contactPersonNumber;
    private String name;
    /**
     * Phone numbers are free text, so format and extensions are kept as typed.
     */
    private String phone;
    private String mobilePhone;
    private ContactPersonFunction contactPersonFunction;

    public ContactPerson() {
    }

    public ContactPerson(long id) {
        super(id);
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public long getContactPersonNumber() {
        return contactPersonNumber;
    }

    public void setContactPersonNumber(long contactPersonNumber) {
        this.contactPersonNumber = contactPersonNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public ContactPersonFunction getContactPersonFunction() {
        return contactPersonFunction;
    }

    public void setContactPersonFunction(ContactPersonFunction contactPersonFunction) {
        this.contactPersonFunction = contactPersonFunction;
    }

    /**
     * False by default, and nothing here keeps it to one invoice contact per customer.
     */
    private boolean invoiceContact;

    public boolean isInvoiceContact() {
        return invoiceContact;
    }

    public void setInvoiceContact(boolean invoiceContact) {
        this.invoiceContact = invoiceContact;
    }
}
