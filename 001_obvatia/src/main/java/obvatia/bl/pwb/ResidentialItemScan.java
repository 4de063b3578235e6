/*
 * Records one scan of a unique residential item as a plain bean. It holds when and where the scan
 * happened (timestamp, business unit, scan station, route, employee, year, week and day) and, on
 * the scan itself, the customer, department room, product, size, finishing method, status and
 * stay. Batch and client delivery note details are optional, kept as boxed Longs beside a batch
 * link. Each accessor only stores or returns its field, with no checks, so every reference starts
 * null and every primitive starts at 0.
 */
package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.Route;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.Stay;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.scan.CGPBatch;
import obvatia.bl.scan.TransactionType;

import java.sql.Timestamp;

/**
 * A scan of a client's item: what was scanned (the transaction), where and when, with what the item was then.
 */
public class ResidentialItemScan extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private UniqueResidentialItem uniqueResidentialItem;
    private TransactionType transactionType;
    private Timestamp scanTimestamp;
    private BusinessUnit businessUnit;
    /**
     * Kept as a String; nothing here parses or checks it.
     */
    private String primaryID;
    private Customer customer;
    /**
     * Held on the scan as its own string, not read through uniqueResidentialItem, so it keeps
     * whatever value was set here.
     */
    private String departmentRoom;
    private Product product;
    /**
     * A SizeDefinition, not a ProductSize, so product and size are two separate links; nothing
     * checks that the pair exists as a ProductSize.
     */
    private SizeDefinition sizeDefinition;
    private FinishingMethod finishingMethod;
    private Status status;
    private Stay stay;
    private String scanStation;
    private Route route;
    /**
     * Year, week and dayNo are set separately from scanTimestamp. Nothing derives them from it or
     * checks that they agree, so a scan could carry week 60, or a week different from its
     * timestamp's.
     */
    private int year;
    private int week;
    private int dayNo;
    /**
     * A primitive long, so it cannot be null, and a scan with no employee set reads as 0.
     */
    private long employeeNumber;
    /**
     * The batch link and batchNumber are separate fields; setting one leaves the other as it was.
     */
    private CGPBatch batch;
    /**
     * A boxed Long, so it can be null when no batch applies. Assigning an unset value to a
     * primitive, as in long n = getBatchNumber(), throws a NullPointerException.
     */
    private Long batchNumber;
    /**
     * Boxed like batchNumber, so the number and the line are null until set. Their setters work
     * independently, so a line can be set with no number.
     */
    private Long clientDeliveryNoteNumber;
    private Long clientDeliveryNoteLine;

    public ResidentialItemScan() {
    }

    public ResidentialItemScan(long id) {
        super(id);
    }

    public UniqueResidentialItem getUniqueResidentialItem() {
        return uniqueResidentialItem;
    }

    public void setUniqueResidentialItem(UniqueResidentialItem uniqueResidentialItem) {
        this.uniqueResidentialItem = uniqueResidentialItem;
    }

    public TransactionType getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(TransactionType transactionType) {
        this.transactionType = transactionType;
    }

    public Timestamp getScanTimestamp() {
        return scanTimestamp;
    }

    public void setScanTimestamp(Timestamp scanTimestamp) {
        this.scanTimestamp = scanTimestamp;
    }

    public BusinessUnit getBusinessUnit() {
        return businessUnit;
    }

    public void setBusinessUnit(BusinessUnit businessUnit) {
        this.businessUnit = businessUnit;
    }

    public String getPrimaryID() {
        return primaryID;
    }

    public void setPrimaryID(String primaryID) {
        this.primaryID = primaryID;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public String getDepartmentRoom() {
        return departmentRoom;
    }

    public void setDepartmentRoom(String departmentRoom) {
        this.departmentRoom = departmentRoom;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public SizeDefinition getSizeDefinition() {
        return sizeDefinition;
    }

    public void setSizeDefinition(SizeDefinition sizeDefinition) {
        this.sizeDefinition = sizeDefinition;
    }

    public FinishingMethod getFinishingMethod() {
        return finishingMethod;
    }

    public void setFinishingMethod(FinishingMethod finishingMethod) {
        this.finishingMethod = finishingMethod;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Stay getStay() {
        return stay;
    }

    public void setStay(Stay stay) {
        this.stay = stay;
    }

    public String getScanStation() {
        return scanStation;
    }

    public void setScanStation(String scanStation) {
        this.scanStation = scanStation;
    }

    public Route getRoute() {
        return route;
    }

    public void setRoute(Route route) {
        this.route = route;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public int getDayNo() {
        return dayNo;
    }

    public void setDayNo(int dayNo) {
        this.dayNo = dayNo;
    }

    public long getEmployeeNumber() {
        return employeeNumber;
    }

    public void setEmployeeNumber(long employeeNumber) {
        this.employeeNumber = employeeNumber;
    }

    public CGPBatch getBatch() {
        return batch;
    }

    public void setBatch(CGPBatch batch) {
        this.batch = batch;
    }

    public Long getBatchNumber() {
        return batchNumber;
    }

    public void setBatchNumber(Long batchNumber) {
        this.batchNumber = batchNumber;
    }

    public Long getClientDeliveryNoteNumber() {
        return clientDeliveryNoteNumber;
    }

    public void setClientDeliveryNoteNumber(Long clientDeliveryNoteNumber) {
        this.clientDeliveryNoteNumber = clientDeliveryNoteNumber;
    }

    public Long getClientDeliveryNoteLine() {
        return clientDeliveryNoteLine;
    }

    public void setClientDeliveryNoteLine(Long clientDeliveryNoteLine) {
        this.clientDeliveryNoteLine = clientDeliveryNoteLine;
    }
}
