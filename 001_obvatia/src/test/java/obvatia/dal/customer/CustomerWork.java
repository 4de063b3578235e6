package obvatia.dal.customer;

import obvatia.bl.customer.PriceIndexHistory;
import obvatia.bl.customer.PriceListPerMarketSegment;
import obvatia.bl.customer.PriceUpdateHistory;
import obvatia.dal.AbsTransactional;
import obvatia.dal.Transaction;
import obvatia.util.SelectionCriteria;

import java.sql.Statement;
import java.util.ArrayList;

import org.springframework.stereotype.Service;

/**
 * A transactional bean of the tests: it puts rows in with SQL and works through the customer delegates.
 */
@Service
@AbsTransactional(doCommit = true)
public class CustomerWork {

    private IPDPriceIndexHistory pdPriceIndexHistory;

    private IPDPriceListPerMarketSegment pdPriceListPerMarketSegment;

    private IPDPriceUpdateHistory pdPriceUpdateHistory;

    public void sql(String... statements) throws Exception {
        try (Statement stmt = Transaction.getConnection().createStatement()) {
            for (String sql : statements)
                stmt.execute(sql);
        }
    }

    public void createIndexHistory(PriceIndexHistory history) throws Exception {
        pdPriceIndexHistory.create(history);
    }

    public void storeIndexHistory(PriceIndexHistory history) throws Exception {
        pdPriceIndexHistory.store(history);
    }

    public void loadIndexHistory(PriceIndexHistory history) throws Exception {
        pdPriceIndexHistory.loadInfo(history);
    }

    public void removeIndexHistory(PriceIndexHistory history) throws Exception {
        pdPriceIndexHistory.remove(history);
    }

    public ArrayList indexHistories(SelectionCriteria sc) throws Exception {
        return pdPriceIndexHistory.getCollection(sc);
    }

    public ArrayList indexHistoriesOf(long priceIndexID) throws Exception {
        return pdPriceIndexHistory.loadAll(priceIndexID);
    }

    public void createPriceList(PriceListPerMarketSegment priceList) throws Exception {
        pdPriceListPerMarketSegment.create(priceList);
    }

    public void storeAndLoadPriceList(PriceListPerMarketSegment priceList) throws Exception {
        pdPriceListPerMarketSegment.store(priceList);
        pdPriceListPerMarketSegment.load(priceList);
    }

    public void removePriceList(PriceListPerMarketSegment priceList) throws Exception {
        pdPriceListPerMarketSegment.remove(priceList);
    }

    public ArrayList priceListsOf(long marketSegmentID) throws Exception {
        return pdPriceListPerMarketSegment.loadAll(marketSegmentID);
    }

    public void createUpdateHistory(PriceUpdateHistory history) throws Exception {
        pdPriceUpdateHistory.create(history);
    }

    public void storeUpdateHistory(PriceUpdateHistory history) throws Exception {
        pdPriceUpdateHistory.store(history);
    }

    public void removeUpdateHistory(PriceUpdateHistory history) throws Exception {
        pdPriceUpdateHistory.remove(history);
    }

    public ArrayList updateHistories(SelectionCriteria sc) throws Exception {
        return pdPriceUpdateHistory.dynamicGetCollection(sc);
    }
}
