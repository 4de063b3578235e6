package obvatia.swing;

import java.sql.Date;

import javax.swing.JTextField;

/**
 * A field of a date, written as <code>yyyy-mm-dd</code>.
 */
public class JABSDateField extends JTextField implements IABSField {

    private static final long serialVersionUID = 1L;

    private boolean notNull;

    public JABSDateField() {
        super(10);
    }

    public void setDate(Date date) {
        setText(date == null ? "" : date.toString());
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
