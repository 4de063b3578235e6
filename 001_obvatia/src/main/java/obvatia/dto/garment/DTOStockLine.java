/*
 * Carries one stock line between layers as a plain mutable bean. Every field is set and read
 * through its own setter and getter, with no validation, defaults or derived values. Codes and
 * their descriptions travel as separate fields, so nothing keeps a description in step with its
 * code, and whoever fills the bean must set both.
 */
package obvatia.dto.garment;

import java.io.Serializable;

/**
 * A line of the stock per grade at a stockroom location: the product size and grade (descriptions in the reader's
 * language), and the customer it is for, if any.
 */
public class DTOStockLine implements Serializable {

    /**
     * Fixed at 1, so a serialized form stays readable after fields are added. A field absent from
     * the stream comes back as 0 or null.
     */
    private static final long serialVersionUID = 1L;

    /**
     * A primitive long, so an unset ID reads as 0 rather than null, and callers cannot tell an
     * unset ID from an ID of 0.
     */
    private long stockReservationPerGradeID;
    private String stockroomLocationUniqueID;
    private String productCode;
    private String productDescription;
    private String sizeCode;
    private String sizeDescription;
    private String gradeCode;
    private String gradeDescription;
    /**
     * The name is held apart in customerName. Setting the number does not touch it, so both must
     * be set together.
     */
    private long customerNumber;
    private String customerName;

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
}
