package obvatia.dal.customer;

import obvatia.bl.customer.ResidualValueScheme;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>ResidualValueScheme</code> persistent object class.
 */
@Repository
public final class PDResidualValueScheme extends TablePersistenceDelegate<ResidualValueScheme> implements IPDResidualValueScheme {

    public PDResidualValueScheme() {
        super("RESIDUALVALUESCHEME",
                "CODE", "code",
                "NORMALLIFETIME", "normalLifeTime",
                "NORMALWASHES", "normalWashes");
    }
}
