package obvatia.dal.billing;

import obvatia.bl.PersistentObject;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.List;

/**
 * The persistence of special charges, and of the special charges other objects are linked to.
 */
public interface IPDSpecialCharge {

    /** The objects of the class the parent is linked to by the query's links. */
    ArrayList loadRelatedChildren(String query, long parentID, String className) throws ServerArchipelException;

    /** Links ('I') or unlinks ('D') the parent and its children with the insert and the delete. */
    void updateRelatedChildren(String insert, String delete, long parentID, List<? extends PersistentObject> children) throws ServerArchipelException;
}
