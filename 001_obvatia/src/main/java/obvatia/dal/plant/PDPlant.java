/*
 * Maps plants onto the PLANT table. It finds a plant by its code and loads the plant's address,
 * country and language, then the country's default currency.
 */
package obvatia.dal.plant;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.Plant;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>Plant</code> persistent object class.
 */
@Repository
public final class PDPlant extends TablePersistenceDelegate<Plant> implements IPDPlant {

    public PDPlant() {
        super("PLANT",
                "CODE", "code",
                "DESCRIPTION", "description",
                "COUNTRY_ID", "country",
                "LANGUAGE_ID", "language",
                "NAME", "name",
                "ADDRESS_ID", "address",
                "PHONENO", "phoneNo",
                "FAXNO", "faxNo",
                "INVOICEREMARKSTARTDATE", "invoiceRemarkStartDate",
                "INVOICEREMARKENDDATE", "invoiceRemarkEndDate",
                "EMAIL", "email");
    }

    public Plant getPlantByCode(String code) throws ServerArchipelException {
        ArrayList<Plant> plants = loadWhere("CODE = ?", code);
        // A code that matches no plant throws NoDataFoundException, with the localized message
        // followed by the code; when several plants match, the first loaded is returned.
        if (plants.isEmpty())
            throw new NoDataFoundException(getResourceBundle().getString("msgPlant_unknown") + " " + code, code);
        return plants.get(0);
    }

    /** Loads the plant's address, its country with its default currency and its language, those the plant has. */
    @Override
    public void loadDetails(Plant po) throws ServerArchipelException {
        // Each reference is loaded on its own, so a missing row is only logged and the other
        // references still load.
        for (PersistentObject reference : new PersistentObject[] {po.getAddress(), po.getCountry(), po.getLanguage()})
            try {
                loadReferences(false, reference);
            } catch (NoDataFoundException e) {
                ExceptionHandlerServer.addToLogOnly("Plant " + po.getCode() + ": " + reference.getClass().getSimpleName() + " " + reference.getID() + " not found");
            }
        // The country's code being set is taken as the sign that the country was loaded; only then
        // is its default currency loaded.
        if (po.getCountry() != null && po.getCountry().getCode() != null)
            loadReferences(false, po.getCountry().getDefaultCurrency());
    }
}
