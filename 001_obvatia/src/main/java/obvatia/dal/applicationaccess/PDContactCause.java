package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.ContactCause;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>ContactCause</code> persistent object class.
 */
@Repository
public final class PDContactCause extends PDContactCategoryBase<ContactCause> {

    public PDContactCause() {
        super("CONTACTCAUSE", "DEFAULTCAUSE",
                "CODE", "code",
                "DEFAULTCAUSE", "defaultCause");
    }

    @Override
    protected boolean isDefault(ContactCause po) {
        return po.isDefaultCause();
    }
}
