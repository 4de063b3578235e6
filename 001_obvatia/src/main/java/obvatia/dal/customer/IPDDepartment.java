package obvatia.dal.customer;

import obvatia.bl.customer.Department;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * The persistence of the departments of customers.
 */
public interface IPDDepartment {

    /** The departments of the customer by number, only the active ones when asked. */
    ArrayList<Department> getInfoCollection(long customerID, boolean activeOnly) throws ServerArchipelException;

    /** The departments of the customer as the device reads them: <code>Dp I="id" D="description" A="Y|N"/</code> each. */
    StringBuffer getInfoPDACollection(long customerID) throws ServerArchipelException;

    /**
     * The departments of the customers with numbers in the range to export to Proteus (select 1 all, 2 those not
     * exported yet, 3 also those changed after their export), by customer and number, each with its customer.
     */
    ArrayList exportDepartmentsToProteus(long customerMin, long customerMax, int select) throws ServerArchipelException;

    /** Marks the department exported to Proteus now. */
    void updateDeptForProteusExport(long departmentID) throws ServerArchipelException;

    /** The active departments of the customer that have a distribution point at the delivery point, by number. */
    ArrayList<Department> getAllDepartmentsForASCIIOrderForm(long customerID, long deliveryPointID) throws ServerArchipelException;
}
