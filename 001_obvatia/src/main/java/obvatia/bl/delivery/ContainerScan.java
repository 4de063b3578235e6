/*
 * Captures one container scan as a persistent record: the timestamp, business unit, scan station
 * and transaction type, the container's IDs and type, the distribution point, and the move from
 * prevStay to stay. The date is held twice, as scanTimestamp and as the year, week and dayNo
 * numbers, which are set separately and never derived from each other here. The container is
 * referenced through its ID strings and through the plain container_ID number, not through a
 * Container object.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.garment.Stay;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.scan.TransactionType;

import java.sql.Timestamp;

/**
 * A scan of a container: when and where it was scanned, for which distribution point, and the stay it went to from the one before.
 */
public class ContainerScan extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private Timestamp scanTimestamp;
    private BusinessUnit businessUnit;
    /**
     * Kept as a string next to container_ID, and nothing here checks that the two refer to the
     * same container.
     */
    private String primaryID;
    private String secondaryID;
    private DistributionPoint distributionPoint;
    private ContainerType containerType;
    /**
     * prevStay is where the container was before this scan and stay is where it went. Either may
     * be null, because the setters accept any value.
     */
    private Stay stay;
    private Stay prevStay;
    private TransactionType transactionType;
    private String scanStation;
    /**
     * False by default, so a scan counts as not customer-owned unless it is set.
     */
    private boolean customerOwned;
    private int year;
    private int week;
    /**
     * Together with year and week, this gives the scan's day, and it is set independently of
     * scanTimestamp.
     */
    private int dayNo;
    /**
     * A raw ID rather than a Container reference, so getting the container needs a separate lookup
     * by this value.
     */
    private long container_ID;
    /**
     * The tare weight of this scan. ContainerType keeps its own default tare weight, and nothing
     * here copies one into the other.
     */
    private double tareWeight;

    public ContainerScan() {
    }

    public ContainerScan(long id) {
        super(id);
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

    public String getSecondaryID() {
        return secondaryID;
    }

    public void setSecondaryID(String secondaryID) {
        this.secondaryID = secondaryID;
    }

    public DistributionPoint getDistributionPoint() {
        return distributionPoint;
    }

    public void setDistributionPoint(DistributionPoint distributionPoint) {
        this.distributionPoint = distributionPoint;
    }

    public ContainerType getContainerType() {
        return containerType;
    }

    public void setContainerType(ContainerType containerType) {
        this.containerType = containerType;
    }

    public Stay getStay() {
        return stay;
    }

    public void setStay(Stay stay) {
        this.stay = stay;
    }

    public Stay getPrevStay() {
        return prevStay;
    }

    public void setPrevStay(Stay prevStay) {
        this.prevStay = prevStay;
    }

    public TransactionType getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(TransactionType transactionType) {
        this.transactionType = transactionType;
    }

    public String getScanStation() {
        return scanStation;
    }

    public void setScanStation(String scanStation) {
        this.scanStation = scanStation;
    }

    public boolean isCustomerOwned() {
        return customerOwned;
    }

    public void setCustomerOwned(boolean customerOwned) {
        this.customerOwned = customerOwned;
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

    public long getContainer_ID() {
        return container_ID;
    }

    public void setContainer_ID(long container_ID) {
        this.container_ID = container_ID;
    }

    public double getTareWeight() {
        return tareWeight;
    }

    public void setTareWeight(double tareWeight) {
        this.tareWeight = tareWeight;
    }
}
