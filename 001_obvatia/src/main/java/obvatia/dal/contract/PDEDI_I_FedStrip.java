/*
 * Imports the fed strips received by EDI from table EDI_I_FEDSTRIP, handing the table name and the
 * letter "F" to the import logic shared through EDIPurchaseOrderImport.
 */
package obvatia.dal.contract;

import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

/**
 * The fed strips (USPS requisitions) received by EDI, table EDI_I_FEDSTRIP.
 */
@Repository
public class PDEDI_I_FedStrip extends EDIPurchaseOrderImport implements IPDEDI_I_FedStrip {

    public PDEDI_I_FedStrip() {
        super("EDI_I_FEDSTRIP", "F");
    }

    @Override
    public int callImportFedStripPOProcedure(PlantProcess plantProcess, long sysUserID) throws ServerArchipelException {
        // Only rows with status 0 are picked; the plant process is not used, and importRows'
        // result is returned unchanged.
        return importRows("R.STATUS = 0", sysUserID);
    }
}
