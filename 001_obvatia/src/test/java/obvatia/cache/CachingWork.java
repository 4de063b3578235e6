package obvatia.cache;

import obvatia.bl.scan.CGPBatch;
import obvatia.dal.AbsTransactional;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.scan.IPDCGPBatch;

import java.sql.Connection;
import java.sql.Statement;

import org.springframework.stereotype.Service;

/**
 * A transactional bean of the tests that loads CGP batches in a transaction that caches them.
 */
@Service
@AbsTransactional
public class CachingWork {

    private IPDCGPBatch pdCGPBatch;

    /** Loads the batch, deletes its row through another connection, and loads it again. */
    public CGPBatch loadAgainAfterItsRowIsDeleted(long id) throws Exception {
        Transaction.startCaching(CGPBatch.class);
        pdCGPBatch.load(new CGPBatch(id));
        try (Connection other = TransactionManager.getInstance().createConnection(); Statement stmt = other.createStatement()) {
            stmt.executeUpdate("delete from CGPBATCH where CGPBATCH_ID = " + id);
        }
        CGPBatch again = new CGPBatch(id);
        pdCGPBatch.load(again);
        return again;
    }
}
