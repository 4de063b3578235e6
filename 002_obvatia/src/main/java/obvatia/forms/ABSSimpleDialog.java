package obvatia.forms;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JComponent;
import javax.swing.JDialog;

/**
 * A dialog that shows one form, which closes it itself.
 */
public class ABSSimpleDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    public ABSSimpleDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
        getContentPane().setLayout(new BorderLayout());
    }

    /** Shows the form in the dialog, sized to fit it. */
    public void setContent(JComponent form) {
        getContentPane().add(form, BorderLayout.CENTER);
        pack();
        setLocationRelativeTo(getOwner());
    }
}
