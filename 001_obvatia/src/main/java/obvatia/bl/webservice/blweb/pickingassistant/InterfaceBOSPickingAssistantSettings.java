/*
 * Answers with the picking assistant's settings for the plant of the session's current business
 * unit. Two integer settings and one boolean setting are read per plant from the application
 * server. They are passed, with the plant code, to ProcessPickingAssistantSettings for the XML.
 * The request carries nothing the method reads.
 */
package obvatia.bl.webservice.blweb.pickingassistant;

import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.blweb.InterfaceBOSBasicWebSrv;
import obvatia.bl.webservice.process.pickingassistant.ProcessPickingAssistantSettings;
import obvatia.dal.AbsTransactional;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantsettingsrequest.PickingAssistantSettingsRequest;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * PICKINGASSISTANTSETTINGS: the picking assistant's settings for the plant of the user: the most locations and
 * products of a pick list (PICKLISTMAXLOCATIONS, PICKLISTMAXPRODUCTS) and whether the picker may correct stock
 * (PICKINGASSISTANTSTOCKCORRECTION).
 */
@Service
@Scope("prototype")
public class InterfaceBOSPickingAssistantSettings extends InterfaceBOSBasicWebSrv {

	@AbsTransactional(doCommit = true)
	public String processPickingAssistantSettings(Session session, PickingAssistantSettingsRequest request, ABSServiceHeader header)
			throws ServerArchipelException {
		return answer(header, () -> {
			// The plant comes from the session, not the request, so each user gets the settings of
			// their own business unit's plant.
			Plant plant = session.getCurrentBusinessUnit().getPlant();
			AppServer server = AppServer.getInstance();
			// Argument order matches convertToXML: the plant code, the two integer limits, then
			// the stock correction flag.
			return ProcessPickingAssistantSettings.convertToXML(plant.getCode(), server.getIntSettingValue(plant, "PICKLISTMAXLOCATIONS"),
					server.getIntSettingValue(plant, "PICKLISTMAXPRODUCTS"), server.getBooleanSettingValue(plant, "PICKINGASSISTANTSTOCKCORRECTION"));
		});
	}
}
