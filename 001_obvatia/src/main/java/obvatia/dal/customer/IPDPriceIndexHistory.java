package obvatia.dal.customer;

import obvatia.bl.customer.PriceIndexHistory;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

/**
 * The persistence of the history of price indexes: their percentages from date to date.
 */
public interface IPDPriceIndexHistory {

    long create(PriceIndexHistory po) throws ServerArchipelException;

    void store(PriceIndexHistory po) throws ServerArchipelException;

    void loadInfo(PriceIndexHistory po) throws ServerArchipelException;

    void remove(PriceIndexHistory po) throws ServerArchipelException;

    ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException;

    /** The history of the price index. */
    ArrayList loadAll(long priceIndexID) throws ServerArchipelException;
}
