package obvatia.bl;

import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

/**
 * The calls every manager answers for any business class, through the class's persistence delegate.
 */
public interface IGenericManager {

    /** The object of the business class with the ID, with its details. */
    <T extends PersistentObject> T genericLoad(long id, Class<T> businessClass) throws ServerArchipelException;

    /** The objects of the business class that the criteria select (all without criteria). */
    <T extends PersistentObject> ArrayList<T> genericGetAll(SelectionCriteria sc, Class<T> businessClass) throws ServerArchipelException;

    /** The children of the business class (such as the containers of a packing note) of the parent with the ID. */
    <T extends PersistentObject> ArrayList<T> genericLoadAll(long parentID, Class<T> childClass) throws ServerArchipelException;

    /** Saves the object: inserts it when it is new (ID 0), else updates it; answers it with its ID. */
    <T extends PersistentObject> T genericStore(T po) throws ServerArchipelException;

    /** Deletes the object of the business class with the ID. */
    void genericDelete(long id, Class<? extends PersistentObject> businessClass) throws ServerArchipelException;
}
