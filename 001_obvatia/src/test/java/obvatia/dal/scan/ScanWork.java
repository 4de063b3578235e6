package obvatia.dal.scan;

import obvatia.bl.scan.ActiveStockLocation;
import obvatia.bl.scan.CGPBatchContents;
import obvatia.bl.scan.CGPSortBoxUniqueItem;
import obvatia.dal.AbsTransactional;
import obvatia.dal.Transaction;
import obvatia.util.SelectionCriteria;

import java.sql.Statement;
import java.util.ArrayList;

import org.springframework.stereotype.Service;

/**
 * A transactional bean of the tests: it puts rows in with SQL and works through the scan delegates.
 */
@Service
@AbsTransactional(doCommit = true)
public class ScanWork {

    private IPDActiveStockLocation pdActiveStockLocation;

    private IPDCGPSortBoxUniqueItem pdCGPSortBoxUniqueItem;

    private IPDCGPBatchContents pdCGPBatchContents;

    public void sql(String... statements) throws Exception {
        try (Statement stmt = Transaction.getConnection().createStatement()) {
            for (String sql : statements)
                stmt.execute(sql);
        }
    }

    /** Adds the contents to their batch; answers their record's ID. */
    public long addContents(CGPBatchContents contents) throws Exception {
        pdCGPBatchContents.create(contents);
        return pdCGPBatchContents.getUnique(contents);
    }

    public ActiveStockLocation createLocation(ActiveStockLocation location) throws Exception {
        pdActiveStockLocation.create(location);
        return location;
    }

    public void storeLocation(ActiveStockLocation location) throws Exception {
        pdActiveStockLocation.store(location);
    }

    public ActiveStockLocation loadLocation(long id) throws Exception {
        ActiveStockLocation location = new ActiveStockLocation(id);
        pdActiveStockLocation.load(location);
        return location;
    }

    public void removeLocation(ActiveStockLocation location) throws Exception {
        pdActiveStockLocation.remove(location);
    }

    public ArrayList<ActiveStockLocation> locations(SelectionCriteria sc) throws Exception {
        return pdActiveStockLocation.getCollection(sc);
    }

    public ActiveStockLocation availableLocation(String schemes, String days) throws Exception {
        return pdActiveStockLocation.getAvailableActiveStockLocation(1, 500, 600, 700, 50, 50, schemes, days);
    }

    public void createSortBoxItem(CGPSortBoxUniqueItem item) throws Exception {
        pdCGPSortBoxUniqueItem.create(item);
    }

    public void storeAndLoadSortBoxItem(CGPSortBoxUniqueItem item) throws Exception {
        pdCGPSortBoxUniqueItem.store(item);
        pdCGPSortBoxUniqueItem.load(item);
    }

    public ArrayList<CGPSortBoxUniqueItem> sortBoxItems(long sortBoxID) throws Exception {
        return pdCGPSortBoxUniqueItem.loadAll(sortBoxID);
    }

    public int countSortBoxItems(long sortBoxID, long uniqueItemID) throws Exception {
        return pdCGPSortBoxUniqueItem.getCGPSortBoxUniqueItemForUIAndSortBox(sortBoxID, uniqueItemID);
    }

    public ArrayList sortBoxItemIDs(long sortBoxID) throws Exception {
        return pdCGPSortBoxUniqueItem.getCGPSortBoxUniqueItemForSortBox(sortBoxID);
    }

    public void removeSortBoxItem(long sortBoxID, long uniqueItemID) throws Exception {
        pdCGPSortBoxUniqueItem.removeCGPSortBoxUniqueItem(sortBoxID, uniqueItemID);
    }
}
