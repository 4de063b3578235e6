package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.Workstation;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of workstations.
 */
public interface IPDWorkstation {

    void loadInfo(Workstation po) throws ServerArchipelException;

    /**
     * The workstation with the code, or <code>null</code> when there is none.
     */
    Workstation getWorkstationByCode(String code) throws ServerArchipelException;
}
