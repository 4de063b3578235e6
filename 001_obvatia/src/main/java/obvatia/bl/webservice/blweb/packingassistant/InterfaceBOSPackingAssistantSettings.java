/*
 * Answers with the settings stored for the mobile device whose code is in the request, converted
 * to XML.
 */
package obvatia.bl.webservice.blweb.packingassistant;

import obvatia.bl.webservice.process.packingassistant.ProcessPackingAssistantSettings;
import obvatia.dal.applicationaccess.IPDPDASettings;
import obvatia.webservice.generated.xmlbindings.packingassistantsettingsrequest.PackingAssistantSettingsRequest;
import obvatia.bl.session.Session;
import obvatia.dal.AbsTransactional;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * PACKINGASSISTANTSETTINGS: the packing assistant settings of the mobile device, with its plant, the plant's ranges of
 * container IDs and its plant departments.
 */
@Service
@Scope("prototype")
public class InterfaceBOSPackingAssistantSettings extends InterfaceBOSPackingAssistant {

	private IPDPDASettings pdPDASettings;

	@AbsTransactional(doCommit = true)
	public String processPackingAssistantSettings(Session session, PackingAssistantSettingsRequest request, ABSServiceHeader header)
			throws ServerArchipelException {
		// A device code with no settings makes found fail the request naming that code, and
		// nothing is converted.
		return answer(header, () -> ProcessPackingAssistantSettings.convertToXML(
				found(pdPDASettings.getPDASettings(request.getMDC()), "settings of mobile device " + request.getMDC())));
	}
}
