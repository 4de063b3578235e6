/*
 * Sends one WinWashRequest to the matching operation of the WinWash SOAP service and packs any
 * result into a WinWashResponse. A new service proxy is built from the stored WSDL URL on every
 * call. Results fill the int, double, string or list slot depending on the operation. Operations
 * without a return value give back an empty response. Any exception inside the call, including the
 * one for an unknown method, is passed to ExceptionHandlerServer.handle. If that handler returns,
 * the method returns whatever response was built, which is null when creating the proxy failed.
 */
package obvatia.ws;

import obvatia.bl.session.Session;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.ws.winwash.ArrayOfBatchInfo;
import obvatia.ws.winwash.ArrayOfInt;
import obvatia.ws.winwash.WinWash;
import obvatia.ws.winwash.WinWashSoap;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * OBJECTIVE: Class implementation of the client, call to Remote Web Service.
 */
public class WinWashSoapClient {

    private URL wsdlLocation;

    public WinWashSoapClient(Session session, URL wsdlLocation) {
        this.wsdlLocation = wsdlLocation;
    }

    /**
     * A null request throws before the try block, so it reaches the caller directly instead of
     * going through the server exception handler.
     */
    public WinWashResponse processRequest(WinWashRequest request) throws ServerArchipelException {
        if (request == null) {
            throw new IllegalArgumentException("Invalid (null) WinWashRequest receved!");
        }

        WinWashResponse response = null;

        try {
            WinWash winWash = new WinWash(wsdlLocation);
            WinWashSoap winWashSoap = winWash.getWinWashSoap();
            // Created before the dispatch so that void operations still return a non-null, empty
            // response.
            response = new WinWashResponse();

            switch (request.getMethod()) {
                case callOffCleanBatch:
                    response.setIntResponse(winWashSoap.callOffCleanBatch(request.getTableNumber()));
                    break;

                case getBatchFromCart:
                    // List results are unwrapped from their SOAP array wrappers; a null wrapper
                    // gives a null list.
                    response.setListResponse(transformToList(winWashSoap.getBatchFromCart(request.getCartNumber())));
                    break;

                case getBatchesOfHCTable:
                    response.setListResponse(transformToList(winWashSoap.getBatchesOfHCTable(request.getTableNumber())));
                    break;

                case getBatchesOfRoute:
                    response.setListResponse(transformToList(winWashSoap.getBatchesOfRoute(request.getRoute())));
                    break;

                case getLastBatch:
                    response.setIntResponse(winWashSoap.getLastBatch(request.getTableNumber()));
                    break;

                case getResultOfLastMethodCall:
                    response.setStrResponse(winWashSoap.getResultOfLastMethodCall());
                    break;

                case getWeight:
                    // getWeight fills the double slot, while getWeightInt below fills the int slot
                    // for the same lift number.
                    response.setDoubleResponse(winWashSoap.getWeight(request.getLiftNumber()));
                    break;

                case getWeightInt:
                    response.setIntResponse(winWashSoap.getWeightInt(request.getLiftNumber()));
                    break;

                case logoff:
                    winWashSoap.logoff(request.getTableNumber());
                    break;

                case logon:
                    winWashSoap.logon(request.getTableNumber(), request.getTeamNumber());
                    break;

                case startBatch:
                    winWashSoap.startBatch(request.getTeamNumber(), request.getLiftNumber(), request.getBatchID(), request.getWashProgramme(),
                            request.getRoute());
                    break;

                case startBatchInCart:
                    winWashSoap.startBatchInCart(request.getTeamNumber(), request.getCartNumber(), request.getBatchID(),
                            request.getWashProgramme(), request.getRoute());
                    break;

                case storeArticleInformationHighCare:
                    winWashSoap.storeArticleInformationHighCare(request.getBarCode(), request.getWorkLocation(), request.getCustomerNumber(),
                            request.getBoxNumber(), request.getRoute(), request.getSorting(), request.getItemName(),
                            request.getArticleNumberAndSize());
                    break;

                case storeBarCode:
                    winWashSoap.storeBarCode(request.getBarCode(), request.getWorkLocation());
                    break;

                case wspActive:
                    response.setIntResponse(winWashSoap.wspActive());
                    break;

                default  :
                    // The assert fails only when assertions are enabled. Either way the exception
                    // is raised inside the try and passed to the handler.
                    assert false;
                    throw new IllegalArgumentException("Invalid WinWashRequest.method receved!");
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        }

        return response;
    }

    /**
     * Returns the wrapper's element list as is, or null for a null wrapper.
     */
    private List transformToList(ArrayOfInt in) {
        if (in == null) {
            return null;
        }
        return in.getInt();
    }
    private List transformToList(ArrayOfBatchInfo in){
        if (in == null) {
            return null;
        }
        return in.getBatchInfo();
    }

    /**
     * Manual check against a local endpoint that prints the weight reported for lift 12.
     */
    public static void main(String[] args) {
        URL url = null;
        try {
            url = new URL("http://localhost:8080/WinWashServer/WinWashSoap?wsdl");
            
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return;
        }
        WinWash winWash = new WinWash(url);
        WinWashSoap winWashSoap = winWash.getWinWashSoap();
        System.out.println(winWashSoap.getWeight(12));
        System.out.println("==============OK====================");
    }
}
