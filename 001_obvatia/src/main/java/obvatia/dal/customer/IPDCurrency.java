package obvatia.dal.customer;

import obvatia.bl.customer.Currency;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of currencies.
 */
public interface IPDCurrency {

    void load(Currency po) throws ServerArchipelException;
}
