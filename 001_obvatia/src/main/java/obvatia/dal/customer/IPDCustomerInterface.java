package obvatia.dal.customer;

/**
 * The persistence of the codes of customers in outside systems.
 */
public interface IPDCustomerInterface {
}
