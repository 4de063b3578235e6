package obvatia.dal.delivery;

/**
 * The persistence of trucks.
 */
public interface IPDTruck {
}
