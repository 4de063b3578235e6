package obvatia.dal.billing;

import obvatia.bl.billing.BankInstitution;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>BankInstitution</code> persistent object class.
 */
@Repository
public final class PDBankInstitution extends TablePersistenceDelegate<BankInstitution> implements IPDBankInstitution {

    public PDBankInstitution() {
        super("BANKINSTITUTION",
                "CODE", "code");
    }
}
