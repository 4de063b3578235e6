package obvatia.bl.customer;


/**
 * The stock charge a customer is charged from its start date.
 */
public class CustomerStockChargePrice extends CustomerPrice {

    private static final long serialVersionUID = 1L;

    public CustomerStockChargePrice() {
    }

    public CustomerStockChargePrice(long id) {
        super(id);
    }
}
