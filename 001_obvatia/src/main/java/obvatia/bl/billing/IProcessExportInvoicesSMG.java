package obvatia.bl.billing;

import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.exceptions.ServerArchipelException;

/**
 * The export of the periodical invoices of a plant to SMG, the external printer, as a plant process.
 */
public interface IProcessExportInvoicesSMG {

    /** Reads the settings of the process's plant the export needs. */
    void initialize(PlantProcess plantProcess);

    /** Exports the invoices of the plant's business units that are to be printed externally. */
    void exportInvoices() throws ServerArchipelException;
}
