package obvatia.bl.customer;


/**
 * The price of a customer's garment insurance from its start date.
 */
public class CustomerInsurancePrice extends CustomerPrice {

    private static final long serialVersionUID = 1L;

    public CustomerInsurancePrice() {
    }

    public CustomerInsurancePrice(long id) {
        super(id);
    }
}
