package obvatia.bl.webservice.blweb;

import obvatia.bl.billing.IBillingMgr;
import obvatia.bl.billing.SoilCountLine;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.process.ProcessCompleteSoilCount;
import obvatia.dal.AbsTransactional;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.soilcountrequest.LineType;
import obvatia.webservice.generated.xmlbindings.soilcountrequest.SoilCountRequest;

import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * PROCESSSOILCOUNT: adds the quantity of each line of the request to the key pad count (count type 3, the line's
 * quantity) or the abused count (4) of the soil count line; a total below 0 is refused and nothing is changed;
 * answers with the lines' new counts.
 */
@Service
@Scope("prototype")
public class InterfaceBOSSoilCountProcessing extends InterfaceBOSDeliveryBasicWebSrv {

	private IBillingMgr billingMgr;

	@AbsTransactional(doCommit = true)
	public String processSoilCount(Session session, SoilCountRequest request, ABSServiceHeader header) throws ServerArchipelException {
		return answer(header, () -> {
			ArrayList<SoilCountLine> lines = new ArrayList<SoilCountLine>();
			for (LineType lineType : request.getLine()) {
				if (lineType.getSoilCountLineID() == null || lineType.getCountType() == null || lineType.getQuantity() == null)
					throw new ABSWebServiceException("ABS007", null, " SoilCountLineID, CountType, Quantity");
				lines.add((SoilCountLine) found(billingMgr.updateSoilCountLine(lineType.getSoilCountLineID(), lineType.getCountType(), lineType.getQuantity()),
						"soil count line " + lineType.getSoilCountLineID()));
			}
			return ProcessCompleteSoilCount.convertToXML(null, lines);
		});
	}
}
