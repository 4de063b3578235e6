package obvatia.proxy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import obvatia.exceptions.ServerArchipelException;

import org.junit.jupiter.api.Test;

/**
 * On the server's own classpath the EFSNet payment module is not there (its stand-in lives in <code>stubs</code>).
 */
class ProxyCreditCardServiceEfsNetWithoutModuleTest {

    @Test
    void withoutThePaymentModuleTheProxyCannotBeMade() {
        ServerArchipelException e = assertThrows(ServerArchipelException.class,
                () -> new ProxyCreditCardServiceEfsNet("https://efsnet.invalid/", "STORE1", "KEY1"));
        // The message names the module jar and its version, so changing either in the proxy's
        // check breaks this assertion.
        assertEquals("Module ABSPaymentServices.jar version 2 was not installed", e.getMessage());
    }
}
