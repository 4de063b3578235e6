package obvatia.dal.customer;

import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

/**
 * The persistence of the notes the drivers pick for their contacts.
 */
public interface IPDPredefinedContactNotes {

    /** The predefined notes the criteria select (all without criteria), each with its descriptions. */
    ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException;
}
