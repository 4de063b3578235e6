package obvatia.bl.webservice.blweb;

import obvatia.bl.Main;
import obvatia.bl.billing.ConfigXML;
import obvatia.bl.billing.RouteAssistantWebServices;
import obvatia.bl.session.Session;
import obvatia.dal.AbsTransactional;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.pdaroutedatausuploadrequest.PDARouteDataUSUploadRequest;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * PDAROUTEDATAUSUPLOAD: imports the route data the plant's device collected, read as the version its configuration
 * names (zipped from version 12.00 on): route controls settled, safety checks, invoices. An unknown plant or device is
 * answered with its error and nothing is imported. The answer is its header.
 */
@Service
@Scope("prototype")
public class InterfaceBOSPDARouteDataUSUpload extends InterfaceBOSDeliveryBasicWebSrv {

	@AbsTransactional(doCommit = true)
	public String processUpload(Session session, PDARouteDataUSUploadRequest request, ABSServiceHeader header) throws ServerArchipelException {
		useLanguageOfPlant(session, request.getPDARouteDataUSUpload().getPlantCode());
		RouteAssistantWebServices routeAssistant = Main.getBean(RouteAssistantWebServices.class);
		return answer(header, routeAssistant, () -> {
			routeAssistant.initialize(null);
			ConfigXML config = routeAssistant.importConfig(request.getPDARouteDataUSUpload().getConfigXML());
			routeAssistant.setVersionPDA(config == null || config.getVersion() == null ? "" : config.getVersion());
			routeAssistant.uploadRouteDataUS(request);
			return "";
		});
	}
}
