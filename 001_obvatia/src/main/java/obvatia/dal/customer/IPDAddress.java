/*
 * Declares loading an address's info, which PDAddress provides through its inherited table
 * mapping.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.Address;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of addresses.
 */
public interface IPDAddress {

    void loadInfo(Address po) throws ServerArchipelException;
}
