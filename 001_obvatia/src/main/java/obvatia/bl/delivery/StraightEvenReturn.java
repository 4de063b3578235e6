/*
 * Records one delivery of a straight even exchange product as a bean that
 * StraightEvenReturnProcessing fills from an invoice line and its stop. That code sets every field
 * except pickedUpQty, so a new record holds the delivered amount and 0.0 picked up. No code in
 * this class keeps the two quantities in step.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.bl.customer.Customer;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

import java.sql.Date;

/**
 * A delivery of a straight even exchange product to a customer at a stop: as much is to be picked up as was delivered.
 */
public class StraightEvenReturn extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private Customer customer;
    private Stop stop;
    private Product product;
    /**
     * Size and finishing method may be null; when it checks for an existing record, the processing
     * code uses -1 for a null one.
     */
    private SizeDefinition sizeDefinition;
    private FinishingMethod finishingMethod;
    /**
     * Filled from the route control's driving date, not from the invoice.
     */
    private Date deliveryDate;
    private double deliveredQty;
    /**
     * Starts at 0.0. For example, an invoice line that delivered 12 gives deliveredQty 12.0 and
     * pickedUpQty 0.0 until setPickedUpQty is called.
     */
    private double pickedUpQty;
    private RouteControl routeControl;

    public StraightEvenReturn() {
    }

    public StraightEvenReturn(long id) {
        super(id);
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public Stop getStop() {
        return stop;
    }

    public void setStop(Stop stop) {
        this.stop = stop;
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

    public Date getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(Date deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public double getDeliveredQty() {
        return deliveredQty;
    }

    public void setDeliveredQty(double deliveredQty) {
        this.deliveredQty = deliveredQty;
    }

    public double getPickedUpQty() {
        return pickedUpQty;
    }

    public void setPickedUpQty(double pickedUpQty) {
        this.pickedUpQty = pickedUpQty;
    }

    public RouteControl getRouteControl() {
        return routeControl;
    }

    public void setRouteControl(RouteControl routeControl) {
        this.routeControl = routeControl;
    }
}
