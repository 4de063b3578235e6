package obvatia.dal.webservices;

import obvatia.dto.MobileCustomerProductDTO;
import obvatia.dto.MobileDepartmentDTO;
import obvatia.dto.ga.GALockerDTO;
import obvatia.dto.ga.GAWearerDTO;
import obvatia.dto.id.ItemDispenseItemDTO;
import obvatia.dto.la.LACountTransactionDTO;
import obvatia.dto.la.LADeliveryDTO;
import obvatia.dto.la.LADistributionPointProductDTO;
import obvatia.dto.la.LANormStockDTO;
import obvatia.dto.la.LAReplenishmentScheduleDTO;
import obvatia.dto.si.SIClientItemDTO;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * What the mobile apps of web users (linen assistant, garment assistant, SI tag, item dispenser) read and write
 * of their customers. Where a method takes a customer and a web user, a customer ID of 0 stands for all the
 * customers of the web user.
 */
public interface IPDMobileAppData {

    /** The active lines of the product lists of the customers, by customer and product code. */
    List<MobileCustomerProductDTO> getCustomerProducts(long customerID, long webUserID) throws ServerArchipelException;

    /** The active departments of the customers, by customer and number. */
    List<MobileDepartmentDTO> getDepartments(long customerID, long webUserID) throws ServerArchipelException;

    /** The products of the customer's distribution points, by point and count sequence. */
    List<LADistributionPointProductDTO> getDistributionPointProducts(long customerID) throws ServerArchipelException;

    /** The stock to be at the customer's distribution points on each day of the week. */
    List<LANormStockDTO> getNormStock(long customerID) throws ServerArchipelException;

    /** The packing notes delivered to the customer's distribution points from today on, by date and number. */
    List<LADeliveryDTO> getDeliveries(long customerID) throws ServerArchipelException;

    /** The days of the week of the customer's stock count schedules, by schedule code and day. */
    List<LAReplenishmentScheduleDTO> getReplenishmentSchedules(long customerID) throws ServerArchipelException;

    /** The customer's wearers who have not ended, by wearer number. */
    List<GAWearerDTO> getWearers(long customerID) throws ServerArchipelException;

    /** The customer's lockers, by bank. */
    List<GALockerDTO> getLockers(long customerID) throws ServerArchipelException;

    /** The unique items of the customers of the web user, by ID code. */
    List<ItemDispenseItemDTO> getItems(long webUserID) throws ServerArchipelException;

    /**
     * The unique item of a customer of the web user whose ID code or client code is the code, or <code>null</code>
     * when there is none.
     */
    SIClientItemDTO getClientItem(long webUserID, String code) throws ServerArchipelException;

    /** Records the count; <code>orderConfirmed</code> when the count is sent as the order. */
    void createCount(long webUserID, String mobileDeviceCode, LACountTransactionDTO count, boolean orderConfirmed) throws ServerArchipelException;

    /** Sets the department's occupancy; the number of departments changed (0 for an unknown one). */
    int updateDepartmentOccupancy(long departmentID, int occupancy) throws ServerArchipelException;

    /** Sets where a product of a distribution point is counted; the number of lines changed. */
    int updateCountSequence(long productListPerDistribPointID, int countSequence) throws ServerArchipelException;
}
