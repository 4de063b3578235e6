package obvatia.dal.customer;

import obvatia.bl.customer.PriceListPerMarketSegment;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * The persistence of the general price lists of market segments.
 */
public interface IPDPriceListPerMarketSegment {

    long create(PriceListPerMarketSegment po) throws ServerArchipelException;

    void store(PriceListPerMarketSegment po) throws ServerArchipelException;

    void load(PriceListPerMarketSegment po) throws ServerArchipelException;

    void remove(PriceListPerMarketSegment po) throws ServerArchipelException;

    /** The price lists of the market segment, by currency code and price type. */
    ArrayList loadAll(long marketSegmentID) throws ServerArchipelException;
}
