package obvatia.dal.contract;

import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of the fed strips (USPS requisitions) received by EDI.
 */
public interface IPDEDI_I_FedStrip {

    /**
     * Imports the new fed strips as purchase orders of their customers, for the system user.
     *
     * @return the number of fed strips that failed
     */
    int callImportFedStripPOProcedure(PlantProcess plantProcess, long sysUserID) throws ServerArchipelException;
}
