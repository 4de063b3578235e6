/*
 * Maps ROUTEASSISTANTTRANSACTION rows, each tying a route control, stop and mobile device to a
 * transaction kind, its XML and its import time. All loading and saving is left to
 * TablePersistenceDelegate.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.RouteAssistantTransaction;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>RouteAssistantTransaction</code> persistent object class.
 */
@Repository
public final class PDRouteAssistantTransaction extends TablePersistenceDelegate<RouteAssistantTransaction> implements IPDRouteAssistantTransaction {

    public PDRouteAssistantTransaction() {
        super("ROUTEASSISTANTTRANSACTION",
                "ROUTECONTROL_ID", "routeControl",
                "STOP_ID", "stop",
                "MOBILEDEVICE_ID", "mobileDevice",
                "TRANSACTIONKIND", "transactionKind",
                "TRANSACTIONXML", "transactionXML",
                "IMPORTEDTIMESTAMP", "importedTimestamp");
    }
}
