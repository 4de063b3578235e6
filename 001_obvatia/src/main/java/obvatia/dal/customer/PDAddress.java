package obvatia.dal.customer;

import obvatia.bl.customer.Address;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>Address</code> persistent object class.
 */
@Repository
public final class PDAddress extends TablePersistenceDelegate<Address> implements IPDAddress {

    public PDAddress() {
        super("ADDRESS",
                "STREET", "street",
                "STREET2", "street2",
                "CITY", "city",
                "STATE", "state",
                "ZIPCODE", "zipCode",
                "COUNTY", "county");
    }
}
