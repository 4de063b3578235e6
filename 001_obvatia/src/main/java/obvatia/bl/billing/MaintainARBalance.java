/*
 * Closes and reopens accounts-receivable financial periods for the session's current business
 * unit, reporting progress to a callback listener. initialize should run before closing: it loads
 * the plant's default currency and sets the decimal count used for every rounding and display,
 * which otherwise stays 0. Closing gathers current totals from the balance data layer and
 * reconciles them against the previous period's end balance. Only when they agree does it create a
 * balance record and tag transactions and route controls with its id. Reopening undoes those tags
 * for a given balance id and then deletes that record.
 */
package obvatia.bl.billing;

import obvatia.bl.MethodObject;
import obvatia.bl.customer.Currency;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.callback.CallbackObject;
import obvatia.dal.billing.IPDARBalance;
import obvatia.dal.customer.IPDCurrency;
import obvatia.dal.plant.IPDPlant;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListener;

import java.sql.Date;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.NumberFormat;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class MaintainARBalance implements MethodObject {

    ABSResourceBundle res = null;
    /**
     * The session is captured once, when the object is built, and its locale picks the message
     * bundle in the constructor.
     */
    private Session session = AppServer.getCurrentSession();
    private IPDARBalance pdARBalance;
    private IPDPlant pdPlant;
    private IPDCurrency pdCurrency;
    /**
     * Number of decimal places used to round and format every amount; set by initialize.
     */
    int decimals;

    public MaintainARBalance() {
        res = ABSResourceBundle.getBundle("ServerMessages_Res", session.getLocale());
    }

    public void initialize() {
        try {
            // Walks from the business unit's plant to its country's default currency, loading each
            // through the data layer so the invoice-amount decimal setting is filled in.
            Plant plant = new Plant(session.getCurrentBusinessUnit().getPlant().getID());
            pdPlant.load(plant);
            Currency currency = new Currency(plant.getCountry().getDefaultCurrency().getID());
            pdCurrency.load(currency);
            decimals = currency.getInvoiceAmountDecimals();
        } catch (Exception e) {
            ExceptionHandlerServer.handleWithLogOnly(e, "Failed to find currency !");
            // When the plant or currency cannot be loaded, the failure is only logged and amounts
            // fall back to 4 decimals.
            decimals = 4;
        }
    }

    /**
     * Undoes a period close for the given balance id, reporting progress and results through the
     * wrapped listener.
     */
    public void reopenFinancialPeriod(CallbackObject pl, long arBalanceID) throws ServerArchipelException {
        ProxyCallbackProgressListener proxyPL = new ProxyCallbackProgressListener(pl);
        try {
            proxyPL.startProcess();
            // Transactions and route controls tagged with this id are reset first; the balance
            // record itself is removed only after both updates succeed.
            updateAllTransactionsForReopen(arBalanceID);
            updateAllRouteControlsForReopen(arBalanceID);
            pdARBalance.remove(arBalanceID);
            proxyPL.setMessage(res.getString("proxyPL_Message667"));
        } catch (Exception ex) {
            // On failure the error text goes to the listener before the exception is handled; the
            // finally block ends the progress run in every case.
            proxyPL.setMessage(res.getString("msgError2") + ex.getMessage());
            ExceptionHandlerServer.handle(ex, res.getString("msgError2"));
        } finally {
            proxyPL.endProcess(session);
        }
    }

    /**
     * Builds a new balance from the current open totals, reconciles it against the previous
     * balance unless none exists yet, and stores it only if the figures agree.
     */
    public void closeFinancialPeriod(CallbackObject pl) throws ServerArchipelException {
        ProxyCallbackProgressListener proxyPL = new ProxyCallbackProgressListener(pl);
        try {
            proxyPL.startProcess();
            ARBalance prevBalance = null;
            ARBalance ab = new ARBalance();

            ab.setBusinessUnit(session.getCurrentBusinessUnit());
            // The period's end date is the current server date.
            ab.setEndDate(new Date(System.currentTimeMillis()));
            // Every amount is rounded to the currency's decimals so the exact comparison further
            // down works on values at the same precision.
            ab.setEndBalance(ABSUtil.round(getEndBalance(), decimals));
            ab.setInvoiceAmount(ABSUtil.round(getAmountAR("D", 1), decimals));
            ab.setPaymentsAmount(ABSUtil.round(getAmountAR("C", 5), decimals));
            // Discounts are the net of credit-side minus debit-side amounts for transaction type
            // 4.
            ab.setDiscountsAmount(ABSUtil.round(getAmountAR("C", 4) - getAmountAR("D", 4), decimals));
            ab.setMiscPlusAmount(ABSUtil.round(getMiscAmount(true), decimals));
            ab.setMiscMinAmount(ABSUtil.round(getMiscAmount(false), decimals));
            // Check
            // Test if same amount as previous + today
            // Display result
            NumberFormat nf = NumberFormat.getInstance();
            nf.setMaximumFractionDigits(decimals);
            nf.setMinimumFractionDigits(decimals);

            // A first record has nothing to reconcile against, so the route check and balance
            // comparison are skipped entirely.
            if (!isFirstRecord()) {
                if (!checkAmounts1(proxyPL)) {
                    // A failed route check stops the close without creating a record; the finally
                    // block still ends the progress run.
                    return;
                }

                prevBalance = getPreviousBalance();

                proxyPL.setMessage(res.getString(" proxyPL_Message7") + " "
                        + DateFormat.getDateTimeInstance().format(new Timestamp(System.currentTimeMillis())));
                proxyPL.setMessage(
                        ABSUtil.rightPad(res.getString("proxyPL_Message99"), 25, ' ')
                        + "    " + ABSUtil.LeftPad(nf.format(prevBalance.getEndBalance()), 12, ' '));
                proxyPL.setMessage(
                        ABSUtil.rightPad(res.getString("proxyPL_Message588"), 25, ' ')
                        + "    " + ABSUtil.LeftPad(nf.format(ab.getInvoiceAmount()), 12, ' ') + "+");
                proxyPL.setMessage(
                        ABSUtil.rightPad(res.getString("proxyPL_Message601"), 25, ' ')
                        + "    " + ABSUtil.LeftPad(nf.format(ab.getPaymentsAmount()), 12, ' ') + "-");
                proxyPL.setMessage(
                        ABSUtil.rightPad(res.getString("proxyPL_Message71"), 25, ' ')
                        + "    " + ABSUtil.LeftPad(nf.format(ab.getDiscountsAmount()), 12, ' ') + "-");
                proxyPL.setMessage(
                        ABSUtil.rightPad(res.getString("proxyPL_Message723"), 25, ' ')
                        + "    " + ABSUtil.LeftPad(nf.format(ab.getMiscPlusAmount()), 12, ' ') + "+");
                proxyPL.setMessage(
                        ABSUtil.rightPad(res.getString("proxyPL_Message731"), 25, ' ')
                        + "    " + ABSUtil.LeftPad(nf.format(ab.getMiscMinAmount()), 12, ' ') + "-");

                proxyPL.setMessage(
                        ABSUtil.rightPad(" ", 25, ' ')
                        + "    -----------------");
                // Expected end balance from the previous one: for example 1000 + 500 invoices −
                // 300 payments − 20 discounts + 10 misc plus − 5 misc minus = 1185.
                double newEndBalance = ABSUtil.round(prevBalance.getEndBalance()
                        + ab.getInvoiceAmount()
                        - ab.getPaymentsAmount()
                        - ab.getDiscountsAmount()
                        + ab.getMiscPlusAmount()
                        - ab.getMiscMinAmount(), decimals);

                proxyPL.setMessage(
                        ABSUtil.rightPad(res.getString("proxyPL_Message754"), 25, ' ')
                        + "    " + ABSUtil.LeftPad(nf.format(newEndBalance), 12, ' '));

                proxyPL.setMessage(
                        ABSUtil.rightPad(res.getString("proxyPL_Message76"), 25, ' ')
                        + "    " + ABSUtil.LeftPad(nf.format(ab.getEndBalance()), 12, ' ') + "-");

                proxyPL.setMessage(
                        ABSUtil.rightPad(" ", 25, ' ')
                        + "    -----------------");

                proxyPL.setMessage(
                        ABSUtil.rightPad(res.getString("proxyPL_Message77"), 25, ' ')
                        + "    " + ABSUtil.LeftPad(nf.format(ab.getEndBalance() - newEndBalance), 12, ' '));

                // Both values are rounded to the same decimals, so any difference, even a single
                // smallest unit, blocks the close.
                if (ab.getEndBalance() != newEndBalance) {
                    proxyPL.setErrorMessage(res.getString("proxyPL_ErrorMessage1"));
                    return;
                }
                proxyPL.setMessage(res.getString("proxyPL_Message78"));
            }
            // For the first record the period has no start date and starts from zero; otherwise it
            // starts where the previous period ended.
            if (prevBalance == null) {
                ab.setStartDate(null);
                ab.setStartBalance(0.0);
            } else {
                ab.setStartDate(prevBalance.getEndDate());
                ab.setStartBalance(prevBalance.getEndBalance());
            }

            // The record must exist first because the following updates tag transactions and route
            // controls with its generated id.
            long id = pdARBalance.create(ab);
            // need id for records
            ab.setID(id);

            updateAllTransactions(id);
            updateAllRouteControls(id);

            proxyPL.setMessage(res.getString("proxyPL_Message79"));
        } catch (Exception ex) {
            proxyPL.setMessage(res.getString("msgError2") + ex.getMessage());
            ExceptionHandlerServer.handle(ex, res.getString("msgError2"));
        } finally {
            proxyPL.endProcess(session);
        }
    }

    /**
     * Prints a per-route comparison header; the data layer writes the rows and decides whether the
     * amounts match. Any exception is handled and reported as a failed check.
     */
    public boolean checkAmounts1(ProxyCallbackProgressListener proxyPL) throws ServerArchipelException {
        proxyPL.setMessage(
                "Route balance check at "
                + DateFormat.getDateTimeInstance().format(new Timestamp(System.currentTimeMillis()))
        );

        proxyPL.setMessage("\n");
        proxyPL.setMessage(
                ABSUtil.rightPad("Date", 14, ' ')
                + ABSUtil.rightPad("Route", 8, ' ')
                + ABSUtil.LeftPad("Total COD Route", 15, ' ')
                + "   " + ABSUtil.LeftPad(res.getString("Total_COD_in_AR"), 15, ' ')
                + "   " + ABSUtil.LeftPad(res.getString("Total_Charge_Route"), 18, ' ')
                + "   " + ABSUtil.LeftPad(res.getString("TotalCharge_in_AR"), 18, ' '));

        try {
            boolean checkOK = pdARBalance.checkAmounts1(proxyPL, decimals);
            proxyPL.setMessage("");
            if (!checkOK) {
                proxyPL.setErrorMessage(res.getString("proxyPL_ErrorMessage2"));
            } else {
                proxyPL.setMessage(res.getString("proxyPL_Message80"));
            }
            return checkOK;
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
            return false;
        }
    }

    /**
     * True when no balance record exists yet, which makes closeFinancialPeriod skip
     * reconciliation.
     */
    public boolean isFirstRecord() throws ServerArchipelException {
        return pdARBalance.isFirstRecord();
    }

    /**
     * Loads the latest stored balance with its details filled in; returns null when there is none
     * or when loading fails.
     */
    public ARBalance getPreviousBalance() throws ServerArchipelException {
        try {
            ARBalance arbalance = pdARBalance.getPreviousBalance();
            if (arbalance != null) {
                pdARBalance.loadInfo(arbalance);
            }
            return arbalance;
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
            return null;
        }
    }

    /**
     * End balance is total debits minus total credits, each computed at the given decimals;
     * failures are handled and yield 0.0.
     */
    public double getEndBalance() throws ServerArchipelException {
        try {
            double debits = pdARBalance.getEndBalanceDebit(decimals);
            double credits = pdARBalance.getEndBalanceCredit(decimals);
            return (debits - credits);
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
            return 0.0;
        }
    }

    /**
     * debitCredit is "D" or "C" as used by closeFinancialPeriod, and transactionType selects which
     * transactions are summed.
     */
    public double getAmountAR(String debitCredit, int transactionType) throws ServerArchipelException {
        return pdARBalance.getAmountAR(debitCredit, transactionType);
    }

    /**
     * Returns the miscellaneous amount, either the plus or the minus part.
     *
     * @param plus boolean
     * @return double
     * @throws ServerArchipelException
     */
    public double getMiscAmount(boolean plus) throws ServerArchipelException {
        return pdARBalance.getMiscAmount(plus);
    }

    /**
     * Tags open transactions with the new balance id; runs only after the balance record has been
     * created.
     */
    public void updateAllTransactions(long id) throws ServerArchipelException {
        pdARBalance.updateAllTransactions(id);
    }

    public void updateAllRouteControls(long id) throws ServerArchipelException {
        pdARBalance.updateAllRouteControls(id);
    }

    /**
     * Reverses the tagging that updateAllTransactions applied for this balance id.
     */
    public void updateAllTransactionsForReopen(long id) throws ServerArchipelException {
        pdARBalance.updateAllTransactionsForReopen(id);
    }

    public void updateAllRouteControlsForReopen(long id) throws ServerArchipelException {
        pdARBalance.updateAllRouteControlsForReopen(id);

    }
}
