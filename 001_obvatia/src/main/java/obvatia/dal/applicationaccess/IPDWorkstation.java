package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.Workstation;
import obvatia.dto.pa.PAPrinterDTO;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of workstations.
 */
public interface IPDWorkstation {

    void loadInfo(Workstation po) throws ServerArchipelException;

    void load(Workstation po) throws ServerArchipelException;

    /**
     * The workstation with the code, or <code>null</code> when there is none.
     */
    Workstation getWorkstationByCode(String code) throws ServerArchipelException;

    /** Whether there is a workstation with the code. */
    boolean isWorkstationCodeValid(String code) throws ServerArchipelException;

    /** Whether the workstation with the code tracks the containers packed at it. */
    boolean isContainerTracking(String code) throws ServerArchipelException;

    /**
     * The printer the workstation with the code prints the application's report on, or <code>null</code> when it
     * has none.
     */
    PAPrinterDTO getPrintingAndProcessingInfo(String workstationCode, String applicationName, String reportName) throws ServerArchipelException;
}
