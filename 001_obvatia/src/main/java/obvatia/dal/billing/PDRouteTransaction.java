/*
 * Maps ROUTETRANSACTION rows to RouteTransaction objects. Each row records the route control,
 * stop, invoice and invoice line it belongs to, its type, reason and device, its creation, import
 * and approval data, and generic number, double, date and string value columns. Loading and saving
 * come from TablePersistenceDelegate. PDRouteControl.createMobileTransaction writes rows of the
 * same table with plain SQL, putting the quantity into NUMBERVALUE1, so any change to the columns
 * here must match that insert.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.RouteTransaction;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>RouteTransaction</code> persistent object class.
 */
@Repository
public final class PDRouteTransaction extends TablePersistenceDelegate<RouteTransaction> implements IPDRouteTransaction {

    public PDRouteTransaction() {
        super("ROUTETRANSACTION",
                "ROUTECONTROL_ID", "routeControl",
                "STOP_ID", "stop",
                "INVOICEHEADER_ID", "invoiceHeader",
                "INVOICELINE_ID", "invoiceLine",
                "ROUTETRANSACTIONTYPE_ID", "routeTransactionType",
                "REASONCODE_ID", "reasonCode",
                "MOBILEDEVICE_ID", "mobileDevice",
                "PRODUCTLISTPERCUSTOMER_ID", "plpc",
                "CREATIONSYSTEMUSER_ID", "creationSystemUserID",
                "PDACREATIONTIMESTAMP", "pdaCreationTimestamp",
                "IMPORTEDTIMESTAMP", "importedTimestamp",
                "APPROVALSTATUS", "approvalStatus",
                "APPROVALTIMESTAMP", "approvalTimestamp",
                "APPROVEDBYSYSTEMUSER_ID", "approvedBySystemUserID",
                "NUMBERVALUE1", "numberValue1",
                "NUMBERVALUE2", "numberValue2",
                "NUMBERVALUE3", "numberValue3",
                "NUMBERVALUE4", "numberValue4",
                "NUMBERVALUE5", "numberValue5",
                "DOUBLEVALUE1", "doubleValue1",
                "DOUBLEVALUE2", "doubleValue2",
                "DATEVALUE1", "dateValue1",
                "DATEVALUE2", "dateValue2",
                "STRINGVALUE1", "stringValue1");
    }
}
