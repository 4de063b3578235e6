/*
 * Stores the residual values of a lost customer's unique items as a price and a percentage per
 * item. It can delete a customer's rows or total them per customer.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.ResidualValueLostCustomer;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>ResidualValueLostCustomer</code> persistent object class.
 */
@Repository
public final class PDResidualValueLostCustomer extends TablePersistenceDelegate<ResidualValueLostCustomer> implements IPDResidualValueLostCustomer {

    public PDResidualValueLostCustomer() {
        super("RESIDUALVALUELOSTCUSTOMER",
                "CUSTOMER_ID", "customer",
                "UNIQUEITEM_ID", "uniqueItem",
                "RESIDUALVALUEPERC", "residualValuePercentage",
                "PRICE", "price");
    }

    @Override
    public void deleteRecordsForCustomer(long customerID) throws ServerArchipelException {
        execute("delete from RESIDUALVALUELOSTCUSTOMER where CUSTOMER_ID = ?", customerID);
    }

    @Override
    public double getCustomerResidualValue(long customerID, int decimals) throws ServerArchipelException {
        // Each row is rounded to the requested decimals before summing, so the total can differ
        // from rounding the plain sum; a price of 12.345 at 40 percent with 2 decimals adds 4.94.
        // With no rows the SQL sum is null and 0 is returned.
        Object sum = queryRows("select sum(round(PRICE * RESIDUALVALUEPERC / 100, ?)) from RESIDUALVALUELOSTCUSTOMER where CUSTOMER_ID = ?", decimals,
                customerID).get(0)[0];
        return sum == null ? 0 : ((Number) sum).doubleValue();
    }
}
