package obvatia.dal.customer;

import obvatia.bl.customer.Department;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>Department</code> persistent object class.
 */
@Repository
public final class PDDepartment extends TablePersistenceDelegate<Department> {

    public PDDepartment() {
        super("DEPARTMENT",
                "CUSTOMER_ID", "customer",
                "DEPARTMENTNUMBER", "number",
                "DESCRIPTION", "description",
                "OCCUPANCY", "occupancy",
                "LEGACYDEPARTMENTCODE", "legacyDepartmentCode");
    }

    /** Loads the department's customer. */
    @Override
    public void loadDetails(Department po) throws ServerArchipelException {
        loadReferences(false, po.getCustomer());
    }
}
