package obvatia.swing;

import obvatia.swing.calendar.DateChangeEvent;
import obvatia.swing.calendar.DateChangeListener;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.sql.Date;

import javax.swing.JTextField;

/**
 * A field of a date, written as <code>yyyy-mm-dd</code>. A new date (set, or written and confirmed with Enter or by
 * leaving the field) is told to the date change listeners.
 */
public class JABSDateField extends JTextField implements IABSField {

    private static final long serialVersionUID = 1L;

    private boolean notNull;

    private transient Date lastDate;

    public JABSDateField() {
        super(10);
        addActionListener(e -> fireDateChanged());
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                fireDateChanged();
            }
        });
    }

    public void setDate(Date date) {
        setText(date == null ? "" : date.toString());
        fireDateChanged();
    }

    /** The date of the field, as {@link #getSQLDate()}. */
    public java.util.Date getDate() {
        return getSQLDate();
    }

    public void addDateChangeListener(DateChangeListener listener) {
        listenerList.add(DateChangeListener.class, listener);
    }

    /** Tells the listeners the field's date, when it is another than they were last told. */
    private void fireDateChanged() {
        Date date = getSQLDate();
        if (date == null ? lastDate == null : date.equals(lastDate))
            return;
        lastDate = date;
        for (DateChangeListener listener : listenerList.getListeners(DateChangeListener.class))
            listener.dateChanged(new DateChangeEvent(this, date));
    }

    /** The date written in the field; <code>null</code> when it holds none or no date. */
    public Date getSQLDate() {
        try {
            return getText().trim().isEmpty() ? null : Date.valueOf(getText().trim());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public boolean isNotNull() {
        return notNull;
    }

    @Override
    public void setNotNull(boolean notNull) {
        this.notNull = notNull;
    }

    @Override
    public boolean isEmptyValue() {
        return getSQLDate() == null;
    }
}
