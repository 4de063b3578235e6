package obvatia.util;

import java.io.File;

/**
 * Small helpers on the server's files.
 */
public final class HelperTools {

    private HelperTools() {
    }

    /** Makes the folder, with the folders it is in, when it does not exist. */
    public static boolean makeFolder(String folder) {
        File dir = new File(folder);
        return dir.isDirectory() || dir.mkdirs();
    }
}
