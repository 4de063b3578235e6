package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;

/**
 * A flag that marks a garment for an action, with a description of its own and one in each language.
 */
public class Flag extends PersistentObjectDesc {

    private static final long serialVersionUID = 1L;

    private String code;
    private String description;
    private short flagType;
    private boolean automatic;

    public Flag() {
    }

    public Flag(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public short getFlagType() {
        return flagType;
    }

    public void setFlagType(short flagType) {
        this.flagType = flagType;
    }

    public boolean isAutomatic() {
        return automatic;
    }

    public void setAutomatic(boolean automatic) {
        this.automatic = automatic;
    }
}
