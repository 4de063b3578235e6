package obvatia.dal.customer;

import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

import java.sql.Date;
import java.util.ArrayList;

/**
 * This class handles the persistence-related behaviour of the <code>ProductListPerDistributionPoint</code>
 * persistent object class: the products of a distribution point.
 */
@Repository
public final class PDProductListPerDistributionPoint extends TablePersistenceDelegate<ProductListPerDistributionPoint>
        implements IPDProductListPerDistributionPoint {

    public PDProductListPerDistributionPoint() {
        super("PRODUCTLISTPERDISTRIBPOINT",
                "DISTRIBUTIONPOINT_ID", "distributionPoint",
                "PRODUCT_ID", "product",
                "SIZEDEFINITION_ID", "sizeDefinition",
                "FINISHINGMETHOD_ID", "finishingMethod",
                "ORDERINGMETHOD", "orderingMethod",
                "PLANTDEPARTMENT_ID", "plantDepartment",
                "ONSITEQUANTITY", "onSiteQuantity");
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

    @Override
    public ArrayList getLinesToRecordLostCustomer(long customerID, Date date) throws ServerArchipelException {
        ArrayList<ProductListPerDistributionPoint> lines = loadWhere("ONSITEQUANTITY > 0 and DISTRIBUTIONPOINT_ID in (select DP.DISTRIBUTIONPOINT_ID from "
                + "DISTRIBUTIONPOINT DP join DEPARTMENT D on D.DEPARTMENT_ID = DP.DEPARTMENT_ID where D.CUSTOMER_ID = ?) and PRODUCT_ID in (select PRODUCT_ID "
                + "from PRODUCTLISTPERCUSTOMER where CUSTOMER_ID = ? and DATEACTIVE <= ? and DATEINACTIVE >= ?) order by (select CODE from PRODUCT P "
                + "where P.PRODUCT_ID = PRODUCTLISTPERDISTRIBPOINT.PRODUCT_ID)", customerID, customerID, date, date);
        for (ProductListPerDistributionPoint line : lines)
            loadReferences(false, line.getProduct(), line.getSizeDefinition());
        return lines;
    }

    @Override
    public ProductListPerDistributionPoint getLine(long distributionPointID, long productID, long sizeDefinitionID) throws ServerArchipelException {
        ArrayList<ProductListPerDistributionPoint> lines = loadWhere("DISTRIBUTIONPOINT_ID = ? and PRODUCT_ID = ? and SIZEDEFINITION_ID = ?"
                + " order by PRODUCTLISTPERDISTRIBPOINT_ID", distributionPointID, productID, sizeDefinitionID);
        return lines.isEmpty() ? null : lines.get(0);
    }
}
