package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.ContactCategory;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>ContactCategory</code> persistent object class.
 */
@Repository
public final class PDContactCategory extends TablePersistenceDelegate<ContactCategory> implements IPDContactCategory {

    public PDContactCategory() {
        super("CONTACTCATEGORY",
                "CODE", "code");
    }

    @Override
    public void loadDetails(ContactCategory po) throws ServerArchipelException {
        loadDescriptions(po);
    }
}
