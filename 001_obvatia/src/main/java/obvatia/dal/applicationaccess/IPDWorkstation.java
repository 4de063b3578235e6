package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.Workstation;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of workstations.
 */
public interface IPDWorkstation {

    void loadInfo(Workstation po) throws ServerArchipelException;
}
