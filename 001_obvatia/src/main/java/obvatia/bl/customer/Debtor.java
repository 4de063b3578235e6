package obvatia.bl.customer;

/**
 * The account a customer's invoices are sent to, known by its number: the customer that pays them (the customer
 * itself when it pays its own).
 */
public class Debtor extends Customer {

    private static final long serialVersionUID = 1L;

    public Debtor() {
    }

    public Debtor(long id) {
        super(id);
    }
}
