/*
 * Ties one customer link to a CGPBatch, together with the route and delivery date of that
 * customer's linen. CGPBatch.getBatchContentsForCustomer finds an entry by the id of its customer
 * link.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.delivery.Route;

import java.sql.Date;

/**
 * The linen of one customer in a CGP batch: the route and date it is delivered on.
 */
public class CGPBatchContents extends PersistentObject {

    private static final long serialVersionUID = 1L;

    /**
     * Back reference to the batch; setting it does not add this entry to the batch's contents
     * list, which is kept separately.
     */
    private CGPBatch cgpBatch;
    private CustomerLink customerLink;
    private Route route;
    private Date deliveryDate;

    public CGPBatchContents() {
    }

    public CGPBatchContents(long id) {
        super(id);
    }

    public CGPBatch getCgpBatch() {
        return cgpBatch;
    }

    public void setCgpBatch(CGPBatch cgpBatch) {
        this.cgpBatch = cgpBatch;
    }

    public CustomerLink getCustomerLink() {
        return customerLink;
    }

    public void setCustomerLink(CustomerLink customerLink) {
        this.customerLink = customerLink;
    }

    public Route getRoute() {
        return route;
    }

    public void setRoute(Route route) {
        this.route = route;
    }

    public Date getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(Date deliveryDate) {
        this.deliveryDate = deliveryDate;
    }
}
