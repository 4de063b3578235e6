/*
 * Maps employees onto the EMPLOYEE table and looks them up by employee number and as relief
 * drivers of a plant. Both lookups pass a where clause with bound values to loadWhere.
 */
package obvatia.dal.plant;

import obvatia.bl.billing.RouteControl;
import obvatia.bl.plant.Employee;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>Employee</code> persistent object class.
 */
@Repository
public final class PDEmployee extends TablePersistenceDelegate<Employee> implements IPDEmployee {

    public PDEmployee() {
        super("EMPLOYEE",
                "NAME", "name",
                "EMPLOYEENUMBER", "employeeNumber",
                "PLANT_ID", "plant",
                "MOBILEDEVICE_ID", "mobileDevice",
                "PDANUMBER", "PDANumber",
                "SEARCHNAME", "searchName",
                "DATEACTIVE", "dateActive",
                "DATEINACTIVE", "dateInactive",
                "WORKSPOT", "workspot",
                "EMPLOYEEFUNCTION_ID", "employeeFunction",
                "PHONENO", "phoneNo",
                "MOBILENO", "mobileNo",
                "FAXNO", "faxNo",
                "EMAIL", "email",
                "REMARK", "remark",
                "RELIEFDRIVER", "reliefDriver");
    }

    @Override
    public Employee getEmployeeByNumber(long employeeNumber) throws ServerArchipelException {
        // If several employees share the number, only the first loaded is returned; none gives
        // null.
        ArrayList<Employee> employees = loadWhere("EMPLOYEENUMBER = ?", employeeNumber);
        return employees.isEmpty() ? null : employees.get(0);
    }

    @Override
    public List<Employee> getReliefDriversForExportToPDA(RouteControl routeControl) throws ServerArchipelException {
        // The route control must have a plant set. With no driver on it, -1 is bound, so the
        // EMPLOYEE_ID <> ? test keeps every relief driver of the plant; with a driver, his own ID
        // drops him from the list.
        return loadWhere("PLANT_ID = ? and RELIEFDRIVER = 'Y' and EMPLOYEE_ID <> ? order by EMPLOYEENUMBER", routeControl.getPlant().getID(),
                routeControl.getDriver() == null ? -1 : routeControl.getDriver().getID());
    }
}
