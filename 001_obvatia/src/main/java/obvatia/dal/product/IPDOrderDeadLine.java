package obvatia.dal.product;

import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.sql.Timestamp;

/**
 * The deadlines of the plants for the orders of their customers' delivery dates.
 */
public interface IPDOrderDeadLine {

    /**
     * Until when the delivery date can be ordered in the plant: its days before at its time of day;
     * <code>null</code> when the plant has no deadline.
     */
    Timestamp getDeadLine(Date deliveryDate, long plantID) throws ServerArchipelException;

    /**
     * Whether the delivery date can still be ordered at the time <code>now</code>: before the plant's deadline and the
     * minutes of grace after it, or, when the plant has none, before the delivery date.
     */
    boolean checkDeadLine(Date deliveryDate, Date now, long plantID, int graceMinutes) throws ServerArchipelException;
}
