package obvatia.dal.garment;

import obvatia.bl.garment.StockRoomLocation;
import obvatia.dto.garment.DTOCountLine;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of stockroom locations.
 */
public interface IPDStockRoomLocation {

    /** The location with the unique ID of its label, or <code>null</code> when there is none. */
    StockRoomLocation getStockRoomLocationByUniqueID(String uniqueID) throws ServerArchipelException;

    /**
     * The count line of the stock per grade at the location with the label's unique ID (the line after it when
     * <code>next</code>), its descriptions in the language; <code>null</code> when there is none.
     */
    DTOCountLine getCountLine(String locationUniqueID, long stockReservationPerGradeID, boolean next, long languageID) throws ServerArchipelException;

    /** The quantity (of items without their own tag) of the stock per grade at the location; 0 when it has none there. */
    int getStockQuantity(long stockRoomLocationID, long stockReservationPerGradeID) throws ServerArchipelException;

    /** Adds the quantity (negative to take off) to the stock per grade at the location, which gets it if it had none. */
    void addStock(long stockRoomLocationID, long stockReservationPerGradeID, int quantity) throws ServerArchipelException;

    /**
     * Records the quantity counted of the stock per grade at the location, and the day of the location's last check
     * once all of its stock is counted.
     */
    void recordCount(long stockRoomLocationID, long stockReservationPerGradeID, int qtyCounted) throws ServerArchipelException;

    /** Sets the quantity of the stock per grade at the location; its count is done with. */
    void setStockQuantity(long stockRoomLocationID, long stockReservationPerGradeID, int quantity) throws ServerArchipelException;
}
