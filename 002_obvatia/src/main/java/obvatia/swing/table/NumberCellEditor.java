package obvatia.swing.table;

import obvatia.swing.ABSValidator;

import java.awt.Color;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * The editor of a cell of a whole number: a number of more digits than allowed, above the maximum, negative where
 * that is not allowed, or one the validator refuses, is not taken (the cell stays in editing).
 */
public class NumberCellEditor extends DefaultCellEditor {

    private static final long serialVersionUID = 1L;

    private final int maxDigits;
    private final boolean allowDecimals;
    private final Long maxValue;
    private transient ABSValidator validator;

    private NumberCellEditor(JTextField field, int maxDigits, boolean allowDecimals, Long maxValue) {
        super(field);
        this.maxDigits = maxDigits;
        this.allowDecimals = allowDecimals;
        this.maxValue = maxValue;
        setClickCountToStart(1);
    }

    /**
     * An editor of numbers (negative ones too: a count entered may correct one before) of at most the digits, whole
     * ones unless decimals are allowed, in a field of the colour, up to the maximum (none: <code>null</code>), its text
     * selected when editing starts if asked.
     */
    public static NumberCellEditor createNumberCellEditor(int maxDigits, boolean allowDecimals, Color background, Long maxValue, boolean selectAll) {
        JTextField field = new JTextField();
        field.setHorizontalAlignment(SwingConstants.RIGHT);
        field.setBackground(background);
        if (selectAll)
            field.addFocusListener(new java.awt.event.FocusAdapter() {
                @Override
                public void focusGained(java.awt.event.FocusEvent e) {
                    field.selectAll();
                }
            });
        return new NumberCellEditor(field, maxDigits, allowDecimals, maxValue);
    }

    public void setValidator(ABSValidator validator) {
        this.validator = validator;
    }

    /** The number written (an Integer, a Double when decimals are allowed); <code>null</code> for an empty cell. */
    @Override
    public Object getCellEditorValue() {
        String text = ((JTextField) getComponent()).getText().trim();
        if (text.isEmpty())
            return null;
        return allowDecimals ? (Object) Double.valueOf(text) : Integer.valueOf(text);
    }

    @Override
    public boolean stopCellEditing() {
        Number value;
        try {
            value = (Number) getCellEditorValue();
        } catch (NumberFormatException e) {
            return false;
        }
        if (value != null && (String.valueOf(Math.abs(value.longValue())).length() > maxDigits || (maxValue != null && value.doubleValue() > maxValue)))
            return false;
        if (validator != null && !validator.validateObject(value))
            return false;
        return super.stopCellEditing();
    }
}
