package obvatia.bl.webservice.blweb;

import obvatia.bl.Main;
import obvatia.bl.billing.RouteAssistantWebServices;
import obvatia.bl.session.Session;
import obvatia.dal.AbsTransactional;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.pdaroutedatarequest.PDARouteDataRequest;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * PDATESTCONNECTION: whether the device reaches the server and the server knows the plant and the device: OK, else
 * PDA001 (unknown plant), PDA002 (unknown device) or PDA005. The answer is its header.
 */
@Service
@Scope("prototype")
public class InterfaceBOSPDATestConnection extends InterfaceBOSDeliveryBasicWebSrv {

	@AbsTransactional(doCommit = true)
	public String processTestConnection(Session session, PDARouteDataRequest request, ABSServiceHeader header) throws ServerArchipelException {
		useLanguageOfPlant(session, request.getPlantCode());
		RouteAssistantWebServices routeAssistant = Main.getBean(RouteAssistantWebServices.class);
		return answer(header, () -> {
			routeAssistant.initialize(null);
			int status = routeAssistant.isValidRequest(request.getPlantCode(), request.getPDACode(), false, "Test connection");
			if (status != 0)
				throw new ABSWebServiceException(status == 1 ? "PDA001" : status == 2 ? "PDA002" : "PDA005");
			return "";
		});
	}
}
