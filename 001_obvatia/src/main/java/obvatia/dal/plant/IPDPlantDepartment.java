package obvatia.dal.plant;

/**
 * The persistence of the departments of plants.
 */
public interface IPDPlantDepartment {
}
