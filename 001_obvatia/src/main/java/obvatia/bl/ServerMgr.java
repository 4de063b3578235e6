package obvatia.bl;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Knows where the server's settings are.
 */
public class ServerMgr {

    /**
     * The server's settings file: <code>Config/absserver.properties</code> under the working folder.
     *
     * @throws FileNotFoundException when the working folder has none
     */
    public static String getPropertiesPath() throws FileNotFoundException {
        File file = new File("Config", "absserver.properties");
        if (!file.isFile())
            throw new FileNotFoundException(file.getAbsolutePath());
        return file.getAbsolutePath();
    }
}
