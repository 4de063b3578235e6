package obvatia.dal.delivery;

import obvatia.bl.delivery.District;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of districts.
 */
public interface IPDDistrict {

    /** The district with the code, or <code>null</code> when there is none. */
    District getDistrictByCode(String code) throws ServerArchipelException;
}
