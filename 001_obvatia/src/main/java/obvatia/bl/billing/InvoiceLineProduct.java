/*
 * Holds the product data of an invoice line on top of InvoiceLine: the product with its size and
 * finishing method, the wearer employment or customer product list it is billed for, delivered,
 * inventory and minimum quantities, soil weights and replacement price. Every member is a plain
 * field with a getter and a setter. No setter checks or derives anything, so related values such
 * as the soil average or the adjusted delivered quantity stay in step only if callers set them
 * together.
 */
package obvatia.bl.billing;

import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.WeighingCategory;

/**
 * An invoice line of a product (of a wearer, or of the customer's product list).
 */
public class InvoiceLineProduct extends InvoiceLine {

    /**
     * Fixed at 1 so serialized lines are matched by this number rather than by one computed from
     * the class's shape.
     */
    private static final long serialVersionUID = 1L;

    private Product product;
    private SizeDefinition sizeDefinition;
    private FinishingMethod finishingMethod;
    /**
     * The wearer employment and the product list per customer are independent references; nothing
     * here stops both being set or both being null, so the caller decides which one a line uses.
     */
    private WearerEmployment wearerEmployment;
    private ProductListPerCustomer productListPerCustomer;
    /**
     * Stored as given, with no range check on the int.
     */
    private int billingMethod;
    private String deliverySchemeCode;
    /**
     * The delivered quantity and its adjustment are separate values; setting one never changes the
     * other.
     */
    private double deliveredQty;
    private double adjustmentDeliveredQty;
    private double inventoryQty;
    /**
     * The minimum percentage is a double, but the minimum quantity is a whole number held as a
     * long; both start at 0.
     */
    private double minPercentage;
    private long minQuantity;
    /**
     * A boxed Long, unlike the primitive fields, so it starts as null rather than 0. Unboxing it
     * into a long while it is null throws NullPointerException, so readers must check for null
     * first.
     */
    private Long invoiceQtyColumn;
    private double replacementPrice;
    private double soil1;
    private double soil2;
    /**
     * The average is stored, not computed: after setSoil1(4) and setSoil2(6) it still holds
     * whatever was last set, not 5.
     */
    private double soilAverage;
    private WeighingCategory weighingCategory;
    /**
     * An int, unlike the double quantities, so a fractional count has to be rounded by the caller
     * before it is set.
     */
    private int abusedQuantity;

    public InvoiceLineProduct() {
    }

    /**
     * Hands the ID to InvoiceLine's constructor; every field declared here starts at 0 or null.
     */
    public InvoiceLineProduct(long id) {
        super(id);
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public SizeDefinition getSizeDefinition() {
        return sizeDefinition;
    }

    public void setSizeDefinition(SizeDefinition sizeDefinition) {
        this.sizeDefinition = sizeDefinition;
    }

    public FinishingMethod getFinishingMethod() {
        return finishingMethod;
    }

    public void setFinishingMethod(FinishingMethod finishingMethod) {
        this.finishingMethod = finishingMethod;
    }

    public WearerEmployment getWearerEmployment() {
        return wearerEmployment;
    }

    public void setWearerEmployment(WearerEmployment wearerEmployment) {
        this.wearerEmployment = wearerEmployment;
    }

    public ProductListPerCustomer getProductListPerCustomer() {
        return productListPerCustomer;
    }

    public void setProductListPerCustomer(ProductListPerCustomer productListPerCustomer) {
        this.productListPerCustomer = productListPerCustomer;
    }

    public int getBillingMethod() {
        return billingMethod;
    }

    public void setBillingMethod(int billingMethod) {
        this.billingMethod = billingMethod;
    }

    public String getDeliverySchemeCode() {
        return deliverySchemeCode;
    }

    public void setDeliverySchemeCode(String deliverySchemeCode) {
        this.deliverySchemeCode = deliverySchemeCode;
    }

    public double getDeliveredQty() {
        return deliveredQty;
    }

    public void setDeliveredQty(double deliveredQty) {
        this.deliveredQty = deliveredQty;
    }

    public double getAdjustmentDeliveredQty() {
        return adjustmentDeliveredQty;
    }

    public void setAdjustmentDeliveredQty(double adjustmentDeliveredQty) {
        this.adjustmentDeliveredQty = adjustmentDeliveredQty;
    }

    public double getInventoryQty() {
        return inventoryQty;
    }

    public void setInventoryQty(double inventoryQty) {
        this.inventoryQty = inventoryQty;
    }

    public double getMinPercentage() {
        return minPercentage;
    }

    public void setMinPercentage(double minPercentage) {
        this.minPercentage = minPercentage;
    }

    public long getMinQuantity() {
        return minQuantity;
    }

    public void setMinQuantity(long minQuantity) {
        this.minQuantity = minQuantity;
    }

    /** Sets the line's product list per customer, as {@link #setProductListPerCustomer(ProductListPerCustomer)}. */
    public void setPLPC(ProductListPerCustomer plpc) {
        this.productListPerCustomer = plpc;
    }

    public Long getInvoiceQtyColumn() {
        return invoiceQtyColumn;
    }

    public void setInvoiceQtyColumn(Long invoiceQtyColumn) {
        this.invoiceQtyColumn = invoiceQtyColumn;
    }

    public double getReplacementPrice() {
        return replacementPrice;
    }

    public void setReplacementPrice(double replacementPrice) {
        this.replacementPrice = replacementPrice;
    }

    public double getSoil1() {
        return soil1;
    }

    public void setSoil1(double soil1) {
        this.soil1 = soil1;
    }

    public double getSoil2() {
        return soil2;
    }

    public void setSoil2(double soil2) {
        this.soil2 = soil2;
    }

    public double getSoilAverage() {
        return soilAverage;
    }

    public void setSoilAverage(double soilAverage) {
        this.soilAverage = soilAverage;
    }

    public WeighingCategory getWeighingCategory() {
        return weighingCategory;
    }

    public void setWeighingCategory(WeighingCategory weighingCategory) {
        this.weighingCategory = weighingCategory;
    }


    public int getAbusedQuantity() {
        return abusedQuantity;
    }

    public void setAbusedQuantity(int abusedQuantity) {
        this.abusedQuantity = abusedQuantity;
    }
}
