package obvatia.dal.pwb;

/**
 * The persistence of the rents of residential customers.
 */
public interface IPDResidentialRent {
}
