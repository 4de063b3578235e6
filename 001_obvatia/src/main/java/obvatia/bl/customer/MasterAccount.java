package obvatia.bl.customer;

/**
 * The customer whose price list and products a customer's account may take over, known by its number.
 */
public class MasterAccount extends Customer {

    private static final long serialVersionUID = 1L;

    public MasterAccount() {
    }

    public MasterAccount(long id) {
        super(id);
    }
}
