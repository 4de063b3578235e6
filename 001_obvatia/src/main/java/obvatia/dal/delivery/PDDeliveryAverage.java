/*
 * Selects the delivery averages of one weekday for generating average delivery variations,
 * narrowed by ranges of customer, department and distribution point numbers, of activity, product
 * group and product codes, and by the allowed types of merchandise. The SQL filters the product
 * list entries, their references are then loaded and the list is sorted in memory; the range
 * helper builds the code conditions.
 */
package obvatia.dal.delivery;

import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.delivery.DeliveryAverage;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.stream.Collectors;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>DeliveryAverage</code> persistent object class.
 */
@Repository
public final class PDDeliveryAverage extends TablePersistenceDelegate<DeliveryAverage> implements IPDDeliveryAverage {

    public PDDeliveryAverage() {
        super("DELIVERYAVERAGE",
                "PRODUCTLISTPERDISTRIBPOINT_ID", "productListPerDistribPoint",
                "DAYNUMBER", "dayNumber",
                "AVERAGE", "average");
    }

    @Override
    public ArrayList<DeliveryAverage> getDeliveryAveragesForGenerateAverageDeliveryVariations(Date deliveryDate, long minCustomerNo,
            long maxCustomerNo, long minDepartmentNo, long maxDepartmentNo, long minDistributionPointNo, long maxDistributionPointNo,
            String minActivityCode, String maxActivityCode, String minProductGroupCode, String maxProductGroupCode, String minProductCode,
            String maxProductCode, ArrayList allowedTypesOfMerchandize) throws ServerArchipelException {
        // An empty or missing list of types returns an empty list without a query, as the IN list
        // below would otherwise be empty.
        if (allowedTypesOfMerchandize == null || allowedTypesOfMerchandize.isEmpty())
            return new ArrayList<>();
        // The types become the literal IN list, e.g. [1, 3] gives "1, 3".
        String types = (String) allowedTypesOfMerchandize.stream().map(String::valueOf).collect(Collectors.joining(", "));
        // The numeric bounds are bound parameters and inclusive; each range fragment ends in "and
        // ", so the type condition closes the chain. Activity and group are left joins: a product
        // without one still passes, but only when both ends of that code range are empty, since a
        // comparison with null fails.
        ArrayList<DeliveryAverage> averages = loadWhere("DAYNUMBER = ? and PRODUCTLISTPERDISTRIBPOINT_ID in (select PL.PRODUCTLISTPERDISTRIBPOINT_ID "
                + "from PRODUCTLISTPERDISTRIBPOINT PL join DISTRIBUTIONPOINT DP on DP.DISTRIBUTIONPOINT_ID = PL.DISTRIBUTIONPOINT_ID "
                + "join DEPARTMENT D on D.DEPARTMENT_ID = DP.DEPARTMENT_ID join CUSTOMER C on C.CUSTOMER_ID = D.CUSTOMER_ID "
                + "join PRODUCT P on P.PRODUCT_ID = PL.PRODUCT_ID left join ACTIVITY A on A.ACTIVITY_ID = P.ACTIVITY_ID "
                + "left join PRODUCTGROUP G on G.PRODUCTGROUP_ID = P.PRODUCTGROUP_ID "
                + "where C.CUSTOMERNUMBER between ? and ? and D.DEPARTMENTNUMBER between ? and ? and DP.DISTRIBUTIONPOINTNUMBER between ? and ? "
                + "and " + range("A.CODE", minActivityCode, maxActivityCode) + range("G.CODE", minProductGroupCode, maxProductGroupCode)
                + range("P.CODE", minProductCode, maxProductCode) + "P.TYPEOFMERCHANDISE in (" + types + "))",
                ABSUtil.getABSDayOfWeek(deliveryDate), minCustomerNo, maxCustomerNo, minDepartmentNo, maxDepartmentNo, minDistributionPointNo,
                maxDistributionPointNo);
        // The sort below reads customer, department and distribution point numbers and the product
        // code through each product list entry, so its references are loaded first.
        for (DeliveryAverage average : averages)
            loadReferences(true, average.getProductListPerDistribPoint());
        // Ordered by customer number, then department number, then distribution point number, then
        // product code.
        averages.sort(Comparator.comparing((DeliveryAverage a) -> plpd(a).getDistributionPoint().getDepartment().getCustomer().getNumber())
                .thenComparing(a -> plpd(a).getDistributionPoint().getDepartment().getNumber())
                .thenComparing(a -> plpd(a).getDistributionPoint().getDistributionPointNumber())
                .thenComparing(a -> plpd(a).getProduct().getCode()));
        return averages;
    }

    private static ProductListPerDistributionPoint plpd(DeliveryAverage average) {
        return average.getProductListPerDistribPoint();
    }

    /** The condition that the code is in the range, an end of it open when its code is empty (the code quoted). */
    private static String range(String column, String min, String max) {
        // Example: column P.CODE, min "A1", max empty gives "P.CODE >= 'A1' and "; both empty give
        // an empty string; a quote in a code is doubled, so O'B becomes 'O''B'.
        return (min == null || min.isEmpty() ? "" : column + " >= '" + min.replace("'", "''") + "' and ")
                + (max == null || max.isEmpty() ? "" : column + " <= '" + max.replace("'", "''") + "' and ");
    }
}
