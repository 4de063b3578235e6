package obvatia.dal.applicationaccess;

import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

/**
 * The persistence of contact categories.
 */
public interface IPDContactCategory {

    /** The contact categories the criteria select (all without criteria), each with its descriptions. */
    ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException;
}
