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
}
