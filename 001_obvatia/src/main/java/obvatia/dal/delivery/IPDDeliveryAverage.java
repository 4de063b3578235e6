package obvatia.dal.delivery;

import obvatia.bl.delivery.DeliveryAverage;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;

/**
 * The persistence of delivery averages.
 */
public interface IPDDeliveryAverage {

    /**
     * The averages of the day of the week of the delivery date of the products of the distribution points in the
     * ranges (of customer, department and distribution point numbers, activity, product group and product codes; an
     * empty code leaves its end of the range open) whose type of merchandise is one of those allowed, each with its
     * product of a distribution point, by customer, department, distribution point and product.
     */
    ArrayList<DeliveryAverage> getDeliveryAveragesForGenerateAverageDeliveryVariations(Date deliveryDate, long minCustomerNo,
            long maxCustomerNo, long minDepartmentNo, long maxDepartmentNo, long minDistributionPointNo, long maxDistributionPointNo,
            String minActivityCode, String maxActivityCode, String minProductGroupCode, String maxProductGroupCode, String minProductCode,
            String maxProductCode, ArrayList allowedTypesOfMerchandize) throws ServerArchipelException;
}
