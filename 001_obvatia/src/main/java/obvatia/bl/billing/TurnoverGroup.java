package obvatia.bl.billing;

import obvatia.bl.PersistentObjectDesc;

/**
 * A turnover group of the general ledger, known by its code and its code in the former system.
 */
public class TurnoverGroup extends PersistentObjectDesc {

    private static final long serialVersionUID = 1L;

    private String code;
    private String legacyCode;

    public TurnoverGroup() {
    }

    public TurnoverGroup(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLegacyCode() {
        return legacyCode;
    }

    public void setLegacyCode(String legacyCode) {
        this.legacyCode = legacyCode;
    }
}
