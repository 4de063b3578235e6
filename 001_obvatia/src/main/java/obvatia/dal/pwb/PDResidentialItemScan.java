/*
 * Maps residential item scans to table RESIDENTIALITEMSCAN and looks a scan up by where and when
 * it was read. The constructor passes the table name, then column names each followed by the
 * ResidentialItemScan property it fills. The columns cover the item, transaction type, business
 * unit, primary ID, customer, room, product, size, finishing, status, stay, route, year, week and
 * day, employee, batch and client delivery note.
 */
package obvatia.dal.pwb;

import obvatia.bl.pwb.ResidentialItemScan;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>ResidentialItemScan</code> persistent object
 * class.
 */
@Repository
public final class PDResidentialItemScan extends TablePersistenceDelegate<ResidentialItemScan> implements IPDResidentialItemScan {

    public PDResidentialItemScan() {
        super("RESIDENTIALITEMSCAN",
                "UNIQUERESIDENTIALITEM_ID", "uniqueResidentialItem",
                "TRANSACTIONTYPE_ID", "transactionType",
                "SCANTIMESTAMP", "scanTimestamp",
                "BUSINESSUNIT_ID", "businessUnit",
                "PRIMARYID", "primaryID",
                "CUSTOMER_ID", "customer",
                "DEPARTMENTROOM", "departmentRoom",
                "PRODUCT_ID", "product",
                "SIZEDEFINITION_ID", "sizeDefinition",
                "FINISHINGMETHOD_ID", "finishingMethod",
                "STATUS_ID", "status",
                "STAY_ID", "stay",
                "SCANSTATION", "scanStation",
                "ROUTE_ID", "route",
                "YEAR", "year",
                "WEEK", "week",
                "DAYNO", "dayNo",
                "EMPLOYEENUMBER", "employeeNumber",
                "CGPBATCH_ID", "batch",
                "BATCHNUMBER", "batchNumber",
                "CLIENTDELIVERYNOTENUMBER", "clientDeliveryNoteNumber",
                "CLIENTDELIVERYNOTELINE", "clientDeliveryNoteLine");
    }

    @Override
    public long getResidentialItemScanDate(long businessUnitID, String primaryID, Timestamp scanTimestamp) throws ServerArchipelException {
        // The match is on business unit, primary ID and an exactly equal timestamp, so a scan read
        // a millisecond apart is not found.
        ArrayList<ResidentialItemScan> found = loadWhere("BUSINESSUNIT_ID = ? and PRIMARYID = ? and SCANTIMESTAMP = ?", businessUnitID, primaryID, scanTimestamp);
        // The result is the ID of the first matching scan, or -1 when none matches.
        return found.isEmpty() ? -1 : found.get(0).getID();
    }
}
