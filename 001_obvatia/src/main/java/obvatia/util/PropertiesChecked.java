package obvatia.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * A settings file: the properties read from one file, with a fallback to the defaults it was made with.
 */
public class PropertiesChecked extends Properties {

    private static final long serialVersionUID = 1L;

    private String fileName;

    public PropertiesChecked(Properties defaults) {
        super(defaults);
    }

    /**
     * Reads the settings from the named file; fails when it cannot be read.
     */
    public void load(String fileName) throws IOException {
        try (InputStream in = new FileInputStream(fileName)) {
            load(in);
        }
        this.fileName = fileName;
    }

    /**
     * The file the settings were read from.
     */
    public String getFileName() {
        return fileName;
    }
}
