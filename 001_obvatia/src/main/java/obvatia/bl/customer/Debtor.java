package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * The account a customer's invoices are sent to, known by its number.
 */
public class Debtor extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private long number;

    public Debtor() {
    }

    public Debtor(long id) {
        super(id);
    }

    public long getNumber() {
        return number;
    }

    public void setNumber(long number) {
        this.number = number;
    }
}
