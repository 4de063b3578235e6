package obvatia.dal.product;

import obvatia.bl.product.SizeDefinition;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>SizeDefinition</code> persistent object class.
 */
@Repository
public final class PDSizeDefinition extends TablePersistenceDelegate<SizeDefinition> implements IPDSizeDefinition {

    public PDSizeDefinition() {
        super("SIZEDEFINITION",
                "CODE", "code");
    }
}
