/*
 * Maps contact persons to table CONTACTPERSON, column to property in pairs, and adds lookups by
 * customer and by debtor. Lists for a customer get each person's function loaded through
 * loadDetails, while the invoice contact is returned as loaded by loadWhere alone.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.ContactPerson;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>ContactPerson</code> persistent object class.
 */
@Repository
public final class PDContactPerson extends TablePersistenceDelegate<ContactPerson> implements IPDContactPerson {

    public PDContactPerson() {
        super("CONTACTPERSON",
                "CUSTOMER_ID", "customer",
                "CONTACTPERSONNUMBER", "contactPersonNumber",
                "NAME", "name",
                "PHONE", "phone",
                "MOBILEPHONE", "mobilePhone",
                "CONTACTPERSONFUNCTION_ID", "contactPersonFunction",
                "INVOICECONTACT", "invoiceContact");
    }

    @Override
    public void loadDetails(ContactPerson po) throws ServerArchipelException {
        loadReferences(true, po.getContactPersonFunction());
    }

    @Override
    public ArrayList<ContactPerson> getInfoCollection(long customerID, long contactPersonNumber) throws ServerArchipelException {
        // A contactPersonNumber of -1 selects all the customer's persons; any other number is
        // written into the condition, so 3 adds "and CONTACTPERSONNUMBER = 3".
        ArrayList<ContactPerson> persons = loadWhere("CUSTOMER_ID = ?" + (contactPersonNumber != -1 ? " and CONTACTPERSONNUMBER = " + contactPersonNumber : "")
                + " order by CONTACTPERSONNUMBER", customerID);
        for (ContactPerson person : persons)
            loadDetails(person);
        return persons;
    }

    @Override
    public ContactPerson getInvoiceContactPerson(long debtorID) throws ServerArchipelException {
        // Searches the persons flagged 'Y' of every customer whose debtor is debtorID; of several,
        // the lowest CONTACTPERSON_ID is returned, and null when there are none.
        ArrayList<ContactPerson> found = loadWhere("INVOICECONTACT = 'Y' and CUSTOMER_ID in (select CUSTOMER_ID from CUSTOMER where DEBTOR_ID = ?) "
                + "order by CONTACTPERSON_ID", debtorID);
        return found.isEmpty() ? null : found.get(0);
    }
}
