/*
 * Reads and changes the AR figures that a balance of the session's current business unit is made
 * of: summed transaction amounts, a check of route control payments against the invoices at their
 * stops, and the links that attach open transactions and route controls to a balance. A
 * transaction or route control is open while its ARBALANCE_ID is null. The two updateAll methods
 * close them under a balance, and the reopen methods clear that link again.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.ARBalance;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListener;

import java.sql.Date;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>ARBalance</code> persistent object class. The
 * AR transactions of a business unit are those of the customers it is the default business unit of; its route
 * controls those of its plant.
 */
@Repository
public final class PDARBalance extends TablePersistenceDelegate<ARBalance> implements IPDARBalance {

    /**
     * Begins with " from" and binds only the business unit ID. sum puts a select in front of it,
     * and updateAllTransactions cuts " from ARTRANSACTION" off by its length, so that leading text
     * must not change.
     */
    private static final String TRANSACTIONS = " from ARTRANSACTION where CUSTOMER_ID in (select CUSTOMER_ID from CUSTOMER where DEFAULTBUSINESSUNIT_ID = ?)";

    private static final String OPEN_TRANSACTIONS = TRANSACTIONS + " and ARBALANCE_ID is null";

    /**
     * Has no where of its own, which updateAllRouteControls adds. checkAmounts1 trims it and
     * qualifies it with RC, which relies on " PLANT_ID =" occurring once; the subquery's PLANT_ID
     * is followed by from, so it does not match.
     */
    private static final String OPEN_ROUTECONTROLS = " ARBALANCE_ID is null and PLANT_ID = (select PLANT_ID from BUSINESSUNIT where BUSINESSUNIT_ID = ?)";

    public PDARBalance() {
        super("ARBALANCE",
                "BUSINESSUNIT_ID", "businessUnit",
                "STARTDATE", "startDate",
                "ENDDATE", "endDate",
                "STARTBALANCE", "startBalance",
                "ENDBALANCE", "endBalance",
                "INVOICEAMOUNT", "invoiceAmount",
                "PAYMENTSAMOUNT", "paymentsAmount",
                "DISCOUNTSAMOUNT", "discountsAmount",
                "MISCPLUSAMOUNT", "miscPlusAmount",
                "MISCMINAMOUNT", "miscMinAmount");
    }

    private long businessUnitID() {
        return getSession().getCurrentBusinessUnit().getID();
    }

    /**
     * coalesce makes the single aggregate row carry 0 when no transaction matches, and reading
     * through Number accepts whatever numeric type the driver returns.
     */
    private double sum(String sql, Object... values) throws ServerArchipelException {
        Object sum = queryRows("select coalesce(sum(AMOUNT), 0)" + sql, values).get(0)[0];
        return ((Number) sum).doubleValue();
    }

    @Override
    public boolean isFirstRecord() throws ServerArchipelException {
        return getPreviousBalance() == null;
    }

    @Override
    public ARBalance getPreviousBalance() throws ServerArchipelException {
        // Sorts the latest end date first, with the higher ID breaking a tie. Only the ID is read
        // into the returned object, and null (the unit has no balance yet) is what isFirstRecord
        // tests.
        ArrayList<Object[]> rows = queryRows("select ARBALANCE_ID from ARBALANCE where BUSINESSUNIT_ID = ? order by ENDDATE desc, ARBALANCE_ID desc", businessUnitID());
        return rows.isEmpty() ? null : new ARBalance(((Number) rows.get(0)[0]).longValue());
    }

    @Override
    public double getEndBalanceDebit(int decimals) throws ServerArchipelException {
        // Unlike getAmountAR, this counts every debit of the unit, whether or not it is attached
        // to a balance.
        return ABSUtil.round(sum(TRANSACTIONS + " and DEBITCREDIT = 'D'", businessUnitID()), decimals);
    }

    @Override
    public double getEndBalanceCredit(int decimals) throws ServerArchipelException {
        return ABSUtil.round(sum(TRANSACTIONS + " and DEBITCREDIT = 'C'", businessUnitID()), decimals);
    }

    @Override
    public double getAmountAR(String debitCredit, int transactionType) throws ServerArchipelException {
        return sum(OPEN_TRANSACTIONS + " and DEBITCREDIT = ? and ARTRANSACTIONTYPE = ?", businessUnitID(), debitCredit, transactionType);
    }

