/*
 * Client entry point for the web service, built on javax.xml.ws.Service. Two constructors use the
 * fixed service QName, and the other two accept a caller-supplied name for a WSDL that names the
 * service differently. Every getter asks the base class for a proxy to one of four ports. The SOAP
 * 1.1 and SOAP 1.2 ports share the WinWashSoap interface, while the HTTP GET and POST ports have
 * their own interfaces. The optional features are passed through unchanged to the proxy.
 */
package obvatia.ws.winwash;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "WinWash",
        targetNamespace = "http://lavans.nl/winwash",
        wsdlLocation = "http://localhost:8888/WinWashServer/WinWashSoap?wsdl")

@SuppressWarnings("WeakerAccess")
public class WinWash extends Service {

    /**
     * This name must match a service in the WSDL, otherwise the Service constructor throws a
     * WebServiceException.
     */
    private final static QName WINWASH_QNAME = new QName("http://lavans.nl/winwash", "WinWash");

    private static final String DEFAULT_NAMESPACE = "http://lavans.nl/winwash";

    /**
     * The WSDL at the given URL is read during construction, so an unreachable location fails here
     * rather than at the first call.
     */
    public WinWash(URL wsdlLocation) {
        super(wsdlLocation, WINWASH_QNAME);
    }

    public WinWash(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, WINWASH_QNAME, features);
    }

    public WinWash(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public WinWash(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }

    @WebEndpoint(name = "WinWashSoap")
    public WinWashSoap getWinWashSoap() {
        // The port QName is rebuilt on each call, and each call returns a new proxy. The local
        // name must exist as a port in the WSDL.
        return super.getPort(new QName("http://lavans.nl/winwash", "WinWashSoap"), WinWashSoap.class);
    }

    @WebEndpoint(name = "WinWashSoap")
    public WinWashSoap getWinWashSoap(WebServiceFeature... features) {
        return super.getPort(new QName("http://lavans.nl/winwash", "WinWashSoap"), WinWashSoap.class, features);
    }

    @WebEndpoint(name = "WinWashSoap12")
    public WinWashSoap getWinWashSoap12() {
        // This returns the same WinWashSoap interface as getWinWashSoap, but the proxy uses the
        // SOAP 1.2 binding declared for this port.
        return super.getPort(new QName("http://lavans.nl/winwash", "WinWashSoap12"), WinWashSoap.class);
    }

    @WebEndpoint(name = "WinWashSoap12")
    public WinWashSoap getWinWashSoap12(WebServiceFeature... features) {
        return super.getPort(new QName("http://lavans.nl/winwash", "WinWashSoap12"), WinWashSoap.class, features);
    }

    @WebEndpoint(name = "WinWashHttpGet")
    public WinWashHttpGet getWinWashHttpGet() {
        // HTTP GET and POST ports expose their own interfaces, so their proxies cannot be assigned
        // to WinWashSoap.
        return super.getPort(new QName("http://lavans.nl/winwash", "WinWashHttpGet"), WinWashHttpGet.class);
    }

    @WebEndpoint(name = "WinWashHttpGet")
    public WinWashHttpGet getWinWashHttpGet(WebServiceFeature... features) {
        return super.getPort(new QName("http://lavans.nl/winwash", "WinWashHttpGet"), WinWashHttpGet.class, features);
    }

    @WebEndpoint(name = "WinWashHttpPost")
    public WinWashHttpPost getWinWashHttpPost() {
        return super.getPort(new QName("http://lavans.nl/winwash", "WinWashHttpPost"), WinWashHttpPost.class);
    }

    @WebEndpoint(name = "WinWashHttpPost")
    public WinWashHttpPost getWinWashHttpPost(WebServiceFeature... features) {
        return super.getPort(new QName("http://lavans.nl/winwash", "WinWashHttpPost"), WinWashHttpPost.class, features);
    }

}
