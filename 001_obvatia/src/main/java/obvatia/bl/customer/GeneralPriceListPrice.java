/*
 * Holds one price row: the price of a product in a size definition on a general price list, valid
 * between an active and an inactive date. It has only getters and setters, and nothing here picks
 * the row that applies on a given date.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

import java.sql.Date;

/**
 * A price of a product in a size on a general price list, from a date (to a date).
 */
public class GeneralPriceListPrice extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private GeneralPriceList generalPriceList;
    private Product product;
    private SizeDefinition sizeDefinition;
    /**
     * A double, so sums carry binary rounding; for example, adding 0.1 and 0.2 gives
     * 0.30000000000000004.
     */
    private double price;
    /**
     * Both dates are java.sql.Date and null until set; nothing here checks that dateActive comes
     * before dateInactive.
     */
    private Date dateActive;
    private Date dateInactive;

    public GeneralPriceListPrice() {
    }

    public GeneralPriceListPrice(long id) {
        super(id);
    }

    public GeneralPriceList getGeneralPriceList() {
        return generalPriceList;
    }

    public void setGeneralPriceList(GeneralPriceList generalPriceList) {
        this.generalPriceList = generalPriceList;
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

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public Date getDateActive() {
        return dateActive;
    }

    public void setDateActive(Date dateActive) {
        this.dateActive = dateActive;
    }

    public Date getDateInactive() {
        return dateInactive;
    }

    public void setDateInactive(Date dateInactive) {
        this.dateInactive = dateInactive;
    }
}
