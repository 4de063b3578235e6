/*
 * Persists, in SAFETYCHECKPERTRUCK, the last date each safety check was done on a truck. Selection
 * on plant, truck code or check code is turned into scalar subqueries on TRUCK and SAFETYCHECK.
 * Loaded collections get their truck and check references filled in. Storing writes only the last
 * check date, keyed by truck and check rather than by the row's own ID.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.SafetyCheckPerTruck;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>SafetyCheckPerTruck</code> persistent object class.
 */
@Repository
public final class PDSafetyCheckPerTruck extends TablePersistenceDelegate<SafetyCheckPerTruck> implements IPDSafetyCheckPerTruck {

    public PDSafetyCheckPerTruck() {
        super("SAFETYCHECKPERTRUCK",
                "TRUCK_ID", "truck",
                "SAFETYCHECK_ID", "safetyCheck",
                "LASTCHECKDATE", "lastCheckDate");
    }

    /**
     * Returns an SQL expression instead of a column for properties this table does not hold, each
     * tied to the current row through SAFETYCHECKPERTRUCK.TRUCK_ID or SAFETYCHECK_ID; names match
     * case-insensitively and any other property falls back to the table's own columns.
     */
    @Override
    public String getDBColumnByProperty(String property) {
        if ("plant".equalsIgnoreCase(property))
            return "(select T.PLANT_ID from TRUCK T where T.TRUCK_ID = SAFETYCHECKPERTRUCK.TRUCK_ID)";
        if ("code".equalsIgnoreCase(property))
            return "(select T.CODE from TRUCK T where T.TRUCK_ID = SAFETYCHECKPERTRUCK.TRUCK_ID)";
        if ("safetycheck_code".equalsIgnoreCase(property))
            return "(select C.CODE from SAFETYCHECK C where C.SAFETYCHECK_ID = SAFETYCHECKPERTRUCK.SAFETYCHECK_ID)";
        return super.getDBColumnByProperty(property);
    }

    @Override
    public ArrayList<SafetyCheckPerTruck> getCollection(SelectionCriteria sc) throws ServerArchipelException {
        ArrayList<SafetyCheckPerTruck> checks = super.getCollection(sc);
        // Fills the truck and safety check of each loaded row, so a collection of n rows makes n
        // loadReferences calls.
        for (SafetyCheckPerTruck check : checks)
            loadReferences(false, check.getTruck(), check.getSafetyCheck());
        return checks;
    }

    @Override
    public void storeSafetyCheckPerTruck(long truckID, SafetyCheckPerTruck po) throws ServerArchipelException {
        // The row is picked by the given truck ID and the check's ID, not by po's own ID; the
        // changed-row count is ignored, so a truck and check with no row get none created.
        execute("update SAFETYCHECKPERTRUCK set LASTCHECKDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = current_timestamp where TRUCK_ID = ? and SAFETYCHECK_ID = ?",
                po.getLastCheckDate(), getSysUserID(), truckID, po.getSafetyCheck().getID());
    }
}
