package obvatia.dal.customer;

/**
 * The persistence of the distribution points of customers' departments.
 */
public interface IPDDistributionPoint {
}
