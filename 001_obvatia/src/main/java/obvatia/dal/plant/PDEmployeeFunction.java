/*
 * Maps employee functions onto the EMPLOYEEFUNCTION table and lists them by code.
 */
package obvatia.dal.plant;

import obvatia.bl.plant.EmployeeFunction;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>EmployeeFunction</code> persistent object class.
 */
@Repository
public final class PDEmployeeFunction extends TablePersistenceDelegate<EmployeeFunction> implements IPDEmployeeFunction {

    public PDEmployeeFunction() {
        super("EMPLOYEEFUNCTION",
                "CODE", "code",
                "DESCRIPTION", "description",
                "ACTIVE", "active");
    }

    public ArrayList<EmployeeFunction> getAllEmployeeFunctions(boolean activeOnly) throws ServerArchipelException {
        // 1 = 1 serves as an always-true condition, so loadWhere still gets a where clause when
        // every function is wanted; activeOnly keeps only the functions flagged 'Y'.
        return activeOnly ? loadWhere("ACTIVE = 'Y' order by CODE") : loadWhere("1 = 1 order by CODE");
    }
}
