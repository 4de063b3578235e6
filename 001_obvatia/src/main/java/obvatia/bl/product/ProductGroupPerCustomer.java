/*
 * Pairs one ProductGroup with one Customer and an active flag. The accessors only store and return
 * these fields.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;

/**
 * A product group a customer has, active or not.
 */
public class ProductGroupPerCustomer extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private ProductGroup productGroup;
    private Customer customer;
    /**
     * Defaults to false, so a new link reads as inactive until setActive(true) is called. Nothing
     * here stops two objects from pairing the same group and customer.
     */
    private boolean active;

    public ProductGroupPerCustomer() {
    }

    public ProductGroupPerCustomer(long id) {
        super(id);
    }

    public ProductGroup getProductGroup() {
        return productGroup;
    }

    public void setProductGroup(ProductGroup productGroup) {
        this.productGroup = productGroup;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
