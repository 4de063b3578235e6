package obvatia.dal.plant;

import obvatia.bl.plant.Employee;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>Employee</code> persistent object class.
 */
@Repository
public final class PDEmployee extends TablePersistenceDelegate<Employee> implements IPDEmployee {

    public PDEmployee() {
        super("EMPLOYEE",
                "NAME", "name",
                "EMPLOYEENUMBER", "employeeNumber");
    }

    @Override
    public Employee getEmployeeByNumber(long employeeNumber) throws ServerArchipelException {
        ArrayList<Employee> employees = loadWhere("EMPLOYEENUMBER = ?", employeeNumber);
        return employees.isEmpty() ? null : employees.get(0);
    }
}
