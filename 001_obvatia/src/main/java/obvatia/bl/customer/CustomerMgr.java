package obvatia.bl.customer;

import obvatia.bl.GenericManager;
import obvatia.dal.AbsTransactional;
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
public class CustomerMgr extends GenericManager implements ICustomerMgr {

    private IPDCustomer pdCustomer;

    public ArrayList<Customer> getAllCustomersForSearchField(String text, SelectionCriteria sc, boolean debtor, boolean notExisting) throws ServerArchipelException {
        return pdCustomer.getAllCustomersForSearchField(text, sc, debtor, notExisting);
    }
}
