package obvatia.ts.UI;

import obvatia.ts.TSSettings;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

/**
 * A touch-screen text field with a rounded border.
 */
public class JABSRoundTextField extends JTextField {

    private static final long serialVersionUID = 1L;

    public JABSRoundTextField(int columns) {
        super(columns);
        setFont(TSSettings.TEXT_FONT);
        setBorder(BorderFactory.createCompoundBorder(new LineBorder(Color.GRAY, 2, true), BorderFactory.createEmptyBorder(2, 8, 2, 8)));
        setDisabledTextColor(Color.BLACK);
    }

    /** A size set for the field wins over the width of its columns. */
    @Override
    public void setPreferredSize(Dimension size) {
        setColumns(0);
        super.setPreferredSize(size);
    }

    /** Empties the field. */
    public void clearField() {
        setText("");
    }
}
