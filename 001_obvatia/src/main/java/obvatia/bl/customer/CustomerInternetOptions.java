/*
 * Holds six independent yes/no permissions for internet ordering behind plain accessors. Each
 * starts false, so a new record allows nothing until a setter turns an option on.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * What a customer may do through internet ordering; its record has the customer's ID.
 */
public class CustomerInternetOptions extends PersistentObject {

    private static final long serialVersionUID = 1L;

    /**
     * Every flag is a primitive boolean, so an unset option reads as false rather than as unknown.
     */
    private boolean orderSalesItems;
    private boolean orderGarments;
    /**
     * Stored apart from orderGarments; nothing here makes one depend on the other, so any
     * combination can be saved.
     */
    private boolean garmentsUseFunctions;
    private boolean orderLinen;
    /**
     * Stock levels and standard deliveries are separate permissions; one may be true while the
     * other is false.
     */
    private boolean maintainStockLevels;
    private boolean maintainStdDeliv;

    public CustomerInternetOptions() {
    }

    /**
     * Gives the record an explicit ID, which per the class comment is the owning customer's ID, so
     * the record is found by that ID.
     */
    public CustomerInternetOptions(long id) {
        super(id);
    }

    public boolean isOrderSalesItems() {
        return orderSalesItems;
    }

    public void setOrderSalesItems(boolean orderSalesItems) {
        this.orderSalesItems = orderSalesItems;
    }

    public boolean isOrderGarments() {
        return orderGarments;
    }

    public void setOrderGarments(boolean orderGarments) {
        this.orderGarments = orderGarments;
    }

    public boolean isGarmentsUseFunctions() {
        return garmentsUseFunctions;
    }

    public void setGarmentsUseFunctions(boolean garmentsUseFunctions) {
        this.garmentsUseFunctions = garmentsUseFunctions;
    }

    public boolean isOrderLinen() {
        return orderLinen;
    }

    public void setOrderLinen(boolean orderLinen) {
        this.orderLinen = orderLinen;
    }

    public boolean isMaintainStockLevels() {
        return maintainStockLevels;
    }

    public void setMaintainStockLevels(boolean maintainStockLevels) {
        this.maintainStockLevels = maintainStockLevels;
    }

    public boolean isMaintainStdDeliv() {
        return maintainStdDeliv;
    }

    public void setMaintainStdDeliv(boolean maintainStdDeliv) {
        this.maintainStdDeliv = maintainStdDeliv;
    }
}
