/*
 * A persistent entry of a print queue that ties a report, named by a string, to a printer of a
 * workstation, also named by a string, and to the packing note it prints for. It only holds these
 * values; nothing here prints, orders the queue or checks that the names exist.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

/**
 * A report waiting in the queue of a printer of a workstation.
 */
public class PrintQueue extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private Workstation workstation;
    private String printerName;
    private String reportName;
    /** The packing note whose delivery note the report prints. */
    private long packingNoteID;

    public PrintQueue() {
    }

    public PrintQueue(long id) {
        super(id);
    }

    public Workstation getWorkstation() {
        return workstation;
    }

    public void setWorkstation(Workstation workstation) {
        this.workstation = workstation;
    }

    public String getPrinterName() {
        return printerName;
    }

    public void setPrinterName(String printerName) {
        this.printerName = printerName;
    }

    public String getReportName() {
        return reportName;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    public long getPackingNoteID() {
        return packingNoteID;
    }

    /**
     * Kept as a bare id rather than a reference, so no packing note is loaded or checked here; 0
     * until set.
     */
    public void setPackingNoteID(long packingNoteID) {
        this.packingNoteID = packingNoteID;
    }
}
