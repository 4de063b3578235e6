/*
 * Provides a lazily created singleton for server-side application properties, backed by a
 * properties file that is loaded once and cached in a static field.
 */
package obvatia.util;

import obvatia.bl.ServerMgr;
import obvatia.exceptions.ExceptionHandlerServer;

import java.io.File;

public class ServerPropertiesImpl extends ApplicationProperties {

    private static PropertiesChecked propRMI = null;

    private ServerPropertiesImpl() {
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static ApplicationProperties getInstance() {
        if (instance == null) {
            instance = new ServerPropertiesImpl();
        }
        return instance;
    }

    @Override
    public PropertiesChecked getPropertiesFile() {
        return getPropertiesForRMI();
    }

    @Override
    public void addLogLine(String line) {
        ExceptionHandlerServer.addToLogOnly(line, 3);
    }

    /**
     * Tries the path from ServerMgr first and falls back to Config/absserver.properties under the
     * working directory's parent. If loading fails, it tries absserver.properties inside the
     * working directory.
     */
    public static PropertiesChecked getPropertiesForRMI() {
        String fileName = "";
        if (propRMI != null) {
            return propRMI;
        }
        propRMI = new PropertiesChecked(null);
        // The absolute form of an empty path is the working directory, so getParent yields its
        // parent.
        File file = new File("");
        String sep = String.valueOf(File.separatorChar);

        try {
            fileName = ServerMgr.getPropertiesPath();
        } catch (Exception e) {
            fileName = file.getAbsoluteFile().getParent() + sep + "Config" + sep + "absserver.properties";
        }

        if (propRMI != null) {
            try {
                propRMI.load(fileName);
            } catch (Exception ex) {
                // fall back to a properties file inside the working directory
                try {
                    fileName = file.getAbsoluteFile().getParent() + sep + file.getAbsoluteFile().getName() + sep + "absserver.properties";
                    propRMI.load(fileName);
                } catch (Exception e) {
                    // Resetting to null makes the next call retry the whole lookup rather than
                    // return a half-loaded object.
                    propRMI = null;
                }
            }
        }
        return propRMI;
    }
}
