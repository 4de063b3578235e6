package obvatia.swing;

import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.plant.BusinessUnit;

/**
 * The settings of the running client: the business unit it works for and the workstation it runs on, set when the
 * user logs in.
 */
public class ABSSettings {

    private static BusinessUnit currentBusinessUnit;

    private static Workstation workstationSettings;

    private ABSSettings() {
    }

    public static BusinessUnit getCurrentBusinessUnit() {
        return currentBusinessUnit;
    }

    public static void setCurrentBusinessUnit(BusinessUnit businessUnit) {
        currentBusinessUnit = businessUnit;
    }

    public static Workstation getWorkstationSettings() {
        return workstationSettings;
    }

    public static void setWorkstationSettings(Workstation workstation) {
        workstationSettings = workstation;
    }
}
