package obvatia.swing;

import javax.swing.JTextField;

/**
 * A text field of the client that the form may require to be filled in.
 */
public class JABSTextField extends JTextField implements IABSField {

    private static final long serialVersionUID = 1L;

    private boolean notNull;

    public JABSTextField(int columns) {
        super(columns);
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
        return getText().trim().isEmpty();
    }
}
