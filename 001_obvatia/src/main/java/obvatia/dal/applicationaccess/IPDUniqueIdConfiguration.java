package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.UniqueIdConfiguration;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * The persistence of the unique IDs (tags) the plants use.
 */
public interface IPDUniqueIdConfiguration {

    /** The lengths of the unique IDs (tags) of the type that the plant uses, each once, shortest first. */
    ArrayList<Integer> getAllDistinctIDLengths(long plantID, int idType) throws ServerArchipelException;
    /** The ranges of the unique IDs of the type that the plant uses, by length and lowest ID. */
    ArrayList<UniqueIdConfiguration> getAllIDCodeRanges(long plantID, int idType) throws ServerArchipelException;
}
