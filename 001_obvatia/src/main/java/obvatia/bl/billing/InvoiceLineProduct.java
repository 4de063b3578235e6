package obvatia.bl.billing;

import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * An invoice line of a product (of a wearer, or of the customer's product list).
 */
public class InvoiceLineProduct extends InvoiceLine {

    private static final long serialVersionUID = 1L;

    private Product product;
    private SizeDefinition sizeDefinition;
    private FinishingMethod finishingMethod;
    private WearerEmployment wearerEmployment;
    private ProductListPerCustomer productListPerCustomer;
    private long invoiceLineSubType;
    private int billingMethod;
    private String deliverySchemeCode;
    private double deliveredQty;
    private double adjustmentDeliveredQty;
    private double inventoryQty;
    private double minPercentage;
    private double minQuantity;

    public InvoiceLineProduct() {
    }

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

    public long getInvoiceLineSubType() {
        return invoiceLineSubType;
    }

    public void setInvoiceLineSubType(long invoiceLineSubType) {
        this.invoiceLineSubType = invoiceLineSubType;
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

    public double getMinQuantity() {
        return minQuantity;
    }

    public void setMinQuantity(double minQuantity) {
        this.minQuantity = minQuantity;
    }

    /** Sets the line's product list per customer, as {@link #setProductListPerCustomer(ProductListPerCustomer)}. */
    public void setPLPC(ProductListPerCustomer plpc) {
        this.productListPerCustomer = plpc;
    }
}
