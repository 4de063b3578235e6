/*
 * Maps the mobile devices of a plant to table MOBILEDEVICE, including version and loading state,
 * and finds one device by plant and code.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.MobileDevice;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>MobileDevice</code> persistent object class.
 */
@Repository
public final class PDMobileDevice extends TablePersistenceDelegate<MobileDevice> implements IPDMobileDevice {

    public PDMobileDevice() {
        super("MOBILEDEVICE",
                "PLANT_ID", "plant",
                "CODE", "code",
                "ROUTEASSISTANTVERSION", "routeAssistantVersion",
                "INITIALLOADREQUIRED", "initialLoadRequired",
                "LASTLOADSTARTTIMESTAMP", "lastLoadStartTimestamp");
    }

    @Override
    public MobileDevice getMobileDevice(long plantID, String code) throws ServerArchipelException {
        // Returns the first row matched, or null when the plant has no device with that code; no
        // order is given, so with duplicates the database decides which comes first.
        ArrayList<MobileDevice> devices = loadWhere("PLANT_ID = ? and CODE = ?", plantID, code);
        return devices.isEmpty() ? null : devices.get(0);
    }
}
