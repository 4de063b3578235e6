package obvatia.dal.contract;

import obvatia.bl.contract.ContractAttribute;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>ContractAttribute</code> persistent object class.
 */
@Repository
public final class PDContractAttribute extends TablePersistenceDelegate<ContractAttribute> {

    public PDContractAttribute() {
        super("CONTRACTATTRIBUTE",
                "CODE", "code",
                "DESCRIPTION", "description");
    }
}
