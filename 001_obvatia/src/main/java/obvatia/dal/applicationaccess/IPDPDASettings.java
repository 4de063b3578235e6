package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.PDASettings;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of the packing assistant's settings of mobile devices.
 */
public interface IPDPDASettings {
    /**
     * The settings of the mobile device with the code, with the device, its plant (and address), the plant's ranges
     * of container IDs and its plant departments; <code>null</code> when the device has none.
     */
    PDASettings getPDASettings(String mobileDeviceCode) throws ServerArchipelException;
}
