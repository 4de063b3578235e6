package obvatia.ws.winwash;

import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * The HTTP POST binding of the WinWash service (port <code>WinWashHttpPost</code>). The server reaches WinWash
 * through its SOAP port ({@link WinWashSoap}); no operation is called over this binding.
 */
@WebService(name = "WinWashHttpPost", targetNamespace = "http://lavans.nl/winwash")
@XmlSeeAlso({ObjectFactory.class})
public interface WinWashHttpPost {
}
