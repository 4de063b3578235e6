package obvatia.dto.delivery;

import java.io.Serializable;
import java.sql.Date;

/**
 * A packing note as a line of the list of packing notes: what the list shows of it, its status described in the
 * user's language. What the list did not load is left empty.
 */
public class DTOPackingNote implements Serializable {

    private static final long serialVersionUID = 1L;

    long id;
    long noteNumber;
    Date productionDate;
    Date deliveryDate;
    String statusCode;
    String statusDescription;
    long customerNumber;
    String customerName;
    long departmentNumber;
    long distributionPointNumber;
    int routeNumber;
    int numberOfContainers;
    double totalAmount;
    boolean hasLinesWithPutUp;

    public long getID() {
        return id;
    }

    public long getNoteNumber() {
        return noteNumber;
    }

    public Date getProductionDate() {
        return productionDate;
    }

    public Date getDeliveryDate() {
        return deliveryDate;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getStatusDescription() {
        return statusDescription;
    }

    public long getCustomerNumber() {
        return customerNumber;
    }

    public String getCustomerName() {
        return customerName;
    }

    public long getDepartmentNumber() {
        return departmentNumber;
    }

    public long getDistributionPointNumber() {
        return distributionPointNumber;
    }

    public int getRouteNumber() {
        return routeNumber;
    }

    public int getNumberOfContainers() {
        return numberOfContainers;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public boolean isHasLinesWithPutUp() {
        return hasLinesWithPutUp;
    }
}
