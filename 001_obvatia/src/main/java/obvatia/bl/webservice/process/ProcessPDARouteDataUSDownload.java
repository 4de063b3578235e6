/*
 * Downloads route data through the InterfaceBOSPDARouteDataUSDownload bean. A static helper
 * renders a map of route data parts as PDARouteDataUSDownloadResponse XML, one name/value entry
 * per map entry.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.session.Session;
import obvatia.bl.webservice.blweb.InterfaceBOSPDARouteDataUSDownload;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.pdaroutedatarequest.PDARouteDataRequest;
import obvatia.webservice.generated.xmlbindings.pdaroutedatausdownloadresponse.DataType;
import obvatia.webservice.generated.xmlbindings.pdaroutedatausdownloadresponse.PDARouteDataUSDownloadResponse;

import java.util.Map;
import java.util.TreeMap;

import javax.xml.bind.JAXBException;

/**
 * PDAROUTEDATAUSDOWNLOAD: the route data of a driver's device.
 */
public class ProcessPDARouteDataUSDownload extends BeanProcess<PDARouteDataRequest, InterfaceBOSPDARouteDataUSDownload> {

	public ProcessPDARouteDataUSDownload() {
		// PDARouteDataRequest is the request type here; ProcessPDATestConnection uses the same
		// type.
		super(PDARouteDataRequest.class, InterfaceBOSPDARouteDataUSDownload.class);
	}

	@Override
	protected String process(InterfaceBOSPDARouteDataUSDownload bean, Session session, PDARouteDataRequest request, ABSServiceHeader msgHeader) throws Exception {
		return bean.processDownload(session, request, msgHeader);
	}

	/** Each part of the route data, by its name, as the answer's XML. */
	public static String convertToXML(Map<?, ?> routeData) throws JAXBException {
		PDARouteDataUSDownloadResponse response = new PDARouteDataUSDownloadResponse();
		// The TreeMap copy orders the parts by key, so {b=2, a=1} produces a then b. Keys must be
		// mutually comparable, and with natural ordering a null key throws. An empty map yields a
		// response with no data entries.
		for (Map.Entry<?, ?> part : new TreeMap<Object, Object>(routeData).entrySet()) {
			DataType data = new DataType();
			data.setName(String.valueOf(part.getKey()));
			// String.valueOf renders a null value as the text "null" rather than failing.
			data.setValue(String.valueOf(part.getValue()));
			response.getData().add(data);
		}
		// The response class's package name goes to convertObjectToXML together with the filled
		// response.
		return convertObjectToXML(PDARouteDataUSDownloadResponse.class.getPackage().getName(), response);
	}
}
