package obvatia.dal.customer;

import obvatia.bl.customer.Customer;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>Customer</code> persistent object class.
 */
@Repository
public final class PDCustomer extends TablePersistenceDelegate<Customer> implements IPDCustomer {

    public PDCustomer() {
        super("CUSTOMER",
                "CUSTOMERNUMBER", "number",
                "NAME", "name",
                "LANGUAGE_ID", "language",
                "IMPORTOCCUPANCYHHT", "importOccupancyHHT",
                "ALLOWNEGATIVESTOCKCOUNT", "allowNegativeStockCount",
                "ALLOCATIONMETHOD", "allocationMethod",
                "SUPPRESSPRINTDELNOTE", "suppressPrintDelNoteBatch",
                "LEGACYCUSTOMERNUMBER", "legacyCustomerNumber",
                "LEGALNAME", "legalName",
                "DEBTOR_ID", "debtor",
                "DATEACTIVE", "dateActive",
                "VISITADDRESS_ID", "visitAddress",
                "DEFAULTBUSINESSUNIT_ID", "defaultBU");
    }
}
