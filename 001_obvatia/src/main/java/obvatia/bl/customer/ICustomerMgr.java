package obvatia.bl.customer;

import obvatia.bl.IGenericManager;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

/**
 * The server's manager of customers and their delivery points.
 */
public interface ICustomerMgr extends IGenericManager {

    /**
     * The customers a search field offers: those whose number or name starts with the text (none: all), that
     * the criteria select, only debtors if asked, and the prospects (customers that do not exist yet) instead of
     * the others if asked.
     */
    ArrayList<Customer> getAllCustomersForSearchField(String text, SelectionCriteria sc, boolean debtor, boolean notExisting) throws ServerArchipelException;
}
