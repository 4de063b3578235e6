/*
 * A static holder: getConfigurationManager returns null until setConfigurationManager has run, and
 * the last manager set replaces any earlier one.
 */
package obvatia.scan.multiread.configuration;

/**
 * Holds the configuration manager the multi-read framework uses.
 */
public class ConfigurationFactory {

    private static ConfigurationManager configurationManager;

    private ConfigurationFactory() {
    }

    public static ConfigurationManager getConfigurationManager() {
        return configurationManager;
    }

    public static void setConfigurationManager(ConfigurationManager manager) {
        configurationManager = manager;
    }
}
