package obvatia.bl.plant;

import obvatia.bl.IGenericManager;
import obvatia.exceptions.ServerArchipelException;

/**
 * The server's manager of plants and their business units.
 */
public interface IPlantMgr extends IGenericManager {

    /** The business unit with the code; <code>null</code> when there is none. */
    BusinessUnit getBusinessUnitPerCode(String code) throws ServerArchipelException;
}
