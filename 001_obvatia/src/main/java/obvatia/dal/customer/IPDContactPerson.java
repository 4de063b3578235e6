package obvatia.dal.customer;

import obvatia.bl.customer.ContactPerson;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of the contact persons of customers.
 */
public interface IPDContactPerson {

    /**
     * The contact for invoices of the customers whose invoices go to the debtor account; <code>null</code> when they
     * have none.
     */
    ContactPerson getInvoiceContactPerson(long debtorID) throws ServerArchipelException;
}
