/*
 * Persists special charges with a fixed amount and an optional minimum and maximum. A charge
 * belongs either to a customer or, with no customer, is the default for its code.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.CustomerSpecialCharge;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>CustomerSpecialCharge</code> persistent object class.
 */
@Repository
public final class PDCustomerSpecialCharge extends TablePersistenceDelegate<CustomerSpecialCharge> implements IPDCustomerSpecialCharge {

    public PDCustomerSpecialCharge() {
        super("CUSTOMERSPECIALCHARGE",
                "CUSTOMER_ID", "customer",
                "SPECIALCHARGECODE", "specialChargeCode",
                "FIXEDAMOUNT", "fixedAmount",
                "HASMINIM", "hasMinim",
                "MINIMUMAMOUNT", "minimumAmount",
                "HASMAXIM", "hasMaxim",
                "MAXIMUMAMOUNT", "maximumAmount");
    }

    @Override
    public CustomerSpecialCharge getCustomerSpecialChargeMinMaxSpecificOrDefault(long customerID, String specialChargeCode) throws ServerArchipelException {
        // The customer's own row sorts before the default because nulls go last, so the first row
        // is the specific charge when one exists. For example, with rows for customer 7 and for no
        // customer, customer 7 gets its own and customer 8 gets the default. Null when the code
        // has neither.
        ArrayList<CustomerSpecialCharge> charges = loadWhere("SPECIALCHARGECODE = ? and (CUSTOMER_ID = ? or CUSTOMER_ID is null) order by CUSTOMER_ID nulls last",
                specialChargeCode, customerID);
        return charges.isEmpty() ? null : charges.get(0);
    }

    /** The customer's own special charges, by code. */
    public ArrayList<CustomerSpecialCharge> getCustomerSpecialCharges(long customerID) throws ServerArchipelException {
        // CUSTOMER_ID = ? never matches null, so the default charges are left out.
        return loadWhere("CUSTOMER_ID = ? order by SPECIALCHARGECODE", customerID);
    }
}
