/*
 * Reads and writes the wearer functions of customers, mapping table WEARERFUNCTION through pairs
 * of a column name and a property name.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.WearerFunction;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>WearerFunction</code> persistent object class.
 */
@Repository
public final class PDWearerFunction extends TablePersistenceDelegate<WearerFunction> implements IPDWearerFunction {

    public PDWearerFunction() {
        super("WEARERFUNCTION",
                "CUSTOMER_ID", "customer",
                "DESCRIPTION", "description",
                "ACTIVE", "active");
    }

    @Override
    public ArrayList getShortCollection(SelectionCriteria sc) throws ServerArchipelException {
        // The short collection is the full collection for the same selection criteria; no columns
        // are left out.
        return getCollection(sc);
    }
}
