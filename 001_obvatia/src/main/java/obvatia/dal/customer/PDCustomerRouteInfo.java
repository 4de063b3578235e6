package obvatia.dal.customer;

import obvatia.bl.customer.CustomerRouteInfo;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>CustomerRouteInfo</code> persistent object class.
 */
@Repository
public final class PDCustomerRouteInfo extends TablePersistenceDelegate<CustomerRouteInfo> implements IPDCustomerRouteInfo {

    public PDCustomerRouteInfo() {
        super("CUSTOMERROUTEINFO",
                "ROUTEDESCRIPTION", "routeDescription");
    }
}
