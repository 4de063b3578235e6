/*
 * Holds one packing note line as plain state. It keeps its note, the product with size and
 * finishing method, and the amounts to be delivered, delivered and scanned. It also keeps a custom
 * code and description and its invoicing values: price, discount, amount and invoice header. Every
 * member is a field with a getter and setter and no checks.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * A line of a packing note: the amount of a product, in a size and finishing method, delivered.
 */
public class PackingNoteLine extends PersistentObject {

    private static final long serialVersionUID = 1L;
    /**
     * Points back to the owning note, which keeps its lines in its own list; nothing here keeps
     * the two in step.
     */
    private PackingNote packingNote;
    private Product product;
    private SizeDefinition sizeDefinition;
    private FinishingMethod finishingMethod;
    /**
     * The to-be-delivered, delivered and scanned amounts are stored independently, and nothing
     * here keeps one within another.
     */
    private int deliveredAmount;
    private int scannedAmount;
    /**
     * Null until set.
     */
    private InvoiceHeader invoiceHeader;
    private String customCode;
    private String customDesc;
    /**
     * A Double that can be null, unlike discount and amount, which are 0 when unset.
     */
    private Double price;
    private double discount;
    private double amount;
    private int toBeDeliveredAmount;
    /**
     * Both the packing sequence and the scanned bundles start at 0 and take any int.
     */
    private int packingSequence;
    private int scannedBundles;
    /** The customer's product list entry of the line's product, with the quantities to deliver at least and at most. */
    private ProductListPerCustomer productListPerCustomer;

    public PackingNoteLine() {
    }

    public PackingNoteLine(long id) {
        super(id);
    }

    public PackingNote getPackingNote() {
        return packingNote;
    }

    public void setPackingNote(PackingNote packingNote) {
        this.packingNote = packingNote;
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

    public int getDeliveredAmount() {
        return deliveredAmount;
    }

    public void setDeliveredAmount(int deliveredAmount) {
        this.deliveredAmount = deliveredAmount;
    }

    /** The pieces of the delivered amount that were scanned by their chips. */
    public int getScannedAmount() {
        return scannedAmount;
    }

    public void setScannedAmount(int scannedAmount) {
        this.scannedAmount = scannedAmount;
    }

    public InvoiceHeader getInvoiceHeader() {
        return invoiceHeader;
    }

    public void setInvoiceHeader(InvoiceHeader invoiceHeader) {
        this.invoiceHeader = invoiceHeader;
    }

    public String getCustomCode() {
        return customCode;
    }

    public void setCustomCode(String customCode) {
        this.customCode = customCode;
    }

    public String getCustomDesc() {
        return customDesc;
    }

    public void setCustomDesc(String customDesc) {
        this.customDesc = customDesc;
    }

    /**
     * May return null, and unboxing it into a double then throws a NullPointerException.
     */
    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getToBeDeliveredAmount() {
        return toBeDeliveredAmount;
    }

    public void setToBeDeliveredAmount(int toBeDeliveredAmount) {
        this.toBeDeliveredAmount = toBeDeliveredAmount;
    }

    public int getPackingSequence() {
        return packingSequence;
    }

    public void setPackingSequence(int packingSequence) {
        this.packingSequence = packingSequence;
    }

    public int getScannedBundles() {
        return scannedBundles;
    }

    public void setScannedBundles(int scannedBundles) {
        this.scannedBundles = scannedBundles;
    }

    public ProductListPerCustomer getProductListPerCustomer() {
        return productListPerCustomer;
    }

    public void setProductListPerCustomer(ProductListPerCustomer productListPerCustomer) {
        this.productListPerCustomer = productListPerCustomer;
    }
}
