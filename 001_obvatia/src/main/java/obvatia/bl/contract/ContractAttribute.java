package obvatia.bl.contract;

import obvatia.bl.PersistentObject;

/**
 * An attribute of contracts: a term a contract can hold.
 */
public class ContractAttribute extends PersistentObject {

    private static final long serialVersionUID = 1L;

    public ContractAttribute() {
    }

    public ContractAttribute(long id) {
        super(id);
    }
}
