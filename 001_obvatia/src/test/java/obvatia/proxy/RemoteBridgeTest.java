/*
 * Starts a server on an in-memory H2 database, inserts a plant, a business unit, two users and a
 * workstation, and then talks to the server as clients do, through ProxyAppServer on its port at
 * localhost. One test logs two clients in side by side and reads a user's business unit, plant and
 * a workstation through each, then reaches the server by a fresh bridge lookup as an IAppServer
 * proxy. The other test checks that a wrong password and an unknown workstation raise
 * ServerArchipelException.
 */
package obvatia.proxy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import obvatia.bl.Main;
import obvatia.bl.TestServer;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.IAppServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Clients call the server started as the README starts it, over its RMI bridge on loopback.
 */
class RemoteBridgeTest {

    private static final String DB = "jdbc:h2:mem:bridge;MODE=Oracle;DB_CLOSE_DELAY=-1";

    private static int port;

    @BeforeAll
    static void start() throws Exception {
        TestServer.start(DB);
        // The port is read from the running server, so the clients connect wherever it is
        // listening.
        port = AppServer.getInstance().getPortNumber();
        try (Connection con = DriverManager.getConnection(DB, "obvatia", "obvatia"); Statement stmt = con.createStatement()) {
            stmt.executeUpdate("insert into PLANT (PLANT_ID, CODE) values (3, 'P3')");
            stmt.executeUpdate("insert into BUSINESSUNIT (BUSINESSUNIT_ID, CODE, PLANT_ID) values (5, 'BU5', 3)");
            // ANNA carries a full name and BOB none; the assertions read ANNA's name, business
            // unit and plant back through the proxy.
            stmt.executeUpdate("insert into SYSUSERPROFILE (SYSUSERPROFILE_ID, NAME, FULLNAME, PASSWORD, BUSINESSUNIT_ID) values (7, 'ANNA', 'Anna Berg', 'secret', 5)");
            stmt.executeUpdate("insert into SYSUSERPROFILE (SYSUSERPROFILE_ID, NAME, PASSWORD, BUSINESSUNIT_ID) values (8, 'BOB', 'pw', 5)");
            stmt.executeUpdate("insert into WORKSTATION (WORKSTATION_ID, CODE) values (9, 'WS9')");
        }
    }

    @AfterAll
    static void stop() {
        Main.stop();
    }

    @Test
    void twoClientsLogInAndGetWhatTheDatabaseHolds() throws Exception {
        // Two connections, so logins and calls on one can be checked against the other.
        ProxyAppServer first = ProxyAppServer.connect("localhost", port);
        ProxyAppServer second = ProxyAppServer.connect("localhost", port);

        SysUserProfile anna = first.login("ANNA", "secret");
        assertEquals("Anna Berg", anna.getFullName());
        assertEquals("BU5", anna.getBusinessUnit().getCode());
        assertEquals("P3", anna.getBusinessUnit().getPlant().getCode());
        // BOB is user 8.
        assertEquals(8, second.login("BOB", "pw").getID());
        assertEquals(9, first.getAppServerMgr().getWorkstation("WS9").getID());
        assertEquals(9, second.getAppServerMgr().getWorkstation("WS9").getID());

        // as the load balancer reaches a peer: a new look-up and the server's own session
        IRemoteBridge bridge = ProxyAppServerCommon.retreiveRemoteBridge(false, "localhost", port);
        // Calls on this proxy go through bridge::invoke; getting the port back checks that the
        // lookup reached the same server.
        IAppServer appServer = (IAppServer) ProxyAppServer.createProxy(IAppServer.class, bridge::invoke, null);
        assertEquals(port, appServer.getPortNumber());
    }

    @Test
    void aWrongPasswordAndAnUnknownWorkstationAreRefused() throws Exception {
        ProxyAppServer client = ProxyAppServer.connect("localhost", port);
        ServerArchipelException e = assertThrows(ServerArchipelException.class, () -> client.login("ANNA", "wrong"));
        // The message is compared word for word.
        assertEquals("The user name or password is wrong.", e.getMessage());
        assertThrows(ServerArchipelException.class, () -> client.getAppServerMgr().getWorkstation("NONE"));
    }
}
