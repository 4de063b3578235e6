package obvatia.bl.customer;


/**
 * The rent or service price of a customer's lockers of a price type from its start date.
 */
public class CustomerLockerPrice extends CustomerPrice {

    private static final long serialVersionUID = 1L;

    private int pricetype;

    public CustomerLockerPrice() {
    }

    public CustomerLockerPrice(long id) {
        super(id);
    }

    public int getPricetype() {
        return pricetype;
    }

    public void setPricetype(int pricetype) {
        this.pricetype = pricetype;
    }
}
