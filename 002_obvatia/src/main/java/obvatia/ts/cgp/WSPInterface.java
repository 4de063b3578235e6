package obvatia.ts.cgp;

import obvatia.proxy.ProxyAppServer;
import obvatia.util.ExceptionHandler;
import obvatia.ws.WinWashRequest;
import obvatia.ws.WinWashRequest.Method;
import obvatia.ws.WinWashResponse;
import obvatia.ws.WinWashSoapClient;

import java.net.URL;

/**
 * The CGP station's link to the washing line's WinWash service (WSP): whether it runs, the weight on a table's lift,
 * the batches started from a table or in a cart, and the clean batches called off to a table. Its address is the
 * <code>WINWASHURL</code> of <code>Config/absclient.properties</code>.
 */
public class WSPInterface {

    private static WSPInterface instance;

    private final WinWashSoapClient client;

    public WSPInterface(URL wsdlLocation) {
        client = new WinWashSoapClient(null, wsdlLocation);
    }

    public static synchronized WSPInterface getInstance() {
        if (instance == null) {
            try {
                instance = new WSPInterface(new URL(ProxyAppServer.getClientProperties().getProperty("WINWASHURL")));
            } catch (Exception e) {
                throw new IllegalStateException("WINWASHURL of Config/absclient.properties is no address", e);
            }
        }
        return instance;
    }

    /** Makes the link the station's: the one {@link #getInstance()} answers from now on. */
    public static synchronized void setInstance(WSPInterface wsp) {
        instance = wsp;
    }

    /** Whether the washing line's service runs with a team logged on. */
    public boolean isWspActive() {
        try {
            return call(new WinWashRequest(Method.wspActive)).getIntResponse() == 1;
        } catch (Exception e) {
            ExceptionHandler.handleWithLogOnly(e, "WinWash cannot be reached");
            return false;
        }
    }

    /** The team logs on at the table. */
    public void logon(int tableNumber, int teamNumber) throws Exception {
        WinWashRequest request = new WinWashRequest(Method.logon);
        request.setTableNumber(tableNumber);
        request.setTeamNumber(teamNumber);
        call(request);
    }

    /** The weight on the lift of the table, in tenths of a kilogram. */
    public int getWeightInt(int tableNumber) throws Exception {
        WinWashRequest request = new WinWashRequest(Method.getWeightInt);
        request.setLiftNumber(tableNumber);
        return call(request).getIntResponse();
    }

    /** The batch on the table's lift is started in the washing line with the washing programme. */
    public void startBatch(int teamNumber, int tableNumber, int batchNumber, int washingProcess, String routeCode) throws Exception {
        WinWashRequest request = batchRequest(Method.startBatch, teamNumber, batchNumber, washingProcess, routeCode);
        request.setLiftNumber(tableNumber);
        call(request);
    }

    /** The batch in the cart is started in the washing line with the washing programme. */
    public void startBatchInCart(int teamNumber, int cartNumber, int batchNumber, int washingProcess, String routeCode) throws Exception {
        WinWashRequest request = batchRequest(Method.startBatchInCart, teamNumber, batchNumber, washingProcess, routeCode);
        request.setCartNumber(cartNumber);
        call(request);
    }

    private static WinWashRequest batchRequest(Method method, int teamNumber, int batchNumber, int washingProcess, String routeCode) {
        WinWashRequest request = new WinWashRequest(method);
        request.setTeamNumber(teamNumber);
        request.setBatchID(batchNumber);
        request.setWashProgramme(washingProcess);
        request.setRoute(routeCode);
        return request;
    }

    /** The next clean batch is called off to the table; its number, 0 when there is none. */
    public int callOffCleanBatch(int tableNumber) throws Exception {
        WinWashRequest request = new WinWashRequest(Method.callOffCleanBatch);
        request.setTableNumber(tableNumber);
        return call(request).getIntResponse();
    }

    private WinWashResponse call(WinWashRequest request) throws Exception {
        return client.processRequest(request);
    }
}
