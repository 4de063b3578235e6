/*
 * Lists the route controls of a plant department for a delivery date. The department code is
 * resolved to its ID, and an unknown code fails with ABS005. The route controls read for that ID
 * and the requested date are converted to XML.
 */
package obvatia.bl.webservice.blweb.packingassistant;

import obvatia.bl.HelperService;
import obvatia.bl.webservice.process.packingassistant.ProcessPackingAssistantRoute;
import obvatia.dal.billing.IPDRouteControl;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.webservice.generated.xmlbindings.packingassistantrouterequest.PackingAssistantRouteRequest;
import obvatia.bl.session.Session;
import obvatia.dal.AbsTransactional;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * PACKINGASSISTANTROUTE: the route controls with packing notes of the plant department for the delivery date, each with how
 * many of them are new, in progress and packed.
 */
@Service
@Scope("prototype")
public class InterfaceBOSPackingAssistantRoute extends InterfaceBOSPackingAssistant {

	private IPDRouteControl pdRouteControl;

	@AbsTransactional(doCommit = true)
	public String processPackingAssistantRoute(Session session, PackingAssistantRouteRequest request, ABSServiceHeader header)
			throws ServerArchipelException {
		return answer(header, () -> {
			// findIDByCode returns -1 for a code it cannot find, so the ID is checked by hand
			// rather than through found.
			long plantDepartmentID = HelperService.findIDByCode("PLANTDEPARTMENT", "CODE", "PLANTDEPARTMENT_ID", request.getPlantDepartmentCode());
			if (plantDepartmentID == -1)
				throw new ABSWebServiceException("ABS005", null, " plant department " + request.getPlantDepartmentCode());
			// The delivery date arrives as a timestamp and is passed through
			// getDateFromDateTimeStamp before the query.
			return ProcessPackingAssistantRoute.convertToXML(
					pdRouteControl.getRouteControlsForPackingAssistant(plantDepartmentID, getDateFromDateTimeStamp(request.getDeliveryDate())));
		});
	}
}
