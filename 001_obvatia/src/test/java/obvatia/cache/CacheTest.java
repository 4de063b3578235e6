/*
 * Tests the caching of a transaction and the values kept per session. Each test starts the server
 * on its own in-memory database and stops it afterwards. In the first test, CachingWork loads a
 * CGP batch in a caching transaction, deletes its row through another connection and loads it
 * again. The reload must still give the batch and its workstation, while a plain load then fails.
 * In the second test, a value stored in one session must not be seen from the next session.
 */
package obvatia.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import obvatia.bl.Main;
import obvatia.bl.TestServer;
import obvatia.bl.scan.CGPBatch;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.dal.scan.CGPBatchWork;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SessionCache;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CacheTest {

    @BeforeEach
    void start() throws Exception {
        // nanoTime makes each database name new, so no rows carry over from one test to the next.
        TestServer.startInMemory("cache" + System.nanoTime());
    }

    @AfterEach
    void stop() {
        // Ends the session opened by aSessionKeepsItsOwnValues before the server stops.
        AppServer.endSession();
        Main.stop();
    }

    @Test
    void aCachingTransactionLoadsAnObjectAgainWithoutTheDatabase() throws Exception {
        CGPBatchWork work = Main.getBean(CGPBatchWork.class);
        work.createWorkstation(7, "CGP7");
        long id = work.create(17432001, 7, null).getID();

        // The second load inside CachingWork is served from the cache, although the row is already
        // deleted.
        CGPBatch loaded = Main.getBean(CachingWork.class).loadAgainAfterItsRowIsDeleted(id);

        assertEquals(17432001, loaded.getBatchNumber());
        assertEquals("CGP7", loaded.getSoilWorkstation().getCode());
        // Outside that caching transaction, loading the deleted row fails.
        assertThrows(ServerArchipelException.class, () -> work.load(id));
    }

    @Test
    void aSessionKeepsItsOwnValues() {
        AppServer.startSession(new Session(new SysUserProfile(1)));
        SessionCache.setSessionVariable(CacheTest.class, "plant", 12L);
        assertEquals(12L, (Long) SessionCache.getSessionVariable(CacheTest.class, "plant"));

        AppServer.startSession(new Session(new SysUserProfile(2)));
        // The session of profile 2 does not see the plant that profile 1's session stored, so the
        // default of -1 comes back.
        assertEquals(-1L, SessionCache.getSessionVariableLongType(CacheTest.class, "plant", -1L));
    }
}
