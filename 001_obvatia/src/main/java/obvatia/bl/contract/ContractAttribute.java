package obvatia.bl.contract;

import obvatia.bl.PersistentObject;

/**
 * An attribute of contracts: a term a contract can hold, known by its code.
 */
public class ContractAttribute extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private String code;
    private String description;

    public ContractAttribute() {
    }

    public ContractAttribute(long id) {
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
}
