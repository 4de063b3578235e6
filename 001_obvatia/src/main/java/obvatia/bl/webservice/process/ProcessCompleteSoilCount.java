/*
 * Handles COMPLETESOILCOUNT through BeanProcess, which parses the SoilCountRequest and forwards it
 * to the soil count bean. A static convertToXML builds the SoilCountResponse XML from a soil count
 * ID and its lines.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.billing.SoilCountLine;
import obvatia.bl.billing.SoilLine;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.blweb.InterfaceBOSCompleteSoilCount;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.soilcountrequest.SoilCountRequest;
import obvatia.webservice.generated.xmlbindings.soilcountresponse.LineType;
import obvatia.webservice.generated.xmlbindings.soilcountresponse.SoilCountResponse;

import java.util.List;

import javax.xml.bind.JAXBException;

/**
 * COMPLETESOILCOUNT: saves a soil count with its lines, complete or kept open.
 */
public class ProcessCompleteSoilCount extends BeanProcess<SoilCountRequest, InterfaceBOSCompleteSoilCount> {

	public ProcessCompleteSoilCount() {
		super(SoilCountRequest.class, InterfaceBOSCompleteSoilCount.class);
	}

	@Override
	protected String process(InterfaceBOSCompleteSoilCount bean, Session session, SoilCountRequest request, ABSServiceHeader msgHeader) throws Exception {
		return bean.processCompleteSoilCount(session, request, msgHeader);
	}

	/** The soil count's ID (when given) and the lines with their counts as the answer's XML. */
	public static String convertToXML(Long soilCountID, List<SoilCountLine> lines) throws JAXBException {
		SoilCountResponse response = new SoilCountResponse();
		// The ID is set as given; a null ID is passed on to the response unchanged.
		response.setSoilCountID(soilCountID);
		for (SoilCountLine line : lines) {
			LineType lineType = new LineType();
			lineType.setSoilCountLineID(line.getID());
			lineType.setProductCode(line.getProduct().getCode());
			lineType.setQuantity(line.getQuantity());
			// NOT_COUNTED is sent as 0, so a line never counted and one counted as zero look the
			// same. For example, NOT_COUNTED gives 0, and a count of 3 gives 3.
			lineType.setCountAbused(line.getCountAbused() == SoilLine.NOT_COUNTED ? 0 : line.getCountAbused());
			response.getLine().add(lineType);
		}
		// An empty line list still gives a response, holding only the ID.
		return convertObjectToXML(SoilCountResponse.class.getPackage().getName(), response);
	}
}
