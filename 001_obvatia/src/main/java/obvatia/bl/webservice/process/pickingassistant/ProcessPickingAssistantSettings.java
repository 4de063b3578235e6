/*
 * Answers the picking assistant's settings call by handing the parsed request and the header to
 * the settings bean. convertToXML builds the response XML from a plant's settings.
 */
package obvatia.bl.webservice.process.pickingassistant;

import obvatia.bl.session.Session;
import obvatia.bl.webservice.blweb.pickingassistant.InterfaceBOSPickingAssistantSettings;
import obvatia.bl.webservice.process.BeanProcess;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantsettingsrequest.PickingAssistantSettingsRequest;
import obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantsettingsresponse.PickingAssistantSettingsResponse;

import javax.xml.bind.JAXBException;

/**
 * PICKINGASSISTANTSETTINGS: the picking assistant's settings for the plant of the user.
 */
public class ProcessPickingAssistantSettings extends BeanProcess<PickingAssistantSettingsRequest, InterfaceBOSPickingAssistantSettings> {

	/**
	 * Passes the superclass the request binding class and the bean interface that process works
	 * with.
	 */
	public ProcessPickingAssistantSettings() {
		super(PickingAssistantSettingsRequest.class, InterfaceBOSPickingAssistantSettings.class);
	}

	/**
	 * The bean's returned string is the result as is, and any exception from the bean passes to
	 * the caller.
	 */
	@Override
	protected String process(InterfaceBOSPickingAssistantSettings bean, Session session, PickingAssistantSettingsRequest request, ABSServiceHeader msgHeader)
			throws Exception {
		return bean.processPickingAssistantSettings(session, request, msgHeader);
	}

	/** The settings' XML: the plant's code, the most locations and products of a pick list, whether stock may be corrected. */
	public static String convertToXML(String plantCode, int qtyLocationsMax, int qtyProductsMax, boolean stockCorrection) throws JAXBException {
		PickingAssistantSettingsResponse response = new PickingAssistantSettingsResponse();
		response.setPC(plantCode);
		// QLM and QPM take the caps on locations and on products as given, with no bound checked
		// here, so zero or negative values pass through.
		response.setQLM(qtyLocationsMax);
		response.setQPM(qtyProductsMax);
		response.setASC(stockCorrection);
		return convertObjectToXML(PickingAssistantSettingsResponse.class.getPackage().getName(), response);
	}
}
