package obvatia.dal.customer;

import obvatia.bl.customer.Chain;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of chains of customers.
 */
public interface IPDChain {

    void loadInfo(Chain po) throws ServerArchipelException;

    void load(Chain po) throws ServerArchipelException;
}
