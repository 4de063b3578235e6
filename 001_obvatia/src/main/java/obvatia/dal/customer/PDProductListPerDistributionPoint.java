package obvatia.dal.customer;

import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>ProductListPerDistributionPoint</code>
 * persistent object class: the products of a distribution point.
 */
@Repository
public final class PDProductListPerDistributionPoint extends TablePersistenceDelegate<ProductListPerDistributionPoint> {

    public PDProductListPerDistributionPoint() {
        super("PRODUCTLISTPERDISTRIBPOINT",
                "DISTRIBUTIONPOINT_ID", "distributionPoint",
                "PRODUCT_ID", "product",
                "SIZEDEFINITION_ID", "sizeDefinition",
                "FINISHINGMETHOD_ID", "finishingMethod",
                "ORDERINGMETHOD", "orderingMethod",
                "PLANTDEPARTMENT_ID", "plantDepartment");
    }

    /**
     * Loads the distribution point with its department and customer, the product with its descriptions, the size
     * and the finishing method.
     */
    @Override
    public void loadDetails(ProductListPerDistributionPoint po) throws ServerArchipelException {
        loadReferences(true, po.getDistributionPoint(), po.getProduct());
        loadReferences(false, po.getSizeDefinition(), po.getFinishingMethod());
    }
}
