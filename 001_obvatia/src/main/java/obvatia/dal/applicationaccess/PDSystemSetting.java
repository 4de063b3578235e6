package obvatia.dal.applicationaccess;

import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

/**
 * Reads single system settings, each the plant's own value or else the value for all plants.
 */
@Repository
public final class PDSystemSetting implements IPDSystemSetting {

    public static final String UHFMONITORGRAPHHOURS = "UHFMONITORGRAPHHOURS";

    public int getNumberOfHoursForGraphDisplay(long plantID) throws ServerArchipelException {
        return AppServer.getInstance().getIntSettingValue(new Plant(plantID), UHFMONITORGRAPHHOURS);
    }
}
