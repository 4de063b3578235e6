/*
 * Tests how a server process reports its progress to a callback object that the caller reads.
 * ProgressWork sends one message per step and then ends the process, and CallbackManager hands out
 * the messages from a given index. Each test runs on its own in-memory database.
 */
package obvatia.callback;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.Main;
import obvatia.bl.TestServer;
import obvatia.util.ProcessCancelledException;

import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ProgressCallbackTest {

    @BeforeEach
    void start() throws Exception {
        TestServer.startInMemory("progress" + System.nanoTime());
    }

    @AfterEach
    void stop() {
        Main.stop();
    }

    @Test
    void theCallerGetsTheProgressOfTheProcessFromItsLastMessageOn() throws Exception {
        // Three steps give the messages "step 1", "step 2" and "step 3", followed by the end of
        // the process.
        Main.getBean(ProgressWork.class).run(new CallbackObject("export-1"), 3);

        // Starting from index 1 skips "step 1", so the caller gets the last two messages and the
        // ended flag.
        CallbackObjectUpdate update = CallbackManager.getInstance().getCallbackObjectUpdate("export-1", 1, false);
        assertEquals(Arrays.asList("step 2", "step 3"), update.getMessages());
        assertTrue(update.isProcessEnded());
        assertEquals(3, CallbackManager.getInstance().getCallbackObjectUpdate("export-1", 0, true).getMessages().size());
    }

    @Test
    void aProcessTheCallerCancelledStopsAtItsNextMessage() throws Exception {
        CallbackObject pl = new CallbackObject("export-2");
        // The callback object is registered and cancelled before the process runs.
        CallbackManager.getInstance().addCallbackObject(pl);
        CallbackManager.getInstance().cancelCallbackObject("export-2");

        assertThrows(ProcessCancelledException.class, () -> Main.getBean(ProgressWork.class).run(pl, 3));
        // One message was kept before the cancellation was raised, and the process never reached
        // its end.
        CallbackObjectUpdate update = CallbackManager.getInstance().removeCallbackObject("export-2").createUpdate(0);
        assertEquals(1, update.getMessages().size());
        assertFalse(update.isProcessEnded());
    }
}
