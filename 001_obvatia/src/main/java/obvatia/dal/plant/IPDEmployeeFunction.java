package obvatia.dal.plant;

import obvatia.bl.plant.EmployeeFunction;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * The persistence of employees' functions.
 */
public interface IPDEmployeeFunction {

    /** All functions by their code; only the active ones when <code>activeOnly</code>. */
    ArrayList<EmployeeFunction> getAllEmployeeFunctions(boolean activeOnly) throws ServerArchipelException;
}
