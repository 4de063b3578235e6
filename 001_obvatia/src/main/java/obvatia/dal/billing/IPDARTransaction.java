package obvatia.dal.billing;

import obvatia.bl.billing.ARAgingControlDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

/**
 * The persistence of the transactions of customers' accounts receivable.
 */
public interface IPDARTransaction {

    /** The transactions the criteria select (on the properties of a transaction). */
    ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException;

    /**
     * What the customer owes today by age: the open amounts of the debit (D) transactions by the days since their
     * date (current up to 30, then 30, 60, 90 and 120 and more), and the open amount of the credit (C) transactions
     * not applied.
     */
    ARAgingControlDTO getAgingAmountsForAUS(long customerID) throws ServerArchipelException;
}
