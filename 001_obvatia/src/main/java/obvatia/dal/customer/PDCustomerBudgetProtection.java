/*
 * Maps table CUSTOMERBUDGETPROTECTION to CustomerBudgetProtection, whose key is the customer's ID.
 * Creation therefore reuses the object's ID instead of generating one. storeAsFlagged dispatches
 * on the object's flag to create, store or remove. Lookups by customer or by department read the
 * single row keyed by that customer.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.CustomerBudgetProtection;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>CustomerBudgetProtection</code> persistent
 * object class.
 */
@Repository
public final class PDCustomerBudgetProtection extends TablePersistenceDelegate<CustomerBudgetProtection> implements IPDCustomerBudgetProtection {

    public PDCustomerBudgetProtection() {
        super("CUSTOMERBUDGETPROTECTION",
                "MATERIALMAINTENANCEPERC", "materialMaintenacePercentage",
                "GARMENTMAINTENANCE", "garmentMaintenance",
                "GARMENTSETUP", "garmentSetup",
                "GARMENTLOSS", "garmentLoss",
                "GARMENTREPAIR", "garmentRepair",
                "MBYOPERC", "MBYOPercentage");
    }

    /** A protection's record is keyed by its customer's ID. */
    @Override
    public long create(CustomerBudgetProtection po) throws ServerArchipelException {
        // createWithID keeps the ID already set on the object, which must be the customer's ID.
        return createWithID(po);
    }

    @Override
    public void storeInfo(CustomerBudgetProtection po) throws ServerArchipelException {
        store(po);
    }

    @Override
    public void storeAsFlagged(CustomerBudgetProtection po) throws ServerArchipelException {
        // 'I' inserts, 'U' updates and 'D' deletes by ID. Any other flag, such as an unchanged
        // object's, does nothing.
        switch (po.getDbFlag()) {
            case 'I':
                create(po);
                break;
            case 'U':
                store(po);
                break;
            case 'D':
                remove(po.getID());
                break;
            default:
                break;
        }
    }

    @Override
    public CustomerBudgetProtection getCustomerBudgetProtection(long customerID) throws ServerArchipelException {
        // The key equals the customer ID, so at most one row matches. null means the customer has
        // no protection.
        ArrayList<CustomerBudgetProtection> found = loadWhere("CUSTOMERBUDGETPROTECTION_ID = ?", customerID);
        return found.isEmpty() ? null : found.get(0);
    }

    @Override
    public CustomerBudgetProtection getCustomerBGProtectionForDepartment(long departmentID) throws ServerArchipelException {
        // The subquery maps the department to its customer, whose ID is the protection's key.
        ArrayList<CustomerBudgetProtection> found = loadWhere("CUSTOMERBUDGETPROTECTION_ID = (select CUSTOMER_ID from DEPARTMENT where DEPARTMENT_ID = ?)",
                departmentID);
        return found.isEmpty() ? null : found.get(0);
    }

    @Override
    public boolean existsCustomerBudgetProtection(long customerID) throws ServerArchipelException {
        // Loads the whole row only to test that it exists.
        return getCustomerBudgetProtection(customerID) != null;
    }
}
