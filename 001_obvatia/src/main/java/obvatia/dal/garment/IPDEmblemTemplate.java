package obvatia.dal.garment;

import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

/**
 * The persistence of the emblem templates of customers.
 */
public interface IPDEmblemTemplate {

    /** The emblem templates the criteria select (on the properties of a template). */
    ArrayList getInfoCollection(SelectionCriteria sc) throws ServerArchipelException;

    /** The emblem templates of the customer as the device reads them: <code>Emb I="id" D="description" A="Y|N"/</code> each. */
    StringBuffer getPDACollection(long customerID) throws ServerArchipelException;

    /** The emblem templates of the customer as the device reads them, only the active ones when asked. */
    StringBuffer getPDACollection(long customerID, boolean activeOnly) throws ServerArchipelException;
}
