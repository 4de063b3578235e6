package obvatia.dal.customer;

import obvatia.bl.customer.ResidualValueScheme;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of residual value schemes.
 */
public interface IPDResidualValueScheme {

    void load(ResidualValueScheme po) throws ServerArchipelException;
}
