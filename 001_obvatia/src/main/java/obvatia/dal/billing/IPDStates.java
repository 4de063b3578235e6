package obvatia.dal.billing;

import obvatia.bl.billing.States;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of states.
 */
public interface IPDStates {

    /** The state with its tax rates. */
    void load(States po) throws ServerArchipelException;
}
