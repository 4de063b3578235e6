package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;

/**
 * A comment of a customer for its invoices, of a type (1 on the invoices, 2 for the external invoice print).
 */
public class CustomerBillingComment extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private Customer customer;
    private int commentType;
    private String description;

    public CustomerBillingComment() {
    }

    public CustomerBillingComment(long id) {
        super(id);
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public int getCommentType() {
        return commentType;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
