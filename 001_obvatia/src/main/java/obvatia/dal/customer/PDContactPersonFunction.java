/*
 * Maps table CONTACTPERSONFUNCTION to ContactPersonFunction, with the code column as its one
 * mapped property. Loading a function's details adds its descriptions through the inherited
 * loadDescriptions.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.ContactPersonFunction;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>ContactPersonFunction</code> persistent object class.
 */
@Repository
public final class PDContactPersonFunction extends TablePersistenceDelegate<ContactPersonFunction> {

    public PDContactPersonFunction() {
        super("CONTACTPERSONFUNCTION",
                "CODE", "code");
    }

    @Override
    public void loadDetails(ContactPersonFunction po) throws ServerArchipelException {
        loadDescriptions(po);
    }
}
