/*
 * Reads system settings either singly through the application server or, for the packing
 * assistant, as a list. A plant's own value takes precedence over the value stored without a
 * plant.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.dal.DTOQuery;
import obvatia.dto.pa.PAConfigurationDTO;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Reads single system settings, each the plant's own value or else the value for all plants.
 */
@Repository
public final class PDSystemSetting implements IPDSystemSetting {

    /**
     * The setting name looked up for how many hours the monitor graph shows.
     */
    public static final String UHFMONITORGRAPHHOURS = "UHFMONITORGRAPHHOURS";

    public int getNumberOfHoursForGraphDisplay(long plantID) throws ServerArchipelException {
        return AppServer.getInstance().getIntSettingValue(new Plant(plantID), UHFMONITORGRAPHHOURS);
    }

    @Override
    public List<PAConfigurationDTO> getPackingAssistantSettings(Plant plant) throws ServerArchipelException {
        // For each name starting with PA, this takes the plant's own row, or the row with no plant
        // only when the plant has no row of that name. For example, if a name has rows for plant 5
        // and for no plant, plant 5 gets its own row and plant 6 gets the other. The plant ID is
        // bound twice, once for each test.
        return DTOQuery.list(PAConfigurationDTO.class, " select NAME, SETTINGVALUE from SYSTEMSETTING S where NAME like 'PA%' and (PLANT_ID = ? "
                + " or PLANT_ID is null and not exists (select 1 from SYSTEMSETTING O where O.NAME = S.NAME and O.PLANT_ID = ?)) order by NAME ",
                plant.getID(), plant.getID());
    }
}
