package obvatia.swing;

import obvatia.bl.PersistentObject;
import obvatia.swing.button.JABSButton;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSResourceBundle;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

/**
 * The dialog of a list that adds and changes its objects: it shows the list's form
 * (<code>createPresentationObject</code>) with a Save and a Close button and a line for the form's messages. A
 * saved object takes its row in the list's model. The dialog belongs to the window its list is in.
 */
public abstract class JDataEntryDialog extends JDialog implements DataEntryFormIC {

    private static final long serialVersionUID = 1L;

    private static final ABSResourceBundle swingRes = ABSResourceBundle.getBundle("Swing_Res");

    protected final JABSPresentationObject presentationObject;

    private final IABSTableModel tableModel;

    private final int accessLevel;

    private final JLabel lblMessage = new JLabel(" ");

    private final JABSButton btnSave = new JABSButton();

    public JDataEntryDialog(int accessLevel, IABSTableModel tableModel) {
        super(listWindow(tableModel), ModalityType.MODELESS);
        this.accessLevel = accessLevel;
        this.tableModel = tableModel;
        presentationObject = createPresentationObject();
        presentationObject.setDataEntryFormIC(this);
        presentationObject.setAccessLevel(accessLevel);
        btnSave.setText(swingRes.getString("btnSave"));
        btnSave.addActionListener(e -> actionSave());
        JABSButton btnClose = new JABSButton();
        btnClose.setText(swingRes.getString("btnClose"));
        btnClose.addActionListener(e -> setVisible(false));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(btnSave);
        buttons.add(btnClose);
        JPanel south = new JPanel(new BorderLayout());
        south.add(lblMessage, BorderLayout.CENTER);
        south.add(buttons, BorderLayout.EAST);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(presentationObject, BorderLayout.CENTER);
        getContentPane().add(south, BorderLayout.SOUTH);
        setSize(500, 350);
    }

    /** The window of the list that shows the model (the list listens to its model); none while it is in none. */
    private static Window listWindow(IABSTableModel tableModel) {
        if (tableModel instanceof AbstractTableModel)
            for (TableModelListener listener : ((AbstractTableModel) tableModel).getTableModelListeners())
                if (listener instanceof JABSTablePanel)
                    return SwingUtilities.getWindowAncestor((JABSTablePanel) listener);
        return null;
    }

    /** The form the dialog shows. */
    protected abstract JABSPresentationObject createPresentationObject();

    public JABSPresentationObject getPresentationObject() {
        return presentationObject;
    }

    public void setTitleForm(String title) {
        setTitle(title);
    }

    @Override
    public void openForm(int mode, PersistentObject po, PersistentObject parentObject) {
        lblMessage.setText(" ");
        presentationObject.setParentObject(parentObject);
        presentationObject.setMode(mode);
        presentationObject.setCurrentObject(po == null && mode == JABSPresentationObjectGeneric.MODE_CREATE ? presentationObject.createNewObject() : po);
        btnSave.setEnabled(mode != JABSPresentationObjectGeneric.MODE_INQUIRY && accessLevel == 0);
        setLocationRelativeTo(getOwner());
        setVisible(true);
    }

    /**
     * Saves the form's object; once saved, it takes its row in the list (a new row for a new object), the work
     * after saving is done and the dialog closes.
     *
     * @return whether the object was saved
     */
    public boolean actionSave() {
        PersistentObject old = presentationObject.getCurrentObject();
        if (!presentationObject.save())
            return false;
        if (tableModel != null)
            tableModel.replaceObject(old, presentationObject.getCurrentObject());
        actionAfterSave();
        setVisible(false);
        return true;
    }

    /** After saving: the list shows its rows anew. */
    @Override
    public void actionAfterSave() {
        if (tableModel != null)
            tableModel.fireTableDataChanged();
    }

    @Override
    public void showMessage(String message) {
        lblMessage.setText(message);
    }

    public String getMessage() {
        return lblMessage.getText();
    }

    @Override
    public void actionDestroy() {
        setVisible(false);
        dispose();
    }

    @Override
    public Frame getParentFrame() {
        return (Frame) SwingUtilities.getAncestorOfClass(Frame.class, this);
    }
}
