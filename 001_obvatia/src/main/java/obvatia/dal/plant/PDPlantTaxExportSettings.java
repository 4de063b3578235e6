/*
 * Maps a plant's tax export settings, meaning its service URL, login, password, keys and tax
 * number, onto the PLANTTAXEXPORTSETTINGS table, and finds them by plant.
 */
package obvatia.dal.plant;

import java.util.ArrayList;

import obvatia.bl.plant.PlantTaxExportSettings;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>PlantTaxExportSettings</code> persistent object class.
 */
@Repository
public final class PDPlantTaxExportSettings extends TablePersistenceDelegate<PlantTaxExportSettings> implements IPDPlantTaxExportSettings {

    public PDPlantTaxExportSettings() {
        super("PLANTTAXEXPORTSETTINGS",
                "PLANT_ID", "plant",
                "SERVICEURL", "serviceURL",
                "LOGIN", "login",
                "PASSWORD", "password",
                "SIGNATUREKEY", "signatureKey",
                "EXCHANGEKEY", "exchangeKey",
                "TAXNUMBER", "taxNumber");
    }

    @Override
    public PlantTaxExportSettings getForPlant(long plantID) throws ServerArchipelException {
        // A plant without settings gives null; if the plant has several rows, the first loaded is
        // returned.
        ArrayList<PlantTaxExportSettings> settings = loadWhere("PLANT_ID = ?", plantID);
        return settings.isEmpty() ? null : settings.get(0);
    }
}
