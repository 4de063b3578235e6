package obvatia.swing.calendar;

import java.sql.Date;
import java.util.EventObject;

/**
 * The date of a date field changed.
 */
public class DateChangeEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final transient Date date;

    public DateChangeEvent(Object source, Date date) {
        super(source);
        this.date = date;
    }

    /** The new date; <code>null</code> when the field holds none. */
    public Date getDate() {
        return date;
    }
}
