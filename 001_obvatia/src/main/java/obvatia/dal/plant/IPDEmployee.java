package obvatia.dal.plant;

import obvatia.bl.billing.RouteControl;
import obvatia.bl.plant.Employee;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * The persistence of employees.
 */
public interface IPDEmployee {

    /** The employee with the number, or <code>null</code> when there is none. */
    Employee getEmployeeByNumber(long employeeNumber) throws ServerArchipelException;

    void loadInfo(Employee po) throws ServerArchipelException;

    /** The relief drivers of the route control's plant (other than its own driver), by employee number. */
    List<Employee> getReliefDriversForExportToPDA(RouteControl routeControl) throws ServerArchipelException;
}
