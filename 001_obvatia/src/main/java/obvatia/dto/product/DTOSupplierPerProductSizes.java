/*
 * Holds one supplier's size of a product size for a list, as a PersistentObject subclass. It
 * carries the inherited ID alongside its own fields for supplier, codes, price, date range and
 * active flag. Its fields are set one by one through setters, with no check that they agree.
 */
package obvatia.dto.product;

import obvatia.bl.PersistentObject;

import java.sql.Date;

/**
 * A supplier's size of a product size, as the list of suppliers per product size shows it; its ID is the supplier's product size's.
 */
public class DTOSupplierPerProductSizes extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private long supplierID;
    private String supplierNumber;
    private String supplierName;
    private String supplierProductCode;
    private String supplierSizeCode;
    private String supplierSizeDescription;
    /**
     * A double, so prices are binary floating point: a value such as 0.1 is not held exactly, and
     * sums of many prices can drift in the last digits.
     */
    private double purchasePrice;
    /**
     * startDate and endDate are java.sql.Date days. Nothing here checks that the start comes
     * before the end or that either is set.
     */
    private Date startDate;
    private Date endDate;
    /**
     * Stored apart from the dates and not computed from them.
     */
    private boolean active;

    public DTOSupplierPerProductSizes() {
    }

    /**
     * Passes the ID to the superclass constructor, so the ID lives in the inherited state rather
     * than in a field of this class.
     */
    public DTOSupplierPerProductSizes(long id) {
        super(id);
    }

    public long getSupplierID() {
        return supplierID;
    }

    public void setSupplierID(long supplierID) {
        this.supplierID = supplierID;
    }

    public String getSupplierNumber() {
        return supplierNumber;
    }

    public void setSupplierNumber(String supplierNumber) {
        this.supplierNumber = supplierNumber;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public String getSupplierProductCode() {
        return supplierProductCode;
    }

    public void setSupplierProductCode(String supplierProductCode) {
        this.supplierProductCode = supplierProductCode;
    }

    public String getSupplierSizeCode() {
        return supplierSizeCode;
    }

    public void setSupplierSizeCode(String supplierSizeCode) {
        this.supplierSizeCode = supplierSizeCode;
    }

    public String getSupplierSizeDescription() {
        return supplierSizeDescription;
    }

    public void setSupplierSizeDescription(String supplierSizeDescription) {
        this.supplierSizeDescription = supplierSizeDescription;
    }

    public double getPurchasePrice() {
        return purchasePrice;
    }

    public void setPurchasePrice(double purchasePrice) {
        this.purchasePrice = purchasePrice;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
