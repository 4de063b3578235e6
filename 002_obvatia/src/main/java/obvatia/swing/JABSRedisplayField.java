package obvatia.swing;

import javax.swing.JTextField;

/**
 * A field that shows an object by its code and description; the user does not write in it.
 */
public class JABSRedisplayField extends JTextField {

    private static final long serialVersionUID = 1L;

    public JABSRedisplayField() {
        super(25);
        setEditable(false);
    }

    /** Shows the code and the description, as <code>code - description</code>. */
    public void setText(String code, String description) {
        setText(description == null || description.isEmpty() ? code : code + " - " + description);
    }
}
