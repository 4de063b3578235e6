package obvatia.dal.customer;

import obvatia.bl.customer.ContactPerson;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * The persistence of the contact persons of customers.
 */
public interface IPDContactPerson {

    /**
     * The contact persons of the customer by number, each with its function: all of them, or the one with the
     * number when one is given (not -1).
     */
    ArrayList<ContactPerson> getInfoCollection(long customerID, long contactPersonNumber) throws ServerArchipelException;

    /**
     * The contact for invoices of the customers whose invoices go to the debtor account; <code>null</code> when they
     * have none.
     */
    ContactPerson getInvoiceContactPerson(long debtorID) throws ServerArchipelException;
}
