package obvatia.dal.plant;

import obvatia.bl.plant.Employee;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of employees.
 */
public interface IPDEmployee {

    /** The employee with the number, or <code>null</code> when there is none. */
    Employee getEmployeeByNumber(long employeeNumber) throws ServerArchipelException;
}
