package obvatia.util;

/**
 * The settings of a running program (server or client): its settings file and where it logs.
 */
public abstract class ApplicationProperties {

    protected static ApplicationProperties instance = null;

    public abstract PropertiesChecked getPropertiesFile();

    public abstract void addLogLine(String line);
}
