/*
 * Tests the billing data access that links reason codes to route transaction types, against an
 * in-memory server. Setup opens a session with profile 5 and language 1, then seeds transaction
 * type 301 and reason codes 1 to 3. The single test stores links for type 301, stores them again
 * with changed flags, and checks each query against that seed. All data access calls go through
 * the shared TestWork bean, and the session is closed before the server stops.
 */
package obvatia.dal.billing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import obvatia.bl.Main;
import obvatia.bl.TestServer;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.billing.RouteTransTypeReasonCode;
import obvatia.bl.customer.Language;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.dal.TestWork;
import obvatia.dto.ra.TransactionTypeReasonDTO;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BillingTest {

    /**
     * Set once in start and shared with the test, so it is null until start has run.
     */
    private static TestWork work;

    @BeforeAll
    static void start() throws Exception {
        TestServer.startInMemory("billing");
        Session session = new Session(new SysUserProfile(5));
        session.setCurrentLanguage(new Language(1));
        AppServer.startSession(session);
        work = Main.getBean(TestWork.class);
        // Codes 1 and 2 carry GARMENTREASON 'Y', while code 3 carries an INVENTORYTRIGGER instead.
        // Only code 1 gets a description, and it is in language 1, the session's language.
        work.sql("insert into ROUTETRANSACTIONTYPE (ROUTETRANSACTIONTYPE_ID, CODE) values (301, 'SWAP')",
                "insert into REASONCODE (REASONCODE_ID, CODE, GARMENTREASON, EXPORTTOHANDHELD) values (1, 'TORN', 'Y', 'Y')",
                "insert into REASONCODE (REASONCODE_ID, CODE, GARMENTREASON, EXPORTTOHANDHELD) values (2, 'LOST', 'Y', 'N')",
                "insert into REASONCODE (REASONCODE_ID, CODE, INVENTORYTRIGGER, EXPORTTOHANDHELD) values (3, 'COUNT', 10, 'Y')",
                "insert into REASONCODE_DESC (REASONCODE_ID, LANGUAGE_ID, DESCRIPTION) values (1, 1, 'Torn')");
    }

    @AfterAll
    static void stop() {
        AppServer.endSession();
        Main.stop();
    }

    @Test
    void reasonCodesOfRouteTransactionTypes() throws Exception {
        IPDRouteTransTypeReasonCode pd = Main.getBean(IPDRouteTransTypeReasonCode.class);
        // Wrapped in an ArrayList because List.of gives an unmodifiable list.
        List<RouteTransTypeReasonCode> codes = new ArrayList<>(List.of(reasonCode(1, 'I'), reasonCode(2, 'I')));
        work.run(() -> { pd.storeAll(301, codes); return null; });
        // Stores type 301 again, with flag 'U' for code 1 and 'D' for code 2. The assertions below
        // expect only code 1 to remain.
        work.run(() -> { pd.storeAll(301, List.of(reasonCode(1, 'U'), reasonCode(2, 'D'))); return null; });

        List<RouteTransTypeReasonCode> loaded = work.run(() -> pd.loadAll(301));
        assertEquals(1, loaded.size());
        assertEquals("TORN", loaded.get(0).getReasonCode().getCode());
        assertEquals("Torn", loaded.get(0).getReasonCode().getDescription(1));
        assertEquals(List.of("TORN"), codes(work.run(() -> pd.getReasonCodesForSpecificRouteTransactionType(301))));
        // Type 0 is expected to give all three seeded reason codes, not a filtered set.
        assertEquals(3, work.run(() -> pd.getReasonCodesForSpecificRouteTransactionType(0)).size());
        assertEquals(List.of("TORN"), codes(work.run(() -> pd.getAvailableReasonCodesForRouteTrans(301))));
        // Type 310 has no seeded row, and only COUNT is expected, the one code seeded with an
        // INVENTORYTRIGGER.
        assertEquals(List.of("COUNT"), codes(work.run(() -> pd.getAvailableReasonCodesForRouteTrans(310))));
        TransactionTypeReasonDTO dto = work.run(() -> pd.getAllTransTypeReasonCodesForRA()).get(0);
        assertEquals(List.of(301L, 1L), List.of(dto.getTransactionType_ID(), dto.getReasonCode_id()));
    }

    /**
     * Every link built here belongs to transaction type 301, whatever reasonCodeID is passed.
     */
    private static RouteTransTypeReasonCode reasonCode(long reasonCodeID, char dbFlag) {
        RouteTransTypeReasonCode code = new RouteTransTypeReasonCode(301);
        code.setReasonCode(new ReasonCode(reasonCodeID));
        code.setDbFlag(dbFlag);
        return code;
    }

    private static List<String> codes(List<?> reasonCodes) {
        List<String> codes = new ArrayList<>();
        // Each element must be a ReasonCode, otherwise the cast throws ClassCastException.
        for (Object code : reasonCodes)
            codes.add(((ReasonCode) code).getCode());
        return codes;
    }
}
