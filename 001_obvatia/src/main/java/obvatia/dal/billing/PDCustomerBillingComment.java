/*
 * Persists customers' billing comments and picks out a customer's invoice comment (type 1) and
 * export description (type 2).
 */
package obvatia.dal.billing;

import obvatia.bl.billing.CustomerBillingComment;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>CustomerBillingComment</code> persistent object class.
 */
@Repository
public final class PDCustomerBillingComment extends TablePersistenceDelegate<CustomerBillingComment> implements IPDCustomerBillingComment {

    public PDCustomerBillingComment() {
        super("CUSTOMERBILLINGCOMMENT",
                "CUSTOMER_ID", "customer",
                "COMMENTTYPE", "commentType",
                "DESCRIPTION", "description");
    }

    @Override
    public CustomerBillingComment loadInvoiceComment(long customerID) throws ServerArchipelException {
        // No order is given, so with several type 1 comments the one returned is whichever the
        // database lists first. Null when there is none.
        ArrayList<CustomerBillingComment> comments = loadWhere("CUSTOMER_ID = ? and COMMENTTYPE = 1", customerID);
        return comments.isEmpty() ? null : comments.get(0);
    }

    @Override
    public String getDescriptionForStralfors(long customerID) throws ServerArchipelException {
        ArrayList<CustomerBillingComment> comments = loadWhere("CUSTOMER_ID = ? and COMMENTTYPE = 2", customerID);
        // Never returns null: both a missing type 2 comment and a null description give an empty
        // string.
        return comments.isEmpty() || comments.get(0).getDescription() == null ? "" : comments.get(0).getDescription();
    }

    /** The customer's comments, by type. */
    public ArrayList<CustomerBillingComment> getCustomerBillingComments(long customerID) throws ServerArchipelException {
        // Comments of the same type come back in no set order.
        return loadWhere("CUSTOMER_ID = ? order by COMMENTTYPE", customerID);
    }
}
