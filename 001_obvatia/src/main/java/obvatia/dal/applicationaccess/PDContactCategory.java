package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.ContactCategory;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>ContactCategory</code> persistent object class.
 */
@Repository
public final class PDContactCategory extends PDContactCategoryBase<ContactCategory> implements IPDContactCategory {

    public PDContactCategory() {
        super("CONTACTCATEGORY", null,
                "CODE", "code");
    }

    @Override
    protected boolean isDefault(ContactCategory po) {
        return false;
    }
}
