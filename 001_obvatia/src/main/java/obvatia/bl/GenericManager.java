package obvatia.bl;

import obvatia.bl.scan.ScanService;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.bl.uhf.UhfService;
import obvatia.dal.AbsTransactional;
import obvatia.dal.PDPOChild;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

/**
 * What the server's managers share: the services they hand work to, their own bean of the server's context, and
 * the generic calls of {@link IGenericManager} on the persistence delegate of any business class, each in a
 * transaction of its own (committed when it returns) unless it is called in one.
 */
public abstract class GenericManager {

    protected transient ScanService scanService;

    protected transient UhfService uhfService;

    /**
     * The manager's bean of the server's context: a call through it (unlike a call on <code>this</code>) runs in the
     * transaction its method's annotation asks for.
     */
    @SuppressWarnings("unchecked")
    protected <T extends GenericManager> T self(T manager) {
        return (T) Main.getBean(manager.getClass());
    }

    /** The object of the business class with the ID, with its details. */
    @AbsTransactional(doCommit = true)
    public <T extends PersistentObject> T genericLoad(long id, Class<T> businessClass) throws ServerArchipelException {
        return PersistenceDelegate.<T>getDelegate(businessClass).loadByID(id);
    }

    /** The objects of the business class that the criteria select (all without criteria). */
    @AbsTransactional(doCommit = true)
    public <T extends PersistentObject> ArrayList<T> genericGetAll(SelectionCriteria sc, Class<T> businessClass) throws ServerArchipelException {
        return PersistenceDelegate.<T>getDelegate(businessClass).getCollection(sc);
    }

    /** The children of the business class (such as the containers of a packing note) of the parent with the ID. */
    @AbsTransactional(doCommit = true)
    @SuppressWarnings("unchecked")
    public <T extends PersistentObject> ArrayList<T> genericLoadAll(long parentID, Class<T> childClass) throws ServerArchipelException {
        return ((PDPOChild<T>) PersistenceDelegate.<T>getDelegate(childClass)).loadAll(parentID);
    }

    /** Saves the object: inserts it when it is new (ID 0), else updates it; answers it with its ID. */
    @AbsTransactional(doCommit = true)
    public <T extends PersistentObject> T genericStore(T po) throws ServerArchipelException {
        PersistenceDelegate<T> pd = PersistenceDelegate.getDelegate(po.getClass());
        if (po.getID() == 0)
            pd.create(po);
        else
            pd.store(po);
        return po;
    }

    /** Deletes the object of the business class with the ID. */
    @AbsTransactional(doCommit = true)
    public void genericDelete(long id, Class<? extends PersistentObject> businessClass) throws ServerArchipelException {
        PersistenceDelegate.getDelegate(businessClass).remove(id);
    }

    /** The session the manager's current call runs in. */
    protected Session getSession() {
        return AppServer.getCurrentSession();
    }
}
