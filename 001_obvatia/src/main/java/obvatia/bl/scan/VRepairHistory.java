/*
 * Adds to GarmentChargeHistory the repair's code, description, category, time and prices, plus
 * whether the garment is customer owned, and compares two repair charges by repair code,
 * department and wearer.
 */
package obvatia.bl.scan;

/**
 * A repair of a wearer's garment, charged on an invoice.
 */
public class VRepairHistory extends GarmentChargeHistory {

    private static final long serialVersionUID = 1L;

    private String repairCode;
    private String repairDesc;
    private int category;
    /**
     * The minutes, price per minute and unitePrice are stored separately, and nothing here
     * computes one from the others.
     */
    private double minutes;
    private double pricePerMinute;
    private double unitePrice;
    /**
     * This is false until set.
     */
    private boolean customerOwned;

    public VRepairHistory() {
    }

    public VRepairHistory(long id) {
        super(id);
    }

    public String getRepairCode() {
        return repairCode;
    }

    public void setRepairCode(String repairCode) {
        this.repairCode = repairCode;
    }

    public String getRepairDesc() {
        return repairDesc;
    }

    public void setRepairDesc(String repairDesc) {
        this.repairDesc = repairDesc;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public double getMinutes() {
        return minutes;
    }

    public void setMinutes(double minutes) {
        this.minutes = minutes;
    }

    public double getPricePerMinute() {
        return pricePerMinute;
    }

    public void setPricePerMinute(double pricePerMinute) {
        this.pricePerMinute = pricePerMinute;
    }

    public double getUnitePrice() {
        return unitePrice;
    }

    public void setUnitePrice(double unitePrice) {
        this.unitePrice = unitePrice;
    }

    public boolean isCustomerOwned() {
        return customerOwned;
    }

    public void setCustomerOwned(boolean customerOwned) {
        this.customerOwned = customerOwned;
    }

    /** Whether the other charge is of the same repair, department and wearer; none is not. */
    public boolean equalsRepairDepartmentWearer(VRepairHistory other) {
        // The department and wearer check runs first and short-circuits, so repair codes are
        // compared only when those match. At that point this object's repairCode must not be null,
        // or the call throws a NullPointerException, whereas a null code in other simply gives
        // false.
        return equalsDepartmentWearer(other) && repairCode.equals(other.repairCode);
    }
}
