/*
 * Holds one unique item for the SI-tag app as a mobile response. Fields are filled one by one
 * through setters and read back through getters, with no checks or conversions. A field that is
 * never set keeps its Java default: 0 for the ID and null for the rest.
 */
package obvatia.dto.si;

import obvatia.dto.MobileResponseDTO;

import java.sql.Timestamp;

/**
 * A unique item of a customer of the web user, as the SI-tag app shows it: its codes, product, customer, wearer
 * and its last scan.
 */
public class SIClientItemDTO extends MobileResponseDTO {

    private static final long serialVersionUID = 1L;

    /**
     * Primitive long, so an item whose ID was never set reads as 0, not null.
     */
    private long uniqueItemID;
    private String idCode;
    private String clientCode;
    private String productCode;
    private String customerName;
    private String wearerName;
    /**
     * The getter returns this same Timestamp object, and Timestamp is mutable, so a caller that
     * changes it changes this DTO too.
     */
    private Timestamp lastScanTimestamp;

    public long getUniqueItemID() {
        return uniqueItemID;
    }

    public void setUniqueItemID(long uniqueItemID) {
        this.uniqueItemID = uniqueItemID;
    }

    public String getIdCode() {
        return idCode;
    }

    public void setIdCode(String idCode) {
        this.idCode = idCode;
    }

    public String getClientCode() {
        return clientCode;
    }

    public void setClientCode(String clientCode) {
        this.clientCode = clientCode;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getWearerName() {
        return wearerName;
    }

    public void setWearerName(String wearerName) {
        this.wearerName = wearerName;
    }

    public Timestamp getLastScanTimestamp() {
        return lastScanTimestamp;
    }

    public void setLastScanTimestamp(Timestamp lastScanTimestamp) {
        this.lastScanTimestamp = lastScanTimestamp;
    }
}
