package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A contact person of a customer; one is the contact for invoices.
 */
public class ContactPerson extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private Customer customer;
    private String name;
    private boolean invoiceContact;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isInvoiceContact() {
        return invoiceContact;
    }

    public void setInvoiceContact(boolean invoiceContact) {
        this.invoiceContact = invoiceContact;
    }
}
