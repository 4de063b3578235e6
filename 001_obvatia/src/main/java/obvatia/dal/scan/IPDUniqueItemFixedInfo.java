package obvatia.dal.scan;

import obvatia.bl.scan.UniqueItemFixedInfo;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of the fixed information of unique items (each keyed by its item's ID).
 */
public interface IPDUniqueItemFixedInfo {

    void load(UniqueItemFixedInfo po) throws ServerArchipelException;

    void store(UniqueItemFixedInfo po) throws ServerArchipelException;
}
