package obvatia.dal.scan;

import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of the unique items of wearers.
 */
public interface IPDUniqueItemNonPool {

    /** Whether the wearer has unique items. */
    boolean existsUINPForWearer(long wearerID) throws ServerArchipelException;

    /** Loads what the item has as a wearer's: its wearer. */
    void loadInfo(UniqueItemNonPool po) throws ServerArchipelException;
}
