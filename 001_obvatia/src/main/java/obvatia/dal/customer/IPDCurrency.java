package obvatia.dal.customer;

import obvatia.bl.customer.Currency;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;

/**
 * The persistence of currencies.
 */
public interface IPDCurrency {

    void load(Currency po) throws ServerArchipelException;

    void loadInfo(Currency po) throws ServerArchipelException;

    /** Sets the column of the record of the table with the ID to the date. */
    void updateColumn(String table, String column, long id, Date value) throws ServerArchipelException;
}
