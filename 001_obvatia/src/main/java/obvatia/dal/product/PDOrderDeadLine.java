/*
 * Computes a plant's order deadline for a delivery date from its first ORDERDEADLINE row, and
 * checks a moment against that deadline with some grace minutes.
 */
package obvatia.dal.product;

import obvatia.dal.DTOQuery;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Reads the order deadlines of the plants from table <code>ORDERDEADLINE</code>: the days before the delivery date
 * and the time of day.
 */
@Repository
public class PDOrderDeadLine implements IPDOrderDeadLine {

    @Override
    public Timestamp getDeadLine(Date deliveryDate, long plantID) throws ServerArchipelException {
        ArrayList<Object[]> rows = DTOQuery.rows("select DAYSBEFORE, DEADLINETIME from ORDERDEADLINE where PLANT_ID = ?", plantID);
        if (rows.isEmpty())
            return null;
        // For example, DAYSBEFORE 2 and DEADLINETIME 14:00 for a Friday delivery give Wednesday at
        // 14:00.
        return Timestamp.valueOf(deliveryDate.toLocalDate().minusDays(((Number) rows.get(0)[0]).longValue())
                .atTime(((Time) rows.get(0)[1]).toLocalTime()));
    }

    @Override
    public boolean checkDeadLine(Date deliveryDate, Date now, long plantID, int graceMinutes) throws ServerArchipelException {
        Timestamp deadLine = getDeadLine(deliveryDate, plantID);
        // Without a deadline only the calendar day counts, so ordering is allowed for deliveries
        // after now's date. Otherwise a grace of 15 minutes extends the deadline by 900000 ms.
        if (deadLine == null)
            return deliveryDate.toLocalDate().isAfter(now.toLocalDate());
        return now.getTime() <= deadLine.getTime() + graceMinutes * 60000L;
    }
}
