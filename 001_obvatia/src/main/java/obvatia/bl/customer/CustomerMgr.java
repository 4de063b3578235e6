package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.dal.AbsTransactional;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.customer.IPDCustomer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

import org.springframework.stereotype.Service;

/**
 * The server's manager of customers and their delivery points. Its calls run in a transaction that is committed when they return.
 */
@Service
@AbsTransactional(doCommit = true)
public class CustomerMgr implements ICustomerMgr {

    private IPDCustomer pdCustomer;

    public ArrayList<Customer> getAllCustomersForSearchField(String text, SelectionCriteria sc, boolean debtor, boolean notExisting) throws ServerArchipelException {
        return pdCustomer.getAllCustomersForSearchField(text, sc, debtor, notExisting);
    }


    public <T extends PersistentObject> T genericLoad(long id, Class<T> businessClass) throws ServerArchipelException {
        return PersistenceDelegate.<T>getDelegate(businessClass).loadByID(id);
    }

    public <T extends PersistentObject> ArrayList<T> genericGetAll(SelectionCriteria sc, Class<T> businessClass) throws ServerArchipelException {
        return PersistenceDelegate.<T>getDelegate(businessClass).getCollection(sc);
    }

    public <T extends PersistentObject> T genericStore(T po) throws ServerArchipelException {
        PersistenceDelegate<T> pd = PersistenceDelegate.getDelegate(po.getClass());
        if (po.getID() == 0)
            pd.create(po);
        else
            pd.store(po);
        return po;
    }

    public void genericDelete(long id, Class<? extends PersistentObject> businessClass) throws ServerArchipelException {
        PersistenceDelegate.getDelegate(businessClass).remove(id);
    }
}
