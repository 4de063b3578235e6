/*
 * Holds one average purchase price, keyed by product, size, quality grade and, for a customer's
 * own stock, a customer. The price is a double with its Currency held beside it, and accessors
 * only store and return, so no rounding or conversion happens here.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.Customer;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * The average purchase price of a product in a size and grade: of the general stock, or of the stock of one customer.
 */
public class StockValueAvgpp extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private Product product;
    private SizeDefinition sizeDefinition;
    private QualityGrade qualityGrade;
    private Customer customer;
    /**
     * A binary double: a value such as 0.1 isn't exact, so sums of many prices can drift by small
     * amounts, and rounding for display or storage falls to callers.
     */
    private double avgPurchasePrice;
    /**
     * Nothing here converts between currencies, so prices held in different currencies can't be
     * added as they stand.
     */
    private Currency currency;

    public StockValueAvgpp() {
    }

    public StockValueAvgpp(long id) {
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

    public QualityGrade getQualityGrade() {
        return qualityGrade;
    }

    public void setQualityGrade(QualityGrade qualityGrade) {
        this.qualityGrade = qualityGrade;
    }

    /** The customer the stock is of; none for the general stock. */
    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public double getAvgPurchasePrice() {
        return avgPurchasePrice;
    }

    public void setAvgPurchasePrice(double avgPurchasePrice) {
        this.avgPurchasePrice = avgPurchasePrice;
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }
}
