package obvatia.dal.customer;

/**
 * The persistence of the standard deliveries of distribution points.
 */
public interface IPDStandardDelivery {
}
