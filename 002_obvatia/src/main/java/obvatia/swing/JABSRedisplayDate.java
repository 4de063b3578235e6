package obvatia.swing;

import java.text.DateFormat;
import java.util.Date;

import javax.swing.JTextField;

/**
 * Shows the date of a date field in full (with its day of the week), as the field's date changes; the user does not
 * write in it.
 */
public class JABSRedisplayDate extends JTextField {

    private static final long serialVersionUID = 1L;

    public JABSRedisplayDate() {
        setEditable(false);
    }

    /** Shows the date of the field, now and whenever it changes. */
    public void setRedisplayFor(JABSDateField dateField) {
        dateField.addDateChangeListener(e -> showDate(e.getDate()));
        showDate(dateField.getDate());
    }

    private void showDate(Date date) {
        setText(date == null ? "" : DateFormat.getDateInstance(DateFormat.FULL).format(date));
    }
}
