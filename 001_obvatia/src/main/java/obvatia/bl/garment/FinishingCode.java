/*
 * Holds a finishing code as a plain bean with two strings: code, and sortCode, the value garments
 * are sorted by. sortCode is kept separate, so the order need not follow the code itself.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A finishing code of garments, with the code they are sorted by.
 */
public class FinishingCode extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private String code;
    private String sortCode;

    public FinishingCode() {
    }

    public FinishingCode(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSortCode() {
        return sortCode;
    }

    public void setSortCode(String sortCode) {
        this.sortCode = sortCode;
    }
}
