/*
 * A persistent bank with its code, description, an id code and an internal id code, plus a laundry
 * bank account string and two laundry flags. It only holds values; nothing here keeps a single
 * bank marked as the default or ties the default flag to the laundry flag.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

/**
 * A bank that customers pay through, known by its code.
 */
public class BankInstitution extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private String code;
    private String description;
    /**
     * A second code beside code and internalIdCode, each stored as given.
     */
    private String idCode;
    private String internalIdCode;
    /**
     * Kept as a string and not checked against any format.
     */
    private String laundryBankAccount;
    private boolean laundryBank;
    /**
     * Independent of laundryBank; both can be set in any combination.
     */
    private boolean defaultLaundryBank;

    public BankInstitution() {
    }

    public BankInstitution(long id) {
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

    public String getIdCode() {
        return idCode;
    }

    public void setIdCode(String idCode) {
        this.idCode = idCode;
    }

    public String getInternalIdCode() {
        return internalIdCode;
    }

    public void setInternalIdCode(String internalIdCode) {
        this.internalIdCode = internalIdCode;
    }

    public String getLaundryBankAccount() {
        return laundryBankAccount;
    }

    public void setLaundryBankAccount(String laundryBankAccount) {
        this.laundryBankAccount = laundryBankAccount;
    }

    public boolean isLaundryBank() {
        return laundryBank;
    }

    public void setLaundryBank(boolean laundryBank) {
        this.laundryBank = laundryBank;
    }

    public boolean isDefaultLaundryBank() {
        return defaultLaundryBank;
    }

    public void setDefaultLaundryBank(boolean defaultLaundryBank) {
        this.defaultLaundryBank = defaultLaundryBank;
    }
}
