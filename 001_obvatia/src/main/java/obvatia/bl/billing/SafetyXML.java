package obvatia.bl.billing;

import java.io.Serializable;

/**
 * A safety check as the device sends it: its code, and whether it was found in order or needing maintenance.
 */
public class SafetyXML implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code;
    private boolean ok;
    private boolean needsMaintenance;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public boolean isNeedsMaintenance() {
        return needsMaintenance;
    }

    public void setNeedsMaintenance(boolean needsMaintenance) {
        this.needsMaintenance = needsMaintenance;
    }
}
