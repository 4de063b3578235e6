package obvatia.dal.product;

import obvatia.bl.product.ProvisionGroup;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>ProvisionGroup</code> persistent object class.
 */
@Repository
public final class PDProvisionGroup extends TablePersistenceDelegate<ProvisionGroup> implements IPDProvisionGroup {

    public PDProvisionGroup() {
        super("PROVISIONGROUP",
                "CODE", "code",
                "DESCRIPTION", "description");
    }
}
