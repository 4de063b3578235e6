/*
 * Tracks one batch of linen from its soil side (workstation, user, time, weight and washing
 * process) to its clean side (workstation, user, time and cart). It also holds the batch's
 * contents for each customer. The status field is meant to take one of the four STATUS constants,
 * but setStatus accepts any int, and no code here moves a batch from one status to the next.
 * getBatchContentsForCustomer finds the contents of one customer by scanning the contents list.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.delivery.District;
import obvatia.bl.product.WashingProcess;

import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * A CGP batch: soiled linen weighed in at a soil workstation, washed with a washing process and sorted clean at a clean workstation.
 */
public class CGPBatch extends PersistentObject {

    private static final long serialVersionUID = 1L;

    /** Status of a batch filled at a soil workstation, weighed and washed. */
    public static final int STATUS_SOIL = 0;

    /** Status of a batch sorted at a clean workstation. */
    public static final int STATUS_SORTING = 1;

    /** Status of a batch sorted whose packing list is open. */
    public static final int STATUS_PACKING = 2;

    /** Status of a batch packed. */
    public static final int STATUS_FINISHED = 3;

    private int batchNumber;
    private WashingProcess washingProcess;
    private Workstation soilWorkstation;
    private SysUserProfile soilSystemUser;
    private Timestamp soilTimestamp;
    /**
     * A double with no unit or check here; a new batch has weight 0.
     */
    private double weight;
    private District district;
    private Workstation cleanWorkstation;
    private SysUserProfile cleanSystemUser;
    private Timestamp cleanTimestamp;
    /**
     * An Integer rather than an int, so unlike the other number fields it can hold null.
     */
    private Integer cartNumber;
    /**
     * Defaults to 0, which equals STATUS_SOIL, so a new batch reads as soil status before any
     * setter runs.
     */
    private int status;
    /**
     * Null until set; getBatchContentsForCustomer treats null the same as a batch with no
     * contents.
     */
    private ArrayList<CGPBatchContents> allCGPBatchContents;

    public CGPBatch() {
    }

    public CGPBatch(long id) {
        super(id);
    }

    public int getBatchNumber() {
        return batchNumber;
    }

    public void setBatchNumber(int batchNumber) {
        this.batchNumber = batchNumber;
    }

    public WashingProcess getWashingProcess() {
        return washingProcess;
    }

    public void setWashingProcess(WashingProcess washingProcess) {
        this.washingProcess = washingProcess;
    }

    public Workstation getSoilWorkstation() {
        return soilWorkstation;
    }

    public void setSoilWorkstation(Workstation soilWorkstation) {
        this.soilWorkstation = soilWorkstation;
    }

    public SysUserProfile getSoilSystemUser() {
        return soilSystemUser;
    }

    public void setSoilSystemUser(SysUserProfile soilSystemUser) {
        this.soilSystemUser = soilSystemUser;
    }

    public Timestamp getSoilTimestamp() {
        return soilTimestamp;
    }

    public void setSoilTimestamp(Timestamp soilTimestamp) {
        this.soilTimestamp = soilTimestamp;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public District getDistrict() {
        return district;
    }

    public void setDistrict(District district) {
        this.district = district;
    }

    public Workstation getCleanWorkstation() {
        return cleanWorkstation;
    }

    public void setCleanWorkstation(Workstation cleanWorkstation) {
        this.cleanWorkstation = cleanWorkstation;
    }

    public SysUserProfile getCleanSystemUser() {
        return cleanSystemUser;
    }

    public void setCleanSystemUser(SysUserProfile cleanSystemUser) {
        this.cleanSystemUser = cleanSystemUser;
    }

    public Timestamp getCleanTimestamp() {
        return cleanTimestamp;
    }

    public void setCleanTimestamp(Timestamp cleanTimestamp) {
        this.cleanTimestamp = cleanTimestamp;
    }

    public Integer getCartNumber() {
        return cartNumber;
    }

    public void setCartNumber(Integer cartNumber) {
        this.cartNumber = cartNumber;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ArrayList<CGPBatchContents> getAllCGPBatchContents() {
        return allCGPBatchContents;
    }

    public void setAllCGPBatchContents(ArrayList<CGPBatchContents> allCGPBatchContents) {
        this.allCGPBatchContents = allCGPBatchContents;
    }

    /**
     * The contents of the customer with the ID in the batch, or <code>null</code> when the batch has none of it.
     */
    public CGPBatchContents getBatchContentsForCustomer(long customerID) {
        // Searches the list in order, so if one customer has several entries, the first is
        // returned. Entries whose customer link is null are skipped rather than throwing, and
        // matching is by the link's id, not by object identity. Example: with contents linked to
        // customers 7 and 9, asking for 9 checks 7 first, then returns the second entry.
        if (allCGPBatchContents != null)
            for (CGPBatchContents contents : allCGPBatchContents)
                if (contents.getCustomerLink() != null && contents.getCustomerLink().getID() == customerID)
                    return contents;
        // Reached when the list is null, is empty or has no entry for the id.
        return null;
    }
}
