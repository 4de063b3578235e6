package obvatia.bl.webservice.blweb.packingassistant;

import obvatia.bl.customer.Language;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.blweb.InterfaceBOSBasicWebSrv;
import obvatia.dal.delivery.IPDPackingNote;
import obvatia.dal.delivery.IPDPackingNoteLine;
import obvatia.dal.plant.IPDPlant;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ServerArchipelException;

/**
 * What the packing assistant's beans share: packing a packing note that is new starts it (in progress, nothing
 * packed yet); a note that is neither new nor in progress is not packed. The descriptions they answer with are in the
 * session's language.
 */
public abstract class InterfaceBOSPackingAssistant extends InterfaceBOSBasicWebSrv {

	protected static final String NEW = "10";
	protected static final String IN_PROGRESS = "20";

	protected IPDPackingNote pdPackingNote;
	protected IPDPackingNoteLine pdPackingNoteLine;
	private IPDPlant pdPlant;

	/**
	 * Starts packing the packing note when it is new.
	 *
	 * @return the note's status code: in progress
	 * @throws ABSWebServiceException PA001 when the note is neither new nor in progress
	 */
	protected String startPacking(Session session, long packingNoteID) throws ServerArchipelException, ABSWebServiceException {
		String status = pdPackingNote.getPackingNoteStatusCode(packingNoteID);
		if (!NEW.equals(status) && !IN_PROGRESS.equals(status))
			throw new ABSWebServiceException("PA001", null, " " + packingNoteID + " (" + status + ")");
		if (NEW.equals(status)) {
			pdPackingNote.updatePackingNoteStatus(packingNoteID, AppServer.getInstance().getStatusID("PN", IN_PROGRESS, session.getLocale()));
			pdPackingNote.updatePackingNoteLinesDeliveredAmount(packingNoteID, 0);
		}
		return IN_PROGRESS;
	}

	/** Sets the quantity packed of the line, and its amount unless the goods are the customer's own. */
	protected void setDeliveredQuantity(long packingNoteLineID, int quantity) throws ServerArchipelException {
		pdPackingNoteLine.updateDeliveredQty(!pdPackingNoteLine.isPNLForCog(packingNoteLineID), quantity, packingNoteLineID, false);
	}

	/**
	 * The session's language, else that of the plant of its business unit; <code>null</code> when neither has one.
	 */
	protected Language getLanguage(Session session) throws ServerArchipelException {
		BusinessUnit bu = session.getCurrentBusinessUnit();
		if (session.getCurrentLanguage() != null || bu == null || bu.getPlant() == null)
			return session.getCurrentLanguage();
		Plant plant = new Plant(bu.getPlant().getID());
		pdPlant.loadInfo(plant);
		return plant.getLanguage();
	}

	/** The ID of the language of {@link #getLanguage(Session)}; -1 for none. */
	protected long getLanguageID(Session session) throws ServerArchipelException {
		Language language = getLanguage(session);
		return language != null ? language.getID() : -1;
	}
}