    @Override
    public double getMiscAmount(boolean plus) throws ServerArchipelException {
        // plus sums open debits, otherwise open credits, of every type other than 1, 4 and 5.
        return sum(OPEN_TRANSACTIONS + " and DEBITCREDIT = ? and ARTRANSACTIONTYPE not in (1, 4, 5)", businessUnitID(), plus ? "D" : "C");
    }

    @Override
    public boolean checkAmounts1(ProxyCallbackProgressListener proxyPL, int decimals) throws ServerArchipelException {
        boolean ok = true;
        // Gives one row per open route control, by driving date and route number. Each row holds
        // its two stored payment totals, then the debit AR sums of its stops' invoices with
        // original collection type 1 and type 2. The left join keeps a control that has no route.
        for (Object[] row : queryRows("select RC.DRIVINGDATE, R.ROUTENUMBER, coalesce(RC.TOTALCODPAYTHISAMNT, 0), coalesce(RC.TOTALCHARGEPAYTHISAMNT, 0),"
                + " (select coalesce(sum(T.AMOUNT), 0) from ARTRANSACTION T, INVOICEHEADER I, STOP S where T.INVOICEHEADER_ID = I.INVOICEHEADER_ID"
                + " and I.STOP_ID = S.STOP_ID and S.ROUTECONTROL_ID = RC.ROUTECONTROL_ID and T.DEBITCREDIT = 'D' and I.ORIGINALCOLLECTIONTYPE = 1),"
                + " (select coalesce(sum(T.AMOUNT), 0) from ARTRANSACTION T, INVOICEHEADER I, STOP S where T.INVOICEHEADER_ID = I.INVOICEHEADER_ID"
                + " and I.STOP_ID = S.STOP_ID and S.ROUTECONTROL_ID = RC.ROUTECONTROL_ID and T.DEBITCREDIT = 'D' and I.ORIGINALCOLLECTIONTYPE = 2)"
                + " from ROUTECONTROL RC left join ROUTE R on R.ROUTE_ID = RC.ROUTE_ID where RC." + OPEN_ROUTECONTROLS.trim().replace(" PLANT_ID =", " RC.PLANT_ID =")
                + " order by RC.DRIVINGDATE, R.ROUTENUMBER", businessUnitID())) {
            double[] amounts = new double[4];
            for (int i = 0; i < 4; i++)
                amounts[i] = ABSUtil.round(((Number) row[i + 2]).doubleValue(), decimals);
            // Shows the date as yyyy-mm-dd and puts each stored total beside the AR sum it is
            // checked against.
            proxyPL.setMessage(ABSUtil.rightPad(String.valueOf(new Date(((java.util.Date) row[0]).getTime())), 14, ' ')
                    + ABSUtil.rightPad(String.valueOf(row[1]), 8, ' ')
                    + ABSUtil.LeftPad(String.valueOf(amounts[0]), 15, ' ') + "   " + ABSUtil.LeftPad(String.valueOf(amounts[2]), 15, ' ')
                    + "   " + ABSUtil.LeftPad(String.valueOf(amounts[1]), 18, ' ') + "   " + ABSUtil.LeftPad(String.valueOf(amounts[3]), 18, ' '));
            // Each pair is rounded the same way before the exact comparison. ok only accumulates,
            // so every control is still listed after a mismatch, and with no open controls the
            // check passes.
            ok &= amounts[0] == amounts[2] && amounts[1] == amounts[3];
        }
        return ok;
    }

    @Override
    public void updateAllTransactions(long arBalanceID) throws ServerArchipelException {
        // Binds the balance ID first, then the unit ID of the where clause that is left after the
        // cut.
        execute("update ARTRANSACTION set ARBALANCE_ID = ?" + OPEN_TRANSACTIONS.substring(" from ARTRANSACTION".length()), arBalanceID, businessUnitID());
    }

    @Override
    public void updateAllRouteControls(long arBalanceID) throws ServerArchipelException {
        execute("update ROUTECONTROL set ARBALANCE_ID = ? where" + OPEN_ROUTECONTROLS, arBalanceID, businessUnitID());
    }

    @Override
    public void updateAllTransactionsForReopen(long arBalanceID) throws ServerArchipelException {
        // Detaches by balance ID alone, whatever the business unit.
        execute("update ARTRANSACTION set ARBALANCE_ID = null where ARBALANCE_ID = ?", arBalanceID);
    }

    @Override
    public void updateAllRouteControlsForReopen(long arBalanceID) throws ServerArchipelException {
        execute("update ROUTECONTROL set ARBALANCE_ID = null where ARBALANCE_ID = ?", arBalanceID);
    }
}
