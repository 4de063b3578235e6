package obvatia.swing;

import javax.swing.JRadioButton;

/**
 * A radio button of a group ({@link ABSRBBtnGroup}) that stands for a value.
 */
public class JABSRadioButton extends JRadioButton {

    private static final long serialVersionUID = 1L;

    private final transient Object value;

    public JABSRadioButton(String text, Object value) {
        super(text);
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
