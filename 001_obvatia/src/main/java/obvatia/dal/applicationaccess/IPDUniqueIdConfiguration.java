package obvatia.dal.applicationaccess;

import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * The persistence of the unique IDs (tags) the plants use.
 */
public interface IPDUniqueIdConfiguration {

    /** The lengths of the unique IDs (tags) of the type that the plant uses, each once, shortest first. */
    ArrayList<Integer> getAllDistinctIDLengths(long plantID, int idType) throws ServerArchipelException;
}
