/*
 * Bundles plain values copied from the customer, planned out route, product, size and stay into
 * one Serializable bean that has only a default constructor. These are mostly IDs, numbers and
 * texts rather than the linked objects; the flags list is the only field that holds whole objects,
 * and no method computes or checks anything.
 */
package obvatia.bl.scan;

import obvatia.bl.garment.Flag;

import java.io.Serializable;
import java.sql.Date;
import java.util.ArrayList;

/**
 * What a scan found of one unique item: the item with its tag, the customer and the route it goes out on, its product
 * and size, the stay it is in and the flags it has.
 */
public class UniqueItemScanInfo implements Serializable {

    /**
     * Fixed at 1, so Java serialization accepts copies written before a field was added or
     * removed; a field whose type changes will then fail to read back.
     */
    private static final long serialVersionUID = 1L;

    /**
     * This is 0 until set, as is every numeric field here.
     */
    private long id;
    private String primaryID;
    private long customerID;
    private int customerNumber;
    private String customerName;
    /**
     * The sorting colour (text) and sortingInfo (a number) are set separately; nothing here
     * derives one from the other.
     */
    private String sortInfoColor;
    private int sortingInfo;
    /**
     * Only the ID of the distribution point is carried, without its number or description.
     */
    private long distributionPointID;
    /**
     * The planned out route arrives as an ID, a number and a description, plus the planned out
     * date; all four are set separately, so whoever fills them must keep them belonging to the
     * same route.
     */
    private long plannedOutRouteID;
    private int plannedOutRouteNumber;
    private String plannedOutRouteDescription;
    /**
     * This is a java.sql.Date that is null until set; the getter returns the stored instance, so
     * changing it changes this object.
     */
    private Date plannedOutDate;
    private String productCode;
    private String productDescription;
    private double productVolumeUnits;
    private String sizeCodeCrSticker;
    /**
     * The stay arrives as an ID and a description only.
     */
    private long stayID;
    private String stayDescription;
    /**
     * Declared with the general Flag type, so it can also hold UniqueItemFlag objects. However, an
     * ArrayList<UniqueItemFlag>, such as the one UniqueItem.getAllUniqueItemFlags returns, cannot
     * be passed to setFlags as it is, because Java generics are invariant; its items must first be
     * copied into an ArrayList<Flag>.
     */
    private ArrayList<Flag> flags;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPrimaryID() {
        return primaryID;
    }

    public void setPrimaryID(String primaryID) {
        this.primaryID = primaryID;
    }

    public long getCustomerID() {
        return customerID;
    }

    public void setCustomerID(long customerID) {
        this.customerID = customerID;
    }

    public int getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(int customerNumber) {
        this.customerNumber = customerNumber;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getSortInfoColor() {
        return sortInfoColor;
    }

    public void setSortInfoColor(String sortInfoColor) {
        this.sortInfoColor = sortInfoColor;
    }

    public int getSortingInfo() {
        return sortingInfo;
    }

    public void setSortingInfo(int sortingInfo) {
        this.sortingInfo = sortingInfo;
    }

    public long getDistributionPointID() {
        return distributionPointID;
    }

    public void setDistributionPointID(long distributionPointID) {
        this.distributionPointID = distributionPointID;
    }

    public long getPlannedOutRouteID() {
        return plannedOutRouteID;
    }

    public void setPlannedOutRouteID(long plannedOutRouteID) {
        this.plannedOutRouteID = plannedOutRouteID;
    }

    public int getPlannedOutRouteNumber() {
        return plannedOutRouteNumber;
    }

    public void setPlannedOutRouteNumber(int plannedOutRouteNumber) {
        this.plannedOutRouteNumber = plannedOutRouteNumber;
    }

    public String getPlannedOutRouteDescription() {
        return plannedOutRouteDescription;
    }

    public void setPlannedOutRouteDescription(String plannedOutRouteDescription) {
        this.plannedOutRouteDescription = plannedOutRouteDescription;
    }

    public Date getPlannedOutDate() {
        return plannedOutDate;
    }

    public void setPlannedOutDate(Date plannedOutDate) {
        this.plannedOutDate = plannedOutDate;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public double getProductVolumeUnits() {
        return productVolumeUnits;
    }

    public void setProductVolumeUnits(double productVolumeUnits) {
        this.productVolumeUnits = productVolumeUnits;
    }

    public String getSizeCodeCrSticker() {
        return sizeCodeCrSticker;
    }

    public void setSizeCodeCrSticker(String sizeCodeCrSticker) {
        this.sizeCodeCrSticker = sizeCodeCrSticker;
    }

    public long getStayID() {
        return stayID;
    }

    public void setStayID(long stayID) {
        this.stayID = stayID;
    }

    public String getStayDescription() {
        return stayDescription;
    }

    public void setStayDescription(String stayDescription) {
        this.stayDescription = stayDescription;
    }

    /**
     * Returns the stored list rather than a copy, and null until set, so changes made through it
     * show in this object.
     */
    public ArrayList<Flag> getFlags() {
        return flags;
    }

    public void setFlags(ArrayList<Flag> flags) {
        this.flags = flags;
    }

}
