/*
 * Loads and queries the products placed at distribution points, filling in the referenced product,
 * size, finishing method and distribution point through loadReferences. Queries reach a customer
 * or department by joining DISTRIBUTIONPOINT to DEPARTMENT. getLines builds its filter from
 * whichever codes are given. getAllProductForLaudryOrder also wraps each line in a WebOrderLine
 * holding the quantity already ordered for a delivery date.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.product.WebOrderLine;
import obvatia.dal.DTOQuery;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.NoDataFoundException;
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
        // Only lines with an on-site quantity above 0 at the customer's distribution points count.
        // Their product must also be on the customer's product list and active on the date, with
        // both bounds inclusive. A null DATEINACTIVE fails the comparison and so excludes the
        // product. Lines are ordered by product code.
        ArrayList<ProductListPerDistributionPoint> lines = loadWhere("ONSITEQUANTITY > 0 and DISTRIBUTIONPOINT_ID in (select DP.DISTRIBUTIONPOINT_ID from "
                + "DISTRIBUTIONPOINT DP join DEPARTMENT D on D.DEPARTMENT_ID = DP.DEPARTMENT_ID where D.CUSTOMER_ID = ?) and PRODUCT_ID in (select PRODUCT_ID "
                + "from PRODUCTLISTPERCUSTOMER where CUSTOMER_ID = ? and DATEACTIVE <= ? and DATEINACTIVE >= ?) order by (select CODE from PRODUCT P "
                + "where P.PRODUCT_ID = PRODUCTLISTPERDISTRIBPOINT.PRODUCT_ID)", customerID, customerID, date, date);
        // Only product and size are loaded here, not everything loadDetails fills in.
        for (ProductListPerDistributionPoint line : lines)
            loadReferences(false, line.getProduct(), line.getSizeDefinition());
        return lines;
    }

    @Override
    public ProductListPerDistributionPoint getProductListPerDistributionPointForLaudryOrder(long productListPerDistributionPointID)
            throws ServerArchipelException {
        try {
            // A missing ID gives null instead of passing on the NoDataFoundException.
            return loadByID(productListPerDistributionPointID);
        } catch (NoDataFoundException e) {
            return null;
        }
    }

    @Override
    public ArrayList<WebOrderLine> getAllProductForLaudryOrder(long departmentID, Date deliveryDate, long webUserID) throws ServerArchipelException {
        ArrayList<WebOrderLine> lines = new ArrayList<>();
        // The WEBUSERCUSTOMER join keeps only departments whose customer is linked to the web
        // user, so a user without that link gets an empty list. Lines come ordered by distribution
        // point, then count sequence, then ID.
        for (ProductListPerDistributionPoint product : loadWhere("DISTRIBUTIONPOINT_ID in (select DP.DISTRIBUTIONPOINT_ID from DISTRIBUTIONPOINT DP "
                + "join DEPARTMENT D on D.DEPARTMENT_ID = DP.DEPARTMENT_ID join WEBUSERCUSTOMER W on W.CUSTOMER_ID = D.CUSTOMER_ID "
                + "where D.DEPARTMENT_ID = ? and W.WEBUSER_ID = ?) order by DISTRIBUTIONPOINT_ID, COUNTSEQUENCE, PRODUCTLISTPERDISTRIBPOINT_ID",
                departmentID, webUserID)) {
            loadReferences(true, product.getProduct(), product.getSizeDefinition());
            loadReferences(false, product.getDistributionPoint());
            WebOrderLine line = new WebOrderLine();
            line.setProductListPerDistributionPoint(product);
            // The quantity is the one this line already has on a web order for the same delivery
            // date, or 0 when there is none.
            line.setQuantity((int) DTOQuery.number("select L.QUANTITY from WEBORDERLINE L join WEBORDER O on O.WEBORDER_ID = L.WEBORDER_ID "
                    + "where L.PRODUCTLISTPERDISTRIBPOINT_ID = ? and O.DELIVERYDATE = ?", 0, product.getID(), deliveryDate));
            lines.add(line);
        }
        return lines;
    }

    @Override
    public long getDistributionPointID(long customerNumber, long departmentNumber, long distributionPointNumber) throws ServerArchipelException {
        // Turns the customer, department and distribution point numbers into the internal
        // distribution point ID, and gives -1 when nothing matches.
        return DTOQuery.number("select DP.DISTRIBUTIONPOINT_ID from DISTRIBUTIONPOINT DP join DEPARTMENT D on D.DEPARTMENT_ID = DP.DEPARTMENT_ID "
                + "join CUSTOMER C on C.CUSTOMER_ID = D.CUSTOMER_ID where C.CUSTOMERNUMBER = ? and D.DEPARTMENTNUMBER = ? and DP.DISTRIBUTIONPOINTNUMBER = ?", -1,
                customerNumber, departmentNumber, distributionPointNumber);
    }

    @Override
    public ArrayList<ProductListPerDistributionPoint> getLines(long distributionPointID, String productCode, String sizeCode, String finishingMethodCode)
            throws ServerArchipelException {
        ArrayList<Object> values = new ArrayList<>();
        values.add(distributionPointID);
        StringBuilder where = new StringBuilder("DISTRIBUTIONPOINT_ID = ?");
        // Each non-null code adds a subquery on its table, and a null code drops that filter.
        // Values are added in the same order as their placeholders. For example product 'P1', no
        // size and finishing 'F' give PRODUCT_ID and FINISHINGMETHOD_ID subqueries with values ID,
        // 'P1', 'F'. A code that matches no row makes its subquery null, so the result is empty.
        String[][] codes = {{"PRODUCT", productCode}, {"SIZEDEFINITION", sizeCode}, {"FINISHINGMETHOD", finishingMethodCode}};
        for (String[] code : codes)
            if (code[1] != null) {
                where.append(" and ").append(code[0]).append("_ID = (select ").append(code[0]).append("_ID from ").append(code[0]).append(" where CODE = ?)");
                values.add(code[1]);
            }
        ArrayList<ProductListPerDistributionPoint> lines = loadWhere(where + " order by PRODUCTLISTPERDISTRIBPOINT_ID", values.toArray());
        // Each returned line gets the full references of loadDetails.
        for (ProductListPerDistributionPoint line : lines)
            loadDetails(line);
        return lines;
    }
}
