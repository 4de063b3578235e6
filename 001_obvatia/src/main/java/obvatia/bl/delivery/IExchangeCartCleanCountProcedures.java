package obvatia.bl.delivery;

import obvatia.bl.scan.MultiReadExchangeCartCleanReturn;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.List;

/**
 * The clean return of an exchange cart: its next delivery and the products counted into it.
 */
public interface IExchangeCartCleanCountProcedures {

    /** The next delivery date of the cart to the customer, by its schedule; <code>null</code> without a delivery scheme. */
    Date getDeliveryDate(long containerID, long customerID) throws ServerArchipelException;

    /** The products of the cart, each with its par for the next delivery. */
    List<MultiReadExchangeCartCleanReturn> getProductsForExchangeCartCleanReturn(long containerId, long customerID) throws ServerArchipelException;
}
