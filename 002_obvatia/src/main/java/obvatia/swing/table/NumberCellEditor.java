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
    private final boolean allowNegative;
    private final Long maxValue;
    private transient ABSValidator validator;

    private NumberCellEditor(JTextField field, int maxDigits, boolean allowNegative, Long maxValue) {
        super(field);
        this.maxDigits = maxDigits;
        this.allowNegative = allowNegative;
        this.maxValue = maxValue;
        setClickCountToStart(1);
    }

    /**
     * An editor of numbers of at most the digits, negative ones only if allowed, in a field of the colour, up to the
     * maximum (none: <code>null</code>), its text selected when editing starts if asked.
     */
    public static NumberCellEditor createNumberCellEditor(int maxDigits, boolean allowNegative, Color background, Long maxValue, boolean selectAll) {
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
        return new NumberCellEditor(field, maxDigits, allowNegative, maxValue);
    }

    public void setValidator(ABSValidator validator) {
        this.validator = validator;
    }

    /** The number written; <code>null</code> for an empty cell. */
    @Override
    public Object getCellEditorValue() {
        String text = ((JTextField) getComponent()).getText().trim();
        return text.isEmpty() ? null : Integer.valueOf(text);
    }

    @Override
    public boolean stopCellEditing() {
        Integer value;
        try {
            value = (Integer) getCellEditorValue();
        } catch (NumberFormatException e) {
            return false;
        }
        if (value != null && (String.valueOf(Math.abs(value.longValue())).length() > maxDigits || (!allowNegative && value < 0)
                || (maxValue != null && value > maxValue)))
            return false;
        if (validator != null && !validator.validateObject(value))
            return false;
        return super.stopCellEditing();
    }
}
