package obvatia.dal.product;

import obvatia.bl.product.WashingProcess;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>WashingProcess</code> persistent object class.
 */
@Repository
public final class PDWashingProcess extends TablePersistenceDelegate<WashingProcess> {

    public PDWashingProcess() {
        super("WASHINGPROCESS",
                "CODE", "code",
                "DESCRIPTION", "description");
    }
}
