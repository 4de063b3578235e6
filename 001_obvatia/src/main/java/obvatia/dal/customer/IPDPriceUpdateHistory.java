package obvatia.dal.customer;

import obvatia.bl.customer.PriceUpdateHistory;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

/**
 * The persistence of the history of price updates: each price a run of a price update changed.
 */
public interface IPDPriceUpdateHistory {

    long create(PriceUpdateHistory po) throws ServerArchipelException;

    void store(PriceUpdateHistory po) throws ServerArchipelException;

    void remove(PriceUpdateHistory po) throws ServerArchipelException;

    ArrayList<PriceUpdateHistory> getCollection(SelectionCriteria sc) throws ServerArchipelException;

    /**
     * The history lines the criteria select (conditions <code>fromProcessingDate</code>,
     * <code>toProcessingDate</code>, <code>plant</code>, <code>chain</code>, <code>customer</code>,
     * <code>fromStartDatePU</code>, <code>toStartDatePU</code>, <code>princeIndexCode</code>,
     * <code>fromUpdatePerc</code>, <code>toUpdatePerc</code>, <code>adjustmentType</code>), with the rows and
     * columns they ask for; only their number when the criteria ask for the count.
     */
    ArrayList dynamicGetCollection(SelectionCriteria sc) throws ServerArchipelException;
}
