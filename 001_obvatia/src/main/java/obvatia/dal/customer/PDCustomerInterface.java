package obvatia.dal.customer;

import obvatia.bl.customer.CustomerInterface;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>CustomerInterface</code> persistent object class.
 */
@Repository
public final class PDCustomerInterface extends TablePersistenceDelegate<CustomerInterface> implements IPDCustomerInterface {

    public PDCustomerInterface() {
        super("CUSTOMERINTERFACE",
                "CUSTOMER_ID", "customer",
                "INTERFACECODE", "interfaceCode",
                "EXTERNALCODE", "externalCode");
    }
}
