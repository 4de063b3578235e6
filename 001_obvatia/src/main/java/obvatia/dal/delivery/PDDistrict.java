/*
 * Maps districts, with code and description, to table DISTRICT and finds one by code.
 */
package obvatia.dal.delivery;

import obvatia.bl.delivery.District;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>District</code> persistent object class.
 */
@Repository
public final class PDDistrict extends TablePersistenceDelegate<District> implements IPDDistrict {

    public PDDistrict() {
        super("DISTRICT",
                "CODE", "code",
                "DESCRIPTION", "description");
    }

    public District getDistrictByCode(String code) throws ServerArchipelException {
        // Returns the first district with the code, or null when none; with several sharing a
        // code, no order clause fixes which comes first.
        ArrayList<District> districts = loadWhere("CODE = ?", code);
        return districts.isEmpty() ? null : districts.get(0);
    }
}
