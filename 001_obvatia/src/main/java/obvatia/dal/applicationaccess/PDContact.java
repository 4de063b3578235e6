/*
 * Maps the CONTACT table's columns to Contact properties in pairs. It also accepts the property
 * name customerLink as the CUSTOMER_ID column. Loading details fills in the contact person and
 * contact category references.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.Contact;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>Contact</code> persistent object class.
 */
@Repository
public final class PDContact extends TablePersistenceDelegate<Contact> implements IPDContact {

    public PDContact() {
        super("CONTACT",
                "CUSTOMER_ID", "customer",
                "CALLNUMBER", "callNumber",
                "NEWDATE", "newDate",
                "CONTACTPERSON_ID", "contactPerson",
                "CONTACTCATEGORY_ID", "contactCategory",
                "STATUS", "status",
                "CONTACTNOTES", "contactNotes",
                "FOLLOWUPNOTES", "followUpNotes");
    }

    @Override
    public String getDBColumnByProperty(String property) {
        // customerLink has no pair of its own in the constructor, so it resolves to the same
        // CUSTOMER_ID column as customer. Every other property goes to the base mapping.
        return "customerLink".equals(property) ? "CUSTOMER_ID" : super.getDBColumnByProperty(property);
    }

    @Override
    public void loadDetails(Contact po) throws ServerArchipelException {
        loadReferences(true, po.getContactPerson(), po.getContactCategory());
    }
}
