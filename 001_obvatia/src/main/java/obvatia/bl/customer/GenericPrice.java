/*
 * Holds a price on a general price list with only the list reference and the amount. Unlike
 * GeneralPriceListPrice, it carries no product, size or dates.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A price of a product (in a size) on a general price list.
 */
public class GenericPrice extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private GeneralPriceList generalPriceList;
    /**
     * A primitive double, so an unset price reads 0.0.
     */
    private double price;

    public GenericPrice() {
    }

    public GenericPrice(long id) {
        super(id);
    }

    public GeneralPriceList getGeneralPriceList() {
        return generalPriceList;
    }

    public void setGeneralPriceList(GeneralPriceList generalPriceList) {
        this.generalPriceList = generalPriceList;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
