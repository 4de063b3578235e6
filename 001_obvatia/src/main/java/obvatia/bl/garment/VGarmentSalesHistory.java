/*
 * Adds the size code, sales price and discount percentage of a sold garment to the fields of
 * GarmentChargeHistory; accessors only store and return.
 */
package obvatia.bl.garment;

import obvatia.bl.scan.GarmentChargeHistory;

/**
 * A garment sold to a wearer, charged on an invoice.
 */
public class VGarmentSalesHistory extends GarmentChargeHistory {

    private static final long serialVersionUID = 1L;

    private String sizeCode;
    private double salesPrice;
    /**
     * Stored as given; nothing here applies it to salesPrice or checks that it lies between 0 and
     * 100.
     */
    private double discountPercentage;

    public VGarmentSalesHistory() {
    }

    public VGarmentSalesHistory(long id) {
        super(id);
    }

    public String getSizeCode() {
        return sizeCode;
    }

    public void setSizeCode(String sizeCode) {
        this.sizeCode = sizeCode;
    }

    public double getSalesPrice() {
        return salesPrice;
    }

    public void setSalesPrice(double salesPrice) {
        this.salesPrice = salesPrice;
    }

    public double getDiscountPercentage() {
        return discountPercentage;
    }

    public void setDiscountPercentage(double discountPercentage) {
        this.discountPercentage = discountPercentage;
    }
}
