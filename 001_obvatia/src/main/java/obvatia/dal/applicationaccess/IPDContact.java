package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.Contact;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

/**
 * The persistence of the contacts (calls) with customers.
 */
public interface IPDContact {

    /**
     * The contacts the criteria select (on the properties of a contact; <code>customerLink</code> is the customer),
     * each with its contact person and category.
     */
    ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException;

    long create(Contact po) throws ServerArchipelException;
}
