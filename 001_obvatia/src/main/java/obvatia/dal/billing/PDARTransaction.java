/*
 * Persists AR transactions and sums a customer's open amounts into aging buckets.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.ARAgingControlDTO;
import obvatia.bl.billing.ARTransaction;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>ARTransaction</code> persistent object class.
 */
@Repository
public final class PDARTransaction extends TablePersistenceDelegate<ARTransaction> implements IPDARTransaction {

    public PDARTransaction() {
        super("ARTRANSACTION",
                "CUSTOMER_ID", "customer",
                "ARTRANSACTIONTYPE", "ARTransactionType",
                "DEBITCREDIT", "debitCredit",
                "ARTRANSACTIONDATE", "artransactionDate",
                "AMOUNT", "amount",
                "OPENAMOUNT", "openAmount",
                "REMITIDENTIFICATION", "remitIdentification");
    }

    @Override
    public ARAgingControlDTO getAgingAmountsForAUS(long customerID) throws ServerArchipelException {
        ARAgingControlDTO aging = new ARAgingControlDTO();
        // Reads only transactions with an open amount. The day count runs from the transaction
        // date to today, so a future date gives a negative count, which lands in current.
        for (Object[] row : queryRows("select DEBITCREDIT, datediff('DAY', ARTRANSACTIONDATE, current_date), OPENAMOUNT from ARTRANSACTION"
                + " where CUSTOMER_ID = ? and OPENAMOUNT <> 0", customerID)) {
            double open = ((Number) row[2]).doubleValue();
            long days = ((Number) row[1]).longValue();
            // Credits go to unapplied whatever their age; everything else is bucketed by age with
            // exclusive upper bounds. 29 days is current and 30 to 59 goes to amount30; for
            // example, a debit 45 days old with 100 open adds 100 to amount30. 120 days or more
            // goes to amount120.
            if ("C".equals(row[0]))
                aging.setAmountUnapplied(aging.getAmountUnapplied() + open);
            else if (days < 30)
                aging.setAmountCurrent(aging.getAmountCurrent() + open);
            else if (days < 60)
                aging.setAmount30(aging.getAmount30() + open);
            else if (days < 90)
                aging.setAmount60(aging.getAmount60() + open);
            else if (days < 120)
                aging.setAmount90(aging.getAmount90() + open);
            else
                aging.setAmount120(aging.getAmount120() + open);
        }
        return aging;
    }
}
