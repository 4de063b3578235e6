package obvatia.bl.webservice.blweb;

import obvatia.bl.session.Session;
import obvatia.dal.AbsTransactional;
import obvatia.dal.delivery.IPDRouteStop;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.standarddeliverylineinstructionsrequest.StandardDeliveryLineInstructionsRequest;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * STANDARDDELIVERYLINEINSTRUCTION: the instructions the driver gets on his route list for the deliveries to the
 * customer (at one delivery point), from the start to the end date, kept with the customer's route stops; answers with
 * how many route stops got them.
 */
@Service
@Scope("prototype")
public class InterfaceBOSStandardDeliveryLineInstructions extends InterfaceBOSDeliveryBasicWebSrv {

	private IPDRouteStop pdRouteStop;

	@AbsTransactional(doCommit = true)
	public String processInstructions(Session session, StandardDeliveryLineInstructionsRequest request, ABSServiceHeader header) throws ServerArchipelException {
		return answer(header, () -> {
			long deliveryPointID = request.getDeliveryPointCode() == null ? -1
					: id("select DELIVERYPOINT_ID from DELIVERYPOINT where CODE = ?", "delivery point " + request.getDeliveryPointCode(), request.getDeliveryPointCode());
			int count = pdRouteStop.updateRouteListInstructions(customerID(request.getCustomerNumber()), deliveryPointID, request.getInstructions(),
					date(request.getStartDate(), null), date(request.getEndDate(), null));
			if (count == 0)
				throw new ABSWebServiceException("ABS005", null, " route stop of customer " + request.getCustomerNumber());
			return deliveryResponse(null, null, count);
		});
	}
}
