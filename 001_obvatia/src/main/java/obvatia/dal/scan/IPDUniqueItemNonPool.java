package obvatia.dal.scan;

import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of the unique items of wearers.
 */
public interface IPDUniqueItemNonPool {

    /** Whether the wearer has unique items. */
    boolean existsUINPForWearer(long wearerID) throws ServerArchipelException;
}
