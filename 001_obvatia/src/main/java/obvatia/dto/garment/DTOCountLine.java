package obvatia.dto.garment;

import java.io.Serializable;

/**
 * A line of a stockroom location's stock count: the stock of a product size in a grade kept at the location (for a customer, if any), with how many unique items of it are stocked there (and of those how many are still marked for a wearer), how many other items, how many are expected in all and how many were counted.
 */
public class DTOCountLine implements Serializable {

    private static final long serialVersionUID = 1L;

    private long stockReservationPerGradeID;
    private String stockroomLocationUniqueID;
    private String areaCode;
    private String rowCode;
    private String locationCode;
    private String productCode;
    private String productDescription;
    private String sizeCode;
    private String sizeDescription;
    private String gradeCode;
    private String gradeDescription;
    private long customerNumber;
    private String customerName;
    private int qtyUnique;
    private int qtyUniqueMonif;
    private int qtyNonUnique;
    private int qtyExpected;
    private int qtyCounted;

    public long getStockReservationPerGradeID() {
        return stockReservationPerGradeID;
    }

    public void setStockReservationPerGradeID(long stockReservationPerGradeID) {
        this.stockReservationPerGradeID = stockReservationPerGradeID;
    }

    public String getStockroomLocationUniqueID() {
        return stockroomLocationUniqueID;
    }

    public void setStockroomLocationUniqueID(String stockroomLocationUniqueID) {
        this.stockroomLocationUniqueID = stockroomLocationUniqueID;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getRowCode() {
        return rowCode;
    }

    public void setRowCode(String rowCode) {
        this.rowCode = rowCode;
    }

    public String getLocationCode() {
        return locationCode;
    }

    public void setLocationCode(String locationCode) {
        this.locationCode = locationCode;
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

    public String getSizeCode() {
        return sizeCode;
    }

    public void setSizeCode(String sizeCode) {
        this.sizeCode = sizeCode;
    }

    public String getSizeDescription() {
        return sizeDescription;
    }

    public void setSizeDescription(String sizeDescription) {
        this.sizeDescription = sizeDescription;
    }

    public String getGradeCode() {
        return gradeCode;
    }

    public void setGradeCode(String gradeCode) {
        this.gradeCode = gradeCode;
    }

    public String getGradeDescription() {
        return gradeDescription;
    }

    public void setGradeDescription(String gradeDescription) {
        this.gradeDescription = gradeDescription;
    }

    /** The customer the stock is kept for (0 for none). */
    public long getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(long customerNumber) {
        this.customerNumber = customerNumber;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public int getQtyUnique() {
        return qtyUnique;
    }

    public void setQtyUnique(int qtyUnique) {
        this.qtyUnique = qtyUnique;
    }

    /** The unique items of the line that are still marked for a wearer. */
    public int getQtyUniqueMonif() {
        return qtyUniqueMonif;
    }

    public void setQtyUniqueMonif(int qtyUniqueMonif) {
        this.qtyUniqueMonif = qtyUniqueMonif;
    }

    public int getQtyNonUnique() {
        return qtyNonUnique;
    }

    public void setQtyNonUnique(int qtyNonUnique) {
        this.qtyNonUnique = qtyNonUnique;
    }

    public int getQtyExpected() {
        return qtyExpected;
    }

    public void setQtyExpected(int qtyExpected) {
        this.qtyExpected = qtyExpected;
    }

    public int getQtyCounted() {
        return qtyCounted;
    }

    public void setQtyCounted(int qtyCounted) {
        this.qtyCounted = qtyCounted;
    }
}
