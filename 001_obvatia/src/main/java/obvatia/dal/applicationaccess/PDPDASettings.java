/*
 * Maps PDASETTINGS columns to PDASettings properties. It also builds the full settings of a mobile
 * device from its code: the settings row, the device, the device's plant, and the plant's
 * container ID code ranges and departments. The ranges and departments come through two other
 * delegates.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.PDASettings;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.dal.plant.IPDPlantDepartment;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>PDASettings</code> persistent object class.
 */
@Repository
public final class PDPDASettings extends TablePersistenceDelegate<PDASettings> implements IPDPDASettings {

    private IPDUniqueIdConfiguration pdUniqueIdConfiguration;

    private IPDPlantDepartment pdPlantDepartment;

    public PDPDASettings() {
        super("PDASETTINGS",
                "MOBILEDEVICE_ID", "mobileDevice",
                "PLANTDEPARTMENT_ID", "plantDepartment",
                "DELNOTEADDFORCOUNTING", "delNoteAddForCounting",
                "ALLOWSCANCONTAINERS", "allowScanContainers",
                "DELNOTEPRINTANDPROCESSING", "delNotePrintAndProcessing",
                "DELNOTEREQEMPLOYEENUMBER", "delNoteReqEmployeeNumber",
                "ACCEPTOTHERROUTEDAY", "acceptOtherRouteDay",
                "OUTSCANPOOLITEMS", "outscanPoolItems",
                "PRINTCONTAINERSTICKER", "printContainerSticker",
                "SCANPACKINGNOTE", "scanPackingNote",
                "ALLOWSCANBUNDLES", "allowScanBundles",
                "PRINTORDERFORM", "printOrderForm");
    }

    @Override
    public PDASettings getPDASettings(String mobileDeviceCode) throws ServerArchipelException {
        // The subquery turns the device code into its ID. If several rows match, only the first is
        // used, and no match returns null rather than an error.
        ArrayList<PDASettings> found = loadWhere("MOBILEDEVICE_ID in (select MOBILEDEVICE_ID from MOBILEDEVICE where CODE = ?)", mobileDeviceCode);
        if (found.isEmpty())
            return null;
        PDASettings settings = found.get(0);
        // The device must be loaded before the plant can be taken from it.
        loadReferences(false, settings.getMobileDevice());
        // The plant comes from the mobile device, not from the settings' PLANTDEPARTMENT_ID.
        settings.setPlant(settings.getMobileDevice().getPlant());
        loadReferences(true, settings.getPlant());
        // Only code ranges of type CONTAINER_ID_TYPE for this plant are attached.
        settings.setAllContainerIDCodeRanges(pdUniqueIdConfiguration.getAllIDCodeRanges(settings.getPlant().getID(), PDASettings.CONTAINER_ID_TYPE));
        settings.setAllPlantDepartments(pdPlantDepartment.getAllPlantDepartments(settings.getPlant().getID()));
        return settings;
    }
}
