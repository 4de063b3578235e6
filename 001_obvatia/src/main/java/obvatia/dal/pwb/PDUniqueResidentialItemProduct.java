package obvatia.dal.pwb;

import obvatia.bl.pwb.UniqueResidentialItemProduct;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>UniqueResidentialItemProduct</code> persistent
 * object class: a record has its item's ID.
 */
@Repository
public final class PDUniqueResidentialItemProduct extends TablePersistenceDelegate<UniqueResidentialItemProduct> implements IPDUniqueResidentialItemProduct {

    public PDUniqueResidentialItemProduct() {
        super("UNIQUERESIDENTIALITEMPRODUCT",
                "PRODUCT_ID", "product",
                "SIZEDEFINITION_ID", "sizeDefinition",
                "FINISHINGMETHOD_ID", "finishingMethod",
                "SPECIFICCOLOR", "specificColor",
                "SPECIFICWASHINGPROCESS_ID", "specificWashingProcess",
                "ASSIGNDATE", "assignDate",
                "BUSINESSUNIT_ID", "businessunit",
                "CLIENT_ID", "client");
    }

    /** Inserts the record under its item's ID. */
    @Override
    public long create(UniqueResidentialItemProduct po) throws ServerArchipelException {
        return createWithID(po);
    }
}
