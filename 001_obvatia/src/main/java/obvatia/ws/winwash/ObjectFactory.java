/*
 * Lets the JAXB runtime, which finds this class through its @XmlRegistry annotation, build every
 * request, response and helper object of the web-service package. Each no-argument create method
 * returns a fresh bean. The @XmlElementDecl methods wrap a plain value or array in a JAXBElement
 * under one of the five static QName constants, so the value can be marshalled as a top-level
 * element even though its class carries no root element name of its own. The constants and the
 * declarations share one namespace, and each element name must appear identically in both places.
 */
package obvatia.ws.winwash;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    private final static QName _Double_QNAME = new QName("http://lavans.nl/winwash", "double");
    private final static QName _ArrayOfInt_QNAME = new QName("http://lavans.nl/winwash", "ArrayOfInt");
    private final static QName _ArrayOfBatchInfo_QNAME = new QName("http://lavans.nl/winwash", "ArrayOfBatchInfo");
    private final static QName _Int_QNAME = new QName("http://lavans.nl/winwash", "int");
    private final static QName _String_QNAME = new QName("http://lavans.nl/winwash", "string");

    /**
     * JAXB instantiates the registry reflectively, so this public no-argument constructor has to
     * stay.
     */
    public ObjectFactory() {
    }

    /**
     * Every no-argument create method returns a new, empty bean whose int fields are 0 and whose
     * references are null. For example, createStoreBarCode gives barCode 0 and workLocation null
     * until its setters are called.
     */
    public StoreBarCodeResponse createStoreBarCodeResponse() {
        return new StoreBarCodeResponse();
    }

    public GetLastBatchResponse createGetLastBatchResponse() {
        return new GetLastBatchResponse();
    }

    public LogonResponse createLogonResponse() {
        return new LogonResponse();
    }

    public StartBatchInCartResponse createStartBatchInCartResponse() {
        return new StartBatchInCartResponse();
    }

    public GetWeightIntResponse createGetWeightIntResponse() {
        return new GetWeightIntResponse();
    }

    public WspActiveResponse createWspActiveResponse() {
        return new WspActiveResponse();
    }

    public CallOffCleanBatch createCallOffCleanBatch() {
        return new CallOffCleanBatch();
    }

    public GetBatchesOfHCTableResponse createGetBatchesOfHCTableResponse() {
        return new GetBatchesOfHCTableResponse();
    }

    /**
     * The bare ArrayOfInt comes from this method. The one-argument overload further down instead
     * wraps an existing ArrayOfInt as a named element, so the two calls are not interchangeable.
     */
    public ArrayOfInt createArrayOfInt() {
        return new ArrayOfInt();
    }

    public StoreBarCode createStoreBarCode() {
        return new StoreBarCode();
    }

    public StoreArticleInformationHighCare createStoreArticleInformationHighCare() {
        return new StoreArticleInformationHighCare();
    }

    public GetWeightResponse createGetWeightResponse() {
        return new GetWeightResponse();
    }

    public Logon createLogon() {
        return new Logon();
    }

    public GetWeightInt createGetWeightInt() {
        return new GetWeightInt();
    }

    public GetWeight createGetWeight() {
        return new GetWeight();
    }

    public ArrayOfBatchInfo createArrayOfBatchInfo() {
        return new ArrayOfBatchInfo();
    }

    public StartBatch createStartBatch() {
        return new StartBatch();
    }

    public StartBatchInCart createStartBatchInCart() {
        return new StartBatchInCart();
    }

    public StoreArticleInformationHighCareResponse createStoreArticleInformationHighCareResponse() {
        return new StoreArticleInformationHighCareResponse();
    }

    public Logoff createLogoff() {
        return new Logoff();
    }

    public CallOffCleanBatchResponse createCallOffCleanBatchResponse() {
        return new CallOffCleanBatchResponse();
    }

    public LogoffResponse createLogoffResponse() {
        return new LogoffResponse();
    }

    public GetResultOfLastMethodCall createGetResultOfLastMethodCall() {
        return new GetResultOfLastMethodCall();
    }

    public StartBatchResponse createStartBatchResponse() {
        return new StartBatchResponse();
    }

    public GetBatchesOfHCTable createGetBatchesOfHCTable() {
        return new GetBatchesOfHCTable();
    }

    public GetBatchesOfRoute createGetBatchesOfRoute() {
        return new GetBatchesOfRoute();
    }

    public GetBatchFromCartResponse createGetBatchFromCartResponse() {
        return new GetBatchFromCartResponse();
    }

    public GetBatchesOfRouteResponse createGetBatchesOfRouteResponse() {
        return new GetBatchesOfRouteResponse();
    }

    public GetBatchFromCart createGetBatchFromCart() {
        return new GetBatchFromCart();
    }

    public WspActive createWspActive() {
        return new WspActive();
    }

    public GetResultOfLastMethodCallResponse createGetResultOfLastMethodCallResponse() {
        return new GetResultOfLastMethodCallResponse();
    }

    public GetLastBatch createGetLastBatch() {
        return new GetLastBatch();
    }

    public BatchInfo createBatchInfo() {
        return new BatchInfo();
    }

    /**
     * The null scope argument passed in the body marks a global element, which may serve as the
     * root of a document rather than only as a child inside another type.
     */
    @XmlElementDecl(namespace = "http://lavans.nl/winwash", name = "double")
    public JAXBElement<Double> createDouble(Double value) {
        // Double.class is the declared type the marshaller uses to choose the schema type written
        // for the element's content.
        return new JAXBElement<Double>(_Double_QNAME, Double.class, null, value);
    }

    @XmlElementDecl(namespace = "http://lavans.nl/winwash", name = "ArrayOfInt")
    public JAXBElement<ArrayOfInt> createArrayOfInt(ArrayOfInt value) {
        return new JAXBElement<ArrayOfInt>(_ArrayOfInt_QNAME, ArrayOfInt.class, null, value);
    }

    @XmlElementDecl(namespace = "http://lavans.nl/winwash", name = "ArrayOfBatchInfo")
    public JAXBElement<ArrayOfBatchInfo> createArrayOfBatchInfo(ArrayOfBatchInfo value) {
        return new JAXBElement<ArrayOfBatchInfo>(_ArrayOfBatchInfo_QNAME, ArrayOfBatchInfo.class, null, value);
    }

    /**
     * The element is declared with the boxed Integer, so the wrapper's declared type is
     * Integer.class rather than int.
     */
    @XmlElementDecl(namespace = "http://lavans.nl/winwash", name = "int")
    public JAXBElement<Integer> createInt(Integer value) {
        return new JAXBElement<Integer>(_Int_QNAME, Integer.class, null, value);
    }

    @XmlElementDecl(namespace = "http://lavans.nl/winwash", name = "string")
    public JAXBElement<String> createString(String value) {
        return new JAXBElement<String>(_String_QNAME, String.class, null, value);
    }

}
