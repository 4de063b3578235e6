package obvatia.ws.winwash;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * The SOAP port of the WinWash service of the washing line (port type <code>WinWashSoap</code>).
 */
@WebService(name = "WinWashSoap", targetNamespace = "http://lavans.nl/winwash")
@XmlSeeAlso({ObjectFactory.class})
public interface WinWashSoap {

    /**
     * Calls the next clean batch off to the table; answers its batch id, 0 when none is waiting.
     */
    @WebMethod(operationName = "CallOffCleanBatch", action = "http://lavans.nl/winwash/CallOffCleanBatch")
    @WebResult(name = "CallOffCleanBatchResult", targetNamespace = "http://lavans.nl/winwash")
    @RequestWrapper(localName = "CallOffCleanBatch", targetNamespace = "http://lavans.nl/winwash", className = "obvatia.ws.winwash.CallOffCleanBatch")
    @ResponseWrapper(localName = "CallOffCleanBatchResponse", targetNamespace = "http://lavans.nl/winwash", className = "obvatia.ws.winwash.CallOffCleanBatchResponse")
    public int callOffCleanBatch(
            @WebParam(name = "tableNumber", targetNamespace = "http://lavans.nl/winwash") int tableNumber);

    /**
     * The batches in the cart.
     */
    @WebMethod(operationName = "GetBatchFromCart", action = "http://lavans.nl/winwash/GetBatchFromCart")
    @WebResult(name = "GetBatchFromCartResult", targetNamespace = "http://lavans.nl/winwash")
    @RequestWrapper(localName = "GetBatchFromCart", targetNamespace = "http://lavans.nl/winwash", className = "obvatia.ws.winwash.GetBatchFromCart")
    @ResponseWrapper(localName = "GetBatchFromCartResponse", targetNamespace = "http://lavans.nl/winwash", className = "obvatia.ws.winwash.GetBatchFromCartResponse")
    public ArrayOfInt getBatchFromCart(
            @WebParam(name = "cartNumber", targetNamespace = "http://lavans.nl/winwash") int cartNumber);

    /**
     * The batches called off to the high-care table.
     */
    @WebMethod(operationName = "GetBatchesOfHCTable", action = "http://lavans.nl/winwash/GetBatchesOfHCTable")
    @WebResult(name = "GetBatchesOfHCTableResult", targetNamespace = "http://lavans.nl/winwash")
    @RequestWrapper(localName = "GetBatchesOfHCTable", targetNamespace = "http://lavans.nl/winwash", className = "obvatia.ws.winwash.GetBatchesOfHCTable")
    @ResponseWrapper(localName = "GetBatchesOfHCTableResponse", targetNamespace = "http://lavans.nl/winwash", className = "obvatia.ws.winwash.GetBatchesOfHCTableResponse")
    public ArrayOfInt getBatchesOfHCTable(
            @WebParam(name = "tableNumber", targetNamespace = "http://lavans.nl/winwash") int tableNumber);

    /**
     * The batches of the route, each with where it is.
     */
    @WebMethod(operationName = "GetBatchesOfRoute", action = "http://lavans.nl/winwash/GetBatchesOfRoute")
    @WebResult(name = "GetBatchesOfRouteResult", targetNamespace = "http://lavans.nl/winwash")
    @RequestWrapper(localName = "GetBatchesOfRoute", targetNamespace = "http://lavans.nl/winwash", className = "obvatia.ws.winwash.GetBatchesOfRoute")
    @ResponseWrapper(localName = "GetBatchesOfRouteResponse", targetNamespace = "http://lavans.nl/winwash", className = "obvatia.ws.winwash.GetBatchesOfRouteResponse")
    public ArrayOfBatchInfo getBatchesOfRoute(
            @WebParam(name = "routeCode", targetNamespace = "http://lavans.nl/winwash") String routeCode);

    /**
     * The batch last called off to the table; 0 when none.
     */
    @WebMethod(operationName = "GetLastBatch", action = "http://lavans.nl/winwash/GetLastBatch")
    @WebResult(name = "GetLastBatchResult", targetNamespace = "http://lavans.nl/winwash")
    @RequestWrapper(localName = "GetLastBatch", targetNamespace = "http://lavans.nl/winwash", className = "obvatia.ws.winwash.GetLastBatch")
    @ResponseWrapper(localName = "GetLastBatchResponse", targetNamespace = "http://lavans.nl/winwash", className = "obvatia.ws.winwash.GetLastBatchResponse")
    public int getLastBatch(
            @WebParam(name = "tableNumber", targetNamespace = "http://lavans.nl/winwash") int tableNumber);

