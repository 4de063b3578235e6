package obvatia.bl.webservice.blweb.pickingassistant;

import obvatia.bl.garment.StockRoomLocation;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.blweb.InterfaceBOSBasicWebSrv;
import obvatia.bl.webservice.process.pickingassistant.ProcessPickingAssistantCountLine;
import obvatia.dal.garment.IPDStockReservationPerGrade;
import obvatia.dal.garment.IPDStockRoomLocation;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ServerArchipelException;

/**
 * What the picking assistant's web-service beans share: the stockroom locations that labels name, the stock at
 * them and the count lines of that stock.
 */
public abstract class InterfaceBOSPickingAssistant extends InterfaceBOSBasicWebSrv {

	protected IPDStockRoomLocation pdStockRoomLocation;

	protected IPDStockReservationPerGrade pdStockReservationPerGrade;

	/**
	 * The location with the label's unique ID.
	 *
	 * @throws ABSWebServiceException ABS005 when there is none
	 */
	protected StockRoomLocation location(String uniqueID) throws ServerArchipelException, ABSWebServiceException {
		return found(pdStockRoomLocation.getStockRoomLocationByUniqueID(uniqueID), "stockroom location " + uniqueID);
	}

	/** The language of the session's descriptions; -1 when it has none. */
	protected static long languageID(Session session) {
		return session.getCurrentLanguage() != null ? session.getCurrentLanguage().getID() : -1;
	}

	/**
	 * The count line of the stock per grade at the location with the label, as PICKINGASSISTANTCOUNTLINE answers it.
	 *
	 * @throws ABSWebServiceException ABS005 when the location has no such stock
	 */
	protected String countLine(Session session, String locationUniqueID, long stockReservationPerGradeID) throws Exception {
		return ProcessPickingAssistantCountLine.convertToXML(found(pdStockRoomLocation.getCountLine(locationUniqueID, stockReservationPerGradeID, false,
				languageID(session)), "stock " + stockReservationPerGradeID + " at stockroom location " + locationUniqueID));
	}

	/**
	 * Takes the quantity off the stock per grade at the location.
	 *
	 * @throws ABSWebServiceException PIA002 when the location has less of it (and the stock is not forced)
	 */
	protected void takeStock(long stockRoomLocationID, String locationUniqueID, long stockReservationPerGradeID, int quantity, boolean forced)
			throws ServerArchipelException, ABSWebServiceException {
		if (!forced && pdStockRoomLocation.getStockQuantity(stockRoomLocationID, stockReservationPerGradeID) < quantity)
			throw new ABSWebServiceException("PIA002", null, " " + locationUniqueID);
		pdStockRoomLocation.addStock(stockRoomLocationID, stockReservationPerGradeID, -quantity);
	}
}
