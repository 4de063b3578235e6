package obvatia.dal.customer;

import obvatia.bl.customer.CustomerLockerManagement;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>CustomerLockerManagement</code> persistent object class.
 * The record of a customer has the customer's ID; its prices are the customer's (<code>PDCustomer</code>).
 */
@Repository
public final class PDCustomerLockerManagement extends TablePersistenceDelegate<CustomerLockerManagement> {

    public PDCustomerLockerManagement() {
        super("CUSTOMERLOCKERMANAGEMENT",
                "CHARGERENT", "chargeRent",
                "FIXEDNUMBERBANK", "fixedNumberBank",
                "CHARGESERVICE", "chargeService",
                "USELOCKEROBLIGATED", "useLockerObligated");
    }
}