    /**
     * The outcome of the call before this one.
     */
    @WebMethod(operationName = "GetResultOfLastMethodCall", action = "http://lavans.nl/winwash/GetResultOfLastMethodCall")
    @WebResult(name = "GetResultOfLastMethodCallResult", targetNamespace = "http://lavans.nl/winwash")
    @RequestWrapper(localName = "GetResultOfLastMethodCall", targetNamespace = "http://lavans.nl/winwash", className = "obvatia.ws.winwash.GetResultOfLastMethodCall")
    @ResponseWrapper(localName = "GetResultOfLastMethodCallResponse", targetNamespace = "http://lavans.nl/winwash", className = "obvatia.ws.winwash.GetResultOfLastMethodCallResponse")
    public String getResultOfLastMethodCall();

    /**
     * The weight on the lift, in kg.
     */
    @WebMethod(operationName = "GetWeight", action = "http://lavans.nl/winwash/GetWeight")
    @WebResult(name = "GetWeightResult", targetNamespace = "http://lavans.nl/winwash")
    @RequestWrapper(localName = "GetWeight", targetNamespace = "http://lavans.nl/winwash", className = "obvatia.ws.winwash.GetWeight")
    @ResponseWrapper(localName = "GetWeightResponse", targetNamespace = "http://lavans.nl/winwash", className = "obvatia.ws.winwash.GetWeightResponse")
    public double getWeight(
            @WebParam(name = "liftNumber", targetNamespace = "http://lavans.nl/winwash") int liftNumber);

    /**
     * The weight on the lift, in tenths of a kg.
     */
    @WebMethod(operationName = "GetWeightInt", action = "http://lavans.nl/winwash/GetWeightInt")
    @WebResult(name = "GetWeightIntResult", targetNamespace = "http://lavans.nl/winwash")
    @RequestWrapper(localName = "GetWeightInt", targetNamespace = "http://lavans.nl/winwash", className = "obvatia.ws.winwash.GetWeightInt")
    @ResponseWrapper(localName = "GetWeightIntResponse", targetNamespace = "http://lavans.nl/winwash", className = "obvatia.ws.winwash.GetWeightIntResponse")
    public int getWeightInt(
            @WebParam(name = "liftNumber", targetNamespace = "http://lavans.nl/winwash") int liftNumber);

    /**
     * Logs the team at the table off.
     */
    @WebMethod(operationName = "Logoff", action = "http://lavans.nl/winwash/Logoff")
    @RequestWrapper(localName = "Logoff", targetNamespace = "http://lavans.nl/winwash", className = "obvatia.ws.winwash.Logoff")
    @ResponseWrapper(localName = "LogoffResponse", targetNamespace = "http://lavans.nl/winwash", className = "obvatia.ws.winwash.LogoffResponse")
    public void logoff(
            @WebParam(name = "tableNumber", targetNamespace = "http://lavans.nl/winwash") int tableNumber);

    /**
     * Logs the team on at the table.
     */
    @WebMethod(operationName = "Logon", action = "http://lavans.nl/winwash/Logon")
    @RequestWrapper(localName = "Logon", targetNamespace = "http://lavans.nl/winwash", className = "obvatia.ws.winwash.Logon")
    @ResponseWrapper(localName = "LogonResponse", targetNamespace = "http://lavans.nl/winwash", className = "obvatia.ws.winwash.LogonResponse")
    public void logon(
            @WebParam(name = "tableNumber", targetNamespace = "http://lavans.nl/winwash") int tableNumber,
            @WebParam(name = "teamNumber", targetNamespace = "http://lavans.nl/winwash") int teamNumber);

    /**
     * Starts the batch on the lift into the washing line.
     */
    @WebMethod(operationName = "StartBatch", action = "http://lavans.nl/winwash/StartBatch")
    @RequestWrapper(localName = "StartBatch", targetNamespace = "http://lavans.nl/winwash", className = "obvatia.ws.winwash.StartBatch")
    @ResponseWrapper(localName = "StartBatchResponse", targetNamespace = "http://lavans.nl/winwash", className = "obvatia.ws.winwash.StartBatchResponse")
    public void startBatch(
            @WebParam(name = "teamNumber", targetNamespace = "http://lavans.nl/winwash") int teamNumber,
            @WebParam(name = "liftNumber", targetNamespace = "http://lavans.nl/winwash") int liftNumber,
            @WebParam(name = "batchID", targetNamespace = "http://lavans.nl/winwash") int batchID,
            @WebParam(name = "washProgramme", targetNamespace = "http://lavans.nl/winwash") int washProgramme,
            @WebParam(name = "routeCode", targetNamespace = "http://lavans.nl/winwash") String routeCode);

