/*
 * Persists contact resolutions in CONTACTRESOLUTION through PDContactCategoryBase, with
 * DEFAULTRESOLUTION as the default column.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.ContactResolution;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>ContactResolution</code> persistent object class.
 */
@Repository
public final class PDContactResolution extends PDContactCategoryBase<ContactResolution> {

    public PDContactResolution() {
        super("CONTACTRESOLUTION", "DEFAULTRESOLUTION",
                "CODE", "code",
                "DEFAULTRESOLUTION", "defaultResolution");
    }

    @Override
    protected boolean isDefault(ContactResolution po) {
        // When this is true, the base's afterSave sets DEFAULTRESOLUTION to 'N' on every other
        // row.
        return po.isDefaultResolution();
    }
}
