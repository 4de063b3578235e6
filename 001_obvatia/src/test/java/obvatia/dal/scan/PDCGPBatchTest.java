/*
 * Tests the CGP batch delegate through `CGPBatchWork`. Every test starts its own in-memory
 * database with workstation 7 (CGP7), so no test sees another test's batches. The checks cover
 * storing and reloading a batch, picking the last batch of a workstation, finding the highest
 * sequence number for a year, week and region, and undoing writes that fail or are never
 * committed.
 */
package obvatia.dal.scan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.Main;
import obvatia.bl.TestServer;
import obvatia.bl.scan.CGPBatch;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Timestamp;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PDCGPBatchTest {

    private CGPBatchWork work;

    @BeforeEach
    void start() throws Exception {
        // `System.nanoTime()` gives each test a database name of its own.
        TestServer.startInMemory("cgpbatch" + System.nanoTime());
        work = Main.getBean(CGPBatchWork.class);
        work.createWorkstation(7, "CGP7");
    }

    @AfterEach
    void stop() {
        Main.stop();
    }

    @Test
    void createdBatchIsStoredAndLoadedBackWithItsWorkstation() throws Exception {
        CGPBatch batch = work.create(17432001, 7, null);
        batch.setWeight(40.25);
        batch.setCartNumber(3);
        work.store(batch);

        CGPBatch loaded = work.load(batch.getID());
        assertEquals(17432001, loaded.getBatchNumber());
        assertEquals(40.25, loaded.getWeight());
        assertEquals(3, loaded.getCartNumber());
        // The workstation code comes from the WORKSTATION row, so `load` is expected to fill in
        // the referenced workstation, not just its ID.
        assertEquals("CGP7", loaded.getSoilWorkstation().getCode());
        assertTrue(loaded.getAllCGPBatchContents().isEmpty());
    }

    @Test
    void lastBatchIsTheOneTheWorkstationSortedLast() throws Exception {
        // The batch cleaned at 09:00 is expected to be returned, not the one without a clean
        // timestamp that was created after it. Workstation 8 has no batches, so its result is
        // null.
        work.create(17432001, 7, Timestamp.valueOf("2026-12-01 08:00:00"));
        CGPBatch last = work.create(17432002, 7, Timestamp.valueOf("2026-12-01 09:00:00"));
        work.create(17432003, 7, null);

        assertEquals(last.getID(), work.getLastBatch(7).getID());
        assertNull(work.getLastBatch(8));
    }

    @Test
    void highestSequenceNumberIsTakenFromTheYearWeekAndRegion() throws Exception {
        // The batch numbers read as year 17, week 43, region 2 with sequences 005 and 011, plus
        // 17433099 with region 3. Year 17, week 43, region 2 therefore gives "011", and week 44
        // gives null.
        work.create(17432005, 7, null);
        work.create(17432011, 7, null);
        work.create(17433099, 7, null);

        assertEquals("011", work.highestSequenceNumber("17", "43", 2));
        assertNull(work.highestSequenceNumber("17", "44", 2));
    }

    @Test
    void failureInsideTheBeanRollsItsWritesBack() throws Exception {
        // The `IllegalStateException` thrown inside the bean is expected to arrive as a
        // `ServerArchipelException`, with the batch it created rolled back.
        assertThrows(ServerArchipelException.class, () -> work.createAndFail(17432001, 7));
        assertTrue(work.all().isEmpty());
    }

    @Test
    void workThatIsNotCommittedIsNotKept() throws Exception {
        // Ten creates are left uncommitted and one is committed, so only that one batch is
        // expected to remain.
        for (int i = 0; i < 10; i++)
            work.createWithoutCommit(17432001 + i, 7);
        work.create(17439999, 7, null);

        assertEquals(1, work.all().size());
    }
}
