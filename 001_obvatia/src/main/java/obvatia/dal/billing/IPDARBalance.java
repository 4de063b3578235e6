package obvatia.dal.billing;

import obvatia.bl.billing.ARBalance;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ProxyCallbackProgressListener;

/**
 * The persistence of the balances of the accounts receivable of the session's business unit, closed a financial
 * period at a time: the AR transactions and route controls of a period are marked with its balance.
 */
public interface IPDARBalance {

    long create(ARBalance po) throws ServerArchipelException;

    void remove(long id) throws ServerArchipelException;

    void loadInfo(ARBalance po) throws ServerArchipelException;

    /** Whether the business unit has no balance yet. */
    boolean isFirstRecord() throws ServerArchipelException;

    /** The business unit's last balance (its ID only), or <code>null</code> when it has none. */
    ARBalance getPreviousBalance() throws ServerArchipelException;

    /** The sum of the debits of all the business unit's AR transactions, rounded to the decimals. */
    double getEndBalanceDebit(int decimals) throws ServerArchipelException;

    /** The sum of the credits of all the business unit's AR transactions, rounded to the decimals. */
    double getEndBalanceCredit(int decimals) throws ServerArchipelException;

    /** The sum of the open period's transactions of the type (its number) on that side (D debit, C credit). */
    double getAmountAR(String debitCredit, int transactionType) throws ServerArchipelException;

    /**
     * The sum of the open period's transactions of the other types (not invoices 1, discounts 4 or payments 5): their
     * debits for the plus part, their credits for the minus part.
     */
    double getMiscAmount(boolean plus) throws ServerArchipelException;

    /**
     * Writes, for each route control of the open period, the cash on delivery and the charges the route collected
     * beside the debits of its invoices in the accounts receivable; whether they all agree.
     */
    boolean checkAmounts1(ProxyCallbackProgressListener proxyPL, int decimals) throws ServerArchipelException;

    /** Marks the open period's AR transactions with the balance. */
    void updateAllTransactions(long arBalanceID) throws ServerArchipelException;

    /** Marks the open period's route controls with the balance. */
    void updateAllRouteControls(long arBalanceID) throws ServerArchipelException;

    /** Opens the balance's AR transactions again. */
    void updateAllTransactionsForReopen(long arBalanceID) throws ServerArchipelException;

    /** Opens the balance's route controls again. */
    void updateAllRouteControlsForReopen(long arBalanceID) throws ServerArchipelException;
}
