/*
 * Maps table CURRENCY to Currency, with its code, decimals, invoice amount decimals and exchange
 * rate. It also offers a generic one-column date update used through IPDCurrency.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.Currency;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>Currency</code> persistent object class.
 */
@Repository
public final class PDCurrency extends TablePersistenceDelegate<Currency> implements IPDCurrency {

    public PDCurrency() {
        super("CURRENCY",
                "CODE", "code",
                "DECIMALS", "decimals",
                "INVOICEAMOUNTDECIMALS", "invoiceAmountDecimals",
                "EXCHANGERATE", "exchangeRate");
    }

    @Override
    public void updateColumn(String table, String column, long id, Date value) throws ServerArchipelException {
        // The table and column names are joined into the SQL text, while the date and ID are
        // bound. The key column must be named after the table plus "_ID".
        execute("update " + table + " set " + column + " = ? where " + table + "_ID = ?", value, id);
    }
}
