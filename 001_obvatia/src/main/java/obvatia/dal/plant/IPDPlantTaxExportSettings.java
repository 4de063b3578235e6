package obvatia.dal.plant;

import obvatia.bl.plant.PlantTaxExportSettings;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of the plants' settings for the Hungarian tax authority's invoice service.
 */
public interface IPDPlantTaxExportSettings {

    /** The settings of the plant, or <code>null</code> when it has none. */
    PlantTaxExportSettings getForPlant(long plantID) throws ServerArchipelException;
}
