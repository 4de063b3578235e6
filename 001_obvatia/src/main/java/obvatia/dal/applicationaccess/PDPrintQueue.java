/*
 * Maps table PRINTQUEUE to PrintQueue through the generic table delegate.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.PrintQueue;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>PrintQueue</code> persistent object class.
 */
@Repository
public final class PDPrintQueue extends TablePersistenceDelegate<PrintQueue> implements IPDPrintQueue {

    public PDPrintQueue() {
        // Each column name is followed by the property it fills: the workstation, printer, report
        // and packing note of a queued print.
        super("PRINTQUEUE",
                "WORKSTATION_ID", "workstation",
                "PRINTERNAME", "printerName",
                "REPORTNAME", "reportName",
                "PACKINGNOTE_ID", "packingNoteID");
    }
}
