package obvatia.dal.customer;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;

/**
 * Finds the prices of customers: on the general price lists they have of a price type (1 washing, 2 rent,
 * 3 replacement).
 */
public interface IPricesPDHelper {

    /** The customer's price lists of the type active on the date, by priority when asked, else by when they were made. */
    ArrayList getAllActivePriceLists(Customer customer, int priceType, Date date, boolean byPriority) throws ServerArchipelException;

    /**
     * The price of the line's product in its size (else in the size of all sizes, *) on the date, on the first of the
     * price lists of the type that has one; <code>null</code> when none has.
     */
    GenericPrice findPrice(int priceType, ArrayList priceLists, ProductListPerCustomer plpc, Date date) throws ServerArchipelException;
}
