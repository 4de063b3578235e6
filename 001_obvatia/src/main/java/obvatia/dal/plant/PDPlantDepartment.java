/*
 * Reads plant departments straight into objects through DTOQuery, without a table delegate. The
 * column aliases in each select name the properties they fill.
 */
package obvatia.dal.plant;

import obvatia.bl.plant.PlantDepartment;
import java.util.ArrayList;
import obvatia.dal.DTOQuery;
import obvatia.dto.pa.PAPlantDepartmentDTO;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Reads the plant departments (table <code>PLANTDEPARTMENT</code>) the packing assistant packs in.
 */
@Repository
public final class PDPlantDepartment implements IPDPlantDepartment {

    @Override
    public List<PAPlantDepartmentDTO> getAllPlantDepartmentsForPA(long plantID) throws ServerArchipelException {
        // Only the departments flagged PACKINGDEPARTMENT = 'Y' are returned, sorted by code.
        return DTOQuery.list(PAPlantDepartmentDTO.class, " select PLANTDEPARTMENT_ID plantDepartmentID, CODE code, DESCRIPTION description "
                + " from PLANTDEPARTMENT where PLANT_ID = ? and PACKINGDEPARTMENT = 'Y' order by CODE ", plantID);
    }

    @Override
    public ArrayList<PlantDepartment> getAllPlantDepartments(long plantID) throws ServerArchipelException {
        // Every department of the plant is returned. Here the ID is aliased id, not
        // plantDepartmentID as in the query above.
        return DTOQuery.list(PlantDepartment.class, " select PLANTDEPARTMENT_ID id, CODE code, DESCRIPTION description from PLANTDEPARTMENT "
                + " where PLANT_ID = ? order by CODE ", plantID);
    }
}
