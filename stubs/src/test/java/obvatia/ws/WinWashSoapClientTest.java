package obvatia.ws;

import static org.junit.jupiter.api.Assertions.assertEquals;

import obvatia.stubs.winwash.WinWashStandIn;
import obvatia.ws.WinWashRequest.Method;
import obvatia.ws.winwash.BatchInfo;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.xml.ws.Endpoint;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The server's WinWash client against a new WinWash stand-in for each test, published on a free port of this machine.
 */
class WinWashSoapClientTest {

    private Endpoint endpoint;
    private WinWashSoapClient client;

    @BeforeEach
    void publish() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        String address = "http://127.0.0.1:" + port + "/WinWashServer/WinWashSoap";
        endpoint = WinWashStandIn.publish(address);
        client = new WinWashSoapClient(null, new URL(address + "?wsdl"));
    }

    @AfterEach
    void stop() {
        endpoint.stop();
    }

    private WinWashResponse call(Method method, Consumer<WinWashRequest> values) throws Exception {
        WinWashRequest request = new WinWashRequest(method);
        values.accept(request);
        return client.processRequest(request);
    }

    private static WinWashRequest batch(WinWashRequest r, int batchID, String route) {
        r.setTeamNumber(2);
        r.setBatchID(batchID);
        r.setWashProgramme(4);
        r.setRoute(route);
        return r;
    }

    @Test
    void batchStartedInACartIsFoundThereUntilItIsCalledOffToATable() throws Exception {
        call(Method.logon, r -> { r.setTableNumber(4); r.setTeamNumber(2); });
        assertEquals(1, call(Method.wspActive, r -> { }).getIntResponse());

        call(Method.startBatchInCart, r -> batch(r, 1001, "R12").setCartNumber(31));
        assertEquals(List.of(1001), call(Method.getBatchFromCart, r -> r.setCartNumber(31)).getListResponse());
        call(Method.startBatch, r -> batch(r, 1002, "R12").setLiftNumber(4));
        call(Method.startBatch, r -> batch(r, 1002, "R12").setLiftNumber(4));
        assertEquals("Batch 1002 is already started", call(Method.getResultOfLastMethodCall, r -> { }).getStrResponse());
        assertEquals("1001@31 1002@4", route("R12"));

        assertEquals(1001, call(Method.callOffCleanBatch, r -> r.setTableNumber(4)).getIntResponse());
        assertEquals(List.of(), call(Method.getBatchFromCart, r -> r.setCartNumber(31)).getListResponse());
        assertEquals(1002, call(Method.callOffCleanBatch, r -> r.setTableNumber(4)).getIntResponse());
        assertEquals(0, call(Method.callOffCleanBatch, r -> r.setTableNumber(4)).getIntResponse());
        assertEquals(List.of(1001, 1002), call(Method.getBatchesOfHCTable, r -> r.setTableNumber(4)).getListResponse());
        assertEquals(1002, call(Method.getLastBatch, r -> r.setTableNumber(4)).getIntResponse());
        assertEquals("1001@4 1002@4", route("R12"));

        call(Method.logoff, r -> r.setTableNumber(4));
        assertEquals(0, call(Method.wspActive, r -> { }).getIntResponse());
    }

    @Test
    void articlesScannedAtALiftWeighOnItUntilItsBatchIsStarted() throws Exception {
        call(Method.storeBarCode, r -> { r.setBarCode(7001); r.setWorkLocation("6"); });
        call(Method.storeBarCode, r -> { r.setBarCode(7001); r.setWorkLocation("6"); });
        call(Method.storeArticleInformationHighCare, r -> {
            r.setBarCode(7002); r.setWorkLocation("6"); r.setCustomerNumber(55); r.setBoxNumber(3); r.setRoute("R7");
            r.setSorting("A"); r.setItemName("Jacket"); r.setArticleNumberAndSize("4410-52");
        });
        assertEquals(2 * WinWashStandIn.ARTICLE_WEIGHT, call(Method.getWeight, r -> r.setLiftNumber(6)).getDoubleResponse(), 1e-9);
        assertEquals(8, call(Method.getWeightInt, r -> r.setLiftNumber(6)).getIntResponse());

        call(Method.startBatch, r -> batch(r, 2001, "R7").setLiftNumber(6));
        assertEquals(0, call(Method.getWeightInt, r -> r.setLiftNumber(6)).getIntResponse());
    }

    private String route(String route) throws Exception {
        List<?> infos = call(Method.getBatchesOfRoute, r -> r.setRoute(route)).getListResponse();
        return infos.stream().map(i -> ((BatchInfo) i).getBatchID() + "@" + ((BatchInfo) i).getLocationCode())
                .collect(Collectors.joining(" "));
    }
}
