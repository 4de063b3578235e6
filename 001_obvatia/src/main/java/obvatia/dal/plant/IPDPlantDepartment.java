package obvatia.dal.plant;

import obvatia.bl.plant.PlantDepartment;
import java.util.ArrayList;
import obvatia.dto.pa.PAPlantDepartmentDTO;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * The persistence of plant departments.
 */
public interface IPDPlantDepartment {

    /** The plant's packing departments, by code. */
    List<PAPlantDepartmentDTO> getAllPlantDepartmentsForPA(long plantID) throws ServerArchipelException;

    /** The plant's departments, by code. */
    ArrayList<PlantDepartment> getAllPlantDepartments(long plantID) throws ServerArchipelException;
}
