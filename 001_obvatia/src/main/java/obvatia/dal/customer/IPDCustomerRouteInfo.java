package obvatia.dal.customer;

import obvatia.bl.customer.CustomerRouteInfo;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of the driving instructions of customers (each has the ID of its customer).
 */
public interface IPDCustomerRouteInfo {

    void load(CustomerRouteInfo po) throws ServerArchipelException;
}
