package obvatia.dal.product;

/**
 * The persistence of provision groups.
 */
public interface IPDProvisionGroup {
}
