package obvatia.swing;

import obvatia.bl.PersistentObject;
import obvatia.swing.button.JABSButton;
import obvatia.util.ABSResourceBundle;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * A panel of a window that holds a form (<code>createPresentationObject</code>), with a line for the form's
 * messages and, if asked, a New and a Save button. The Enter key is the panel's <code>actionEnterPressed</code>.
 */
public abstract class JDataEntryPanel extends JPanel implements DataEntryFormIC {

    private static final long serialVersionUID = 1L;

    private static final ABSResourceBundle swingRes = ABSResourceBundle.getBundle("Swing_Res");

    protected final JABSPresentationObject presentationObject;

    private final transient Frame parentFrame;

    private final JLabel lblMessage = new JLabel(" ");

    public JDataEntryPanel(int accessLevel, Frame parentFrame, String title, boolean withButtons) {
        this.parentFrame = parentFrame;
        if (title != null && !title.isEmpty())
            setBorder(BorderFactory.createTitledBorder(title));
        presentationObject = createPresentationObject();
        presentationObject.setAccessLevel(accessLevel);
        JPanel south = new JPanel(new BorderLayout());
        south.add(lblMessage, BorderLayout.CENTER);
        if (withButtons) {
            JABSButton btnNew = new JABSButton();
            btnNew.setText(swingRes.getString("btnNew"));
            btnNew.addActionListener(e -> openForm(JABSPresentationObjectGeneric.MODE_CREATE, null, presentationObject.getParentObject()));
            JABSButton btnSave = new JABSButton();
            btnSave.setText(swingRes.getString("btnSave"));
            btnSave.addActionListener(e -> {
                if (presentationObject.save())
                    actionAfterSave();
            });
            btnNew.setEnabled(accessLevel == 0);
            btnSave.setEnabled(accessLevel == 0);
            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            buttons.add(btnNew);
            buttons.add(btnSave);
            south.add(buttons, BorderLayout.EAST);
        }
        setLayout(new BorderLayout());
        add(presentationObject, BorderLayout.CENTER);
        add(south, BorderLayout.SOUTH);
        getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "enter");
        getActionMap().put("enter", new AbstractAction() {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                actionEnterPressed();
            }
        });
    }

    /** The form the panel holds. */
    protected abstract JABSPresentationObject createPresentationObject();

    /** Empties the form's fields. */
    public abstract void clearAllFields();

    /** Lets the user write in the fields that identify a new object. */
    public abstract void enableKeyFields();

    /** Puts the focus in the first field that identifies the object. */
    public abstract void firstKeyFieldGetFocus();

    /** Puts the focus in the first field the user may change. */
    public abstract void firstModifiableFieldGetFocus();

    /** The work of the Enter key. */
    protected abstract void actionEnterPressed();

    public JABSPresentationObject getPresentationObject() {
        return presentationObject;
    }

    @Override
    public void openForm(int mode, PersistentObject po, PersistentObject parentObject) {
        lblMessage.setText(" ");
        presentationObject.setParentObject(parentObject);
        presentationObject.setMode(mode);
        if (mode == JABSPresentationObjectGeneric.MODE_CREATE) {
            clearAllFields();
            enableKeyFields();
            presentationObject.setCurrentObject(po != null ? po : presentationObject.createNewObject());
            firstKeyFieldGetFocus();
        } else {
            presentationObject.setCurrentObject(po);
            firstModifiableFieldGetFocus();
        }
    }

    @Override
    public void showMessage(String message) {
        lblMessage.setText(message);
    }

    /** After saving: the panel says so. */
    @Override
    public void actionAfterSave() {
        showMessage(swingRes.getString("msgSaved"));
    }

    /** Takes the panel out of the window that shows it. */
    @Override
    public void actionDestroy() {
        Container parent = getParent();
        if (parent != null) {
            parent.remove(this);
            parent.revalidate();
            parent.repaint();
        }
    }

    @Override
    public Frame getParentFrame() {
        return parentFrame;
    }
}
