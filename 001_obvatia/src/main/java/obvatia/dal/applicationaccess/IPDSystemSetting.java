package obvatia.dal.applicationaccess;

import obvatia.bl.plant.Plant;
import obvatia.dto.pa.PAConfigurationDTO;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * The system settings (table <code>SYSTEMSETTING</code>) that are read on their own.
 */
public interface IPDSystemSetting {

    /**
     * How many hours back the UHF monitor's graph shows (setting <code>UHFMONITORGRAPHHOURS</code>) in the plant.
     */
    int getNumberOfHoursForGraphDisplay(long plantID) throws ServerArchipelException;

    /**
     * The settings of the packing assistant (their names start with PA) in the plant, each the plant's own value or
     * else the value for all plants, by name.
     */
    List<PAConfigurationDTO> getPackingAssistantSettings(Plant plant) throws ServerArchipelException;
}
