package obvatia.dal.contract;

import obvatia.bl.contract.Contract;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>Contract</code> persistent object class.
 */
@Repository
public final class PDContract extends TablePersistenceDelegate<Contract> {

    public PDContract() {
        super("CONTRACT",
                "CODE", "code",
                "DESCRIPTION", "description");
    }
}
