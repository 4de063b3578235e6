package obvatia.swing;

import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.BusinessUnit;
import obvatia.proxy.ProxyAppServer;

/**
 * The settings of the running client: the business unit it works for, the workstation it runs on and the language
 * it shows descriptions in, set when the user logs in.
 */
public class ABSSettings {

    private static BusinessUnit currentBusinessUnit;

    private static Workstation workstationSettings;

    private static Language currentLanguage;

    /** The scan dialog whose instructions (flags) a scan asks: <code>InScan</code> or <code>OutScan</code>. */
    private static String instructionDialog;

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

    public static Language getCurrentLanguage() {
        return currentLanguage;
    }

    /** The user's language, which the server's calls of the user's session work in too. */
    public static void setCurrentLanguage(Language language) {
        currentLanguage = language;
        ProxyAppServer.getInstance().setCurrentLanguage(language);
    }

    /** Scans ask the instructions of the in-scan (soil) dialog. */
    public static void setUseInstructionPerInscanDialog() {
        instructionDialog = "InScan";
    }

    /** Scans ask the instructions of the out-scan (clean) dialog. */
    public static void setUseInstructionPerOutscanDialog() {
        instructionDialog = "OutScan";
    }

    public static String getInstructionDialog() {
        return instructionDialog;
    }
}
