package obvatia.dal.product;

import obvatia.bl.product.ProductGroup;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>ProductGroup</code> persistent object class.
 */
@Repository
public final class PDProductGroup extends TablePersistenceDelegate<ProductGroup> {

    public PDProductGroup() {
        super("PRODUCTGROUP",
                "CODE", "code",
                "ACTIVITY_ID", "activity",
                "LEGACYPRODUCTGROUPCODE", "legacyProductGroupCode");
    }

    /** The product group with its descriptions. */
    @Override
    public void loadInfo(ProductGroup po) throws ServerArchipelException {
        super.loadInfo(po);
        loadDescriptions(po);
    }

    /** The product groups of the products on the lists of the delivery point's distribution points, by code, with their descriptions. */
    public ArrayList<ProductGroup> getProductGroupsOfDeliveryPoint(long deliveryPointID) throws ServerArchipelException {
        ArrayList<ProductGroup> groups = loadWhere("PRODUCTGROUP_ID in (select P.PRODUCTGROUP_ID from PRODUCT P join PRODUCTLISTPERDISTRIBPOINT L on L.PRODUCT_ID = P.PRODUCT_ID"
                + " join DISTRIBUTIONPOINT D on D.DISTRIBUTIONPOINT_ID = L.DISTRIBUTIONPOINT_ID where D.DELIVERYPOINT_ID = ?) order by CODE", deliveryPointID);
        for (ProductGroup group : groups)
            loadDescriptions(group);
        return groups;
    }
}
