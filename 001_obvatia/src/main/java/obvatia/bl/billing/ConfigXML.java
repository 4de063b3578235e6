package obvatia.bl.billing;

import java.io.Serializable;

/**
 * The configuration a device sends with its data: the version of its file format.
 */
public class ConfigXML implements Serializable {

    private static final long serialVersionUID = 1L;

    private String version;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
