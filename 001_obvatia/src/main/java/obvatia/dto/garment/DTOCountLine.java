package obvatia.dto.garment;


/**
 * A line of a stockroom location's stock count: the stock of a product size in a grade kept at the location (for a customer, if any), with how many unique items of it are stocked there (and of those how many are still marked for a wearer), how many other items, how many are expected in all and how many were counted.
 */
public class DTOCountLine extends DTOStockLine {

    private static final long serialVersionUID = 1L;

    private String areaCode;
    private String rowCode;
    private String locationCode;
    private int qtyUnique;
    private int qtyUniqueMonif;
    private int qtyNonUnique;
    private int qtyExpected;
    private int qtyCounted;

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
