package obvatia.dal.garment;

import obvatia.bl.garment.MobileDevice;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of mobile (hand-held) devices.
 */
public interface IPDMobileDevice {

    void loadInfo(MobileDevice po) throws ServerArchipelException;

    void storeInfo(MobileDevice po) throws ServerArchipelException;

    /** The plant's device with the code, or <code>null</code> when there is none. */
    MobileDevice getMobileDevice(long plantID, String code) throws ServerArchipelException;
}
