package obvatia.dal.customer;

import obvatia.bl.customer.CustomerInternetOptions;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>CustomerInternetOptions</code> persistent object class.
 * The record of a customer has the customer's ID.
 */
@Repository
public final class PDCustomerInternetOptions extends TablePersistenceDelegate<CustomerInternetOptions> {

    public PDCustomerInternetOptions() {
        super("CUSTOMERINTERNETOPTIONS",
                "ORDERSALESITEMS", "orderSalesItems",
                "ORDERGARMENTS", "orderGarments",
                "GARMENTSUSEFUNCTIONS", "garmentsUseFunctions",
                "ORDERLINEN", "orderLinen",
                "MAINTAINSTOCKLEVELS", "maintainStockLevels",
                "MAINTAINSTDDELIV", "maintainStdDeliv");
    }
}