    /**
     * Starts the batch in the cart into the washing line.
     */
    @WebMethod(operationName = "StartBatchInCart", action = "http://lavans.nl/winwash/StartBatchInCart")
    @RequestWrapper(localName = "StartBatchInCart", targetNamespace = "http://lavans.nl/winwash", className = "obvatia.ws.winwash.StartBatchInCart")
    @ResponseWrapper(localName = "StartBatchInCartResponse", targetNamespace = "http://lavans.nl/winwash", className = "obvatia.ws.winwash.StartBatchInCartResponse")
    public void startBatchInCart(
            @WebParam(name = "teamNumber", targetNamespace = "http://lavans.nl/winwash") int teamNumber,
            @WebParam(name = "cartNumber", targetNamespace = "http://lavans.nl/winwash") int cartNumber,
            @WebParam(name = "batchID", targetNamespace = "http://lavans.nl/winwash") int batchID,
            @WebParam(name = "washProgramme", targetNamespace = "http://lavans.nl/winwash") int washProgramme,
            @WebParam(name = "routeCode", targetNamespace = "http://lavans.nl/winwash") String routeCode);

    /**
     * Stores a high-care article scanned at the work location.
     */
    @WebMethod(operationName = "StoreArticleInformationHighCare", action = "http://lavans.nl/winwash/StoreArticleInformationHighCare")
    @RequestWrapper(localName = "StoreArticleInformationHighCare", targetNamespace = "http://lavans.nl/winwash", className = "obvatia.ws.winwash.StoreArticleInformationHighCare")
    @ResponseWrapper(localName = "StoreArticleInformationHighCareResponse", targetNamespace = "http://lavans.nl/winwash", className = "obvatia.ws.winwash.StoreArticleInformationHighCareResponse")
    public void storeArticleInformationHighCare(
            @WebParam(name = "barCode", targetNamespace = "http://lavans.nl/winwash") int barCode,
            @WebParam(name = "workLocation", targetNamespace = "http://lavans.nl/winwash") String workLocation,
            @WebParam(name = "customerNumber", targetNamespace = "http://lavans.nl/winwash") int customerNumber,
            @WebParam(name = "boxNumber", targetNamespace = "http://lavans.nl/winwash") int boxNumber,
            @WebParam(name = "route", targetNamespace = "http://lavans.nl/winwash") String route,
            @WebParam(name = "sorting", targetNamespace = "http://lavans.nl/winwash") String sorting,
            @WebParam(name = "itemName", targetNamespace = "http://lavans.nl/winwash") String itemName,
            @WebParam(name = "articleNumberAndSize", targetNamespace = "http://lavans.nl/winwash") String articleNumberAndSize);

    /**
     * Stores the bar code scanned at the work location.
     */
    @WebMethod(operationName = "StoreBarCode", action = "http://lavans.nl/winwash/StoreBarCode")
    @RequestWrapper(localName = "StoreBarCode", targetNamespace = "http://lavans.nl/winwash", className = "obvatia.ws.winwash.StoreBarCode")
    @ResponseWrapper(localName = "StoreBarCodeResponse", targetNamespace = "http://lavans.nl/winwash", className = "obvatia.ws.winwash.StoreBarCodeResponse")
    public void storeBarCode(
            @WebParam(name = "barCode", targetNamespace = "http://lavans.nl/winwash") int barCode,
            @WebParam(name = "workLocation", targetNamespace = "http://lavans.nl/winwash") String workLocation);

    /**
     * 1 when the washing line is active, else 0.
     */
    @WebMethod(operationName = "wspActive", action = "http://lavans.nl/winwash/wspActive")
    @WebResult(name = "wspActiveResult", targetNamespace = "http://lavans.nl/winwash")
    @RequestWrapper(localName = "wspActive", targetNamespace = "http://lavans.nl/winwash", className = "obvatia.ws.winwash.WspActive")
    @ResponseWrapper(localName = "wspActiveResponse", targetNamespace = "http://lavans.nl/winwash", className = "obvatia.ws.winwash.WspActiveResponse")
    public int wspActive();

}
