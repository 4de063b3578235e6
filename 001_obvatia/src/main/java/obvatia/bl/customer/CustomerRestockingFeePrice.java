package obvatia.bl.customer;


/**
 * The restocking fee a customer is charged from its start date.
 */
public class CustomerRestockingFeePrice extends CustomerPrice {

    private static final long serialVersionUID = 1L;

    public CustomerRestockingFeePrice() {
    }

    public CustomerRestockingFeePrice(long id) {
        super(id);
    }
}
