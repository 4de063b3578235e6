package obvatia.bl.webservice.blweb;

import obvatia.bl.Main;
import obvatia.bl.billing.RouteAssistantWebServices;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.process.ProcessPDARouteDataUSDownload;
import obvatia.dal.AbsTransactional;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.pdaroutedatarequest.PDARouteDataRequest;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * PDAROUTEDATAUSDOWNLOAD: the data of the next route of the driver of the plant's device, as the device's version
 * reads it (zipped from version 12.00 on); the device's route control is marked downloaded. An unknown plant or
 * device, a device without driver or without route is answered with its error (PDA001 to PDA004).
 */
@Service
@Scope("prototype")
public class InterfaceBOSPDARouteDataUSDownload extends InterfaceBOSDeliveryBasicWebSrv {

	@AbsTransactional(doCommit = true)
	public String processDownload(Session session, PDARouteDataRequest request, ABSServiceHeader header) throws ServerArchipelException {
		useLanguageOfPlant(session, request.getPlantCode());
		RouteAssistantWebServices routeAssistant = Main.getBean(RouteAssistantWebServices.class);
		return answer(header, routeAssistant, () -> {
			routeAssistant.initialize(null);
			return ProcessPDARouteDataUSDownload.convertToXML(routeAssistant.downloadRouteDataUS(request.getPlantCode(), request.getPDACode(),
					request.getVersionPDA() == null ? "" : request.getVersionPDA()));
		});
	}
}
