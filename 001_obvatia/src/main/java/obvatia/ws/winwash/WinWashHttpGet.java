package obvatia.ws.winwash;

import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * The HTTP GET binding of the WinWash service (port <code>WinWashHttpGet</code>). The server reaches WinWash
 * through its SOAP port ({@link WinWashSoap}); no operation is called over this binding.
 */
@WebService(name = "WinWashHttpGet", targetNamespace = "http://lavans.nl/winwash")
@XmlSeeAlso({ObjectFactory.class})
public interface WinWashHttpGet {
}
