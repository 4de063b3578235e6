package obvatia.dal.garment;

import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

/**
 * The persistence of the functions of customers' wearers.
 */
public interface IPDWearerFunction {

    /** The wearer functions the criteria select (on the properties of a function). */
    ArrayList getShortCollection(SelectionCriteria sc) throws ServerArchipelException;
}
