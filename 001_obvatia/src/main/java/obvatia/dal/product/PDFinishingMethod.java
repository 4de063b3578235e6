package obvatia.dal.product;

import obvatia.bl.product.FinishingMethod;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>FinishingMethod</code> persistent object class.
 */
@Repository
public final class PDFinishingMethod extends TablePersistenceDelegate<FinishingMethod> implements IPDFinishingMethod {

    public PDFinishingMethod() {
        super("FINISHINGMETHOD",
                "CODE", "code",
                "SORTADDRESS", "sortAddress");
    }
}
