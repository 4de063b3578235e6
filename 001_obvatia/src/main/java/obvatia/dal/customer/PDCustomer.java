package obvatia.dal.customer;

import obvatia.bl.customer.Customer;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;

import java.util.ArrayList;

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

    @Override
    public Customer getCustomerForLCTTransaction(String customerName, ABSResourceBundle res) throws ServerArchipelException {
        ArrayList<Customer> found = loadWhere("LEGACYCUSTOMERNUMBER = ? or NAME = ? order by case when LEGACYCUSTOMERNUMBER = ? then 0 else 1 end, CUSTOMER_ID",
                customerName, customerName, customerName);
        if (found.isEmpty())
            throw new ServerArchipelException(res.getString("msgCustomerNotFound") + " " + customerName, customerName);
        return found.get(0);
    }
}
