package obvatia.bl.delivery;

import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.callback.CallbackObject;
import obvatia.dal.delivery.IPDPackingNote;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Service;

/**
 * The work on deliveries the server's parts share, in the caller's transaction.
 */
@Service
public class DeliveryService {

	/** The status (type PN) of a packing note whose delivery note is processed. */
	public static final String STATUS_PROCESSED = "30";

	private IPDPackingNote pdPackingNote;

	/**
	 * Processes the delivery note of the packing note (loaded; new or in progress): it gets the status processed,
	 * with its prices calculated and its packing finished when asked. What is done is reported to the callback,
	 * when there is one.
	 *
	 * @throws ServerArchipelException when the packing note is neither new nor in progress
	 */
	public void processDeliveryNote(CallbackObject callback, PackingNote packingNote, Plant plant, boolean calculatePrices, boolean finishPacking)
			throws ServerArchipelException {
		if (!pdPackingNote.isPackingNoteNewOrInProgress(packingNote.getID()))
			throw new ServerArchipelException("The packing note is neither new nor in progress", String.valueOf(packingNote.getNoteNumber()));
		long processed = AppServer.getInstance().getStatusID("PN", STATUS_PROCESSED, AppServer.getCurrentSession().getLocale());
		if (processed == -1)
			throw new ServerArchipelException("The status of processed packing notes is missing", "PN " + STATUS_PROCESSED);
		packingNote.setStatus(new Status(processed));
		if (finishPacking)
			packingNote.setFinishedPacking(1);
		pdPackingNote.store(packingNote);
		if (calculatePrices)
			pdPackingNote.calculatePrices(packingNote.getID());
		String message = "Delivery note " + packingNote.getNoteNumber() + " of plant " + plant.getCode() + " processed";
		ExceptionHandlerServer.addToLogOnly(message);
		if (callback != null)
			callback.addMessage(message);
	}
}
