package obvatia.swing;

import obvatia.bl.IGenericManager;
import obvatia.bl.PersistentObject;
import obvatia.exceptions.ExceptionHandlerBase;
import obvatia.exceptions.UniqueConstrainedException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A form that shows one object and lets the user change it: it builds its fields (<code>jbInit</code>, when it is
 * made), shows the object in them (<code>mapObjectToScreen</code>), takes their values into the object
 * (<code>mapScreenToObject</code>) and saves it: <code>create</code> for a new object, <code>store</code> for one
 * that exists, each through the server's generic calls unless the form does otherwise.
 *
 * @param <T> the class of the objects the form shows
 */
public abstract class JABSPresentationObjectGeneric<T extends PersistentObject> extends JPanel {

    private static final long serialVersionUID = 1L;

    /** The form makes a new object. */
    public static final int MODE_CREATE = 1;

    /** The form changes an object that exists. */
    public static final int MODE_MODIFY = 2;

    /** The form only shows its object. */
    public static final int MODE_INQUIRY = 3;

    private static final ABSResourceBundle swingRes = ABSResourceBundle.getBundle("Swing_Res");

    private transient T currentObject;

    private transient PersistentObject parentObject;

    private int mode = MODE_MODIFY;

    /** 0: the user may change everything; more: less. */
    private int accessLevel;

    private transient DataEntryFormIC dataEntryFormIC;

    protected JABSPresentationObjectGeneric() {
        jbInit();
    }

    protected JABSPresentationObjectGeneric(DataEntryFormIC dataEntryFormIC) {
        this.dataEntryFormIC = dataEntryFormIC;
        jbInit();
    }

    /** Makes the form's fields. */
    protected abstract void initialize();

    /** Makes the form's fields and lays them out; called once, when the form is made. */
    protected abstract void jbInit();

    /** Shows the object's values in the form's fields; a form without fields of its object has nothing to show. */
    protected void mapObjectToScreen(T po) {
    }

    /** Takes the values of the form's fields into the object; a form without fields of its object has none. */
    protected void mapScreenToObject(T po) {
    }

    /**
     * A new object for the form to make (create mode); a form that makes objects says which.
     */
    protected T createNewObject() {
        throw new UnsupportedOperationException(getClass().getName() + " makes no new objects");
    }

    /** The object with the ID, of the class of the form's object, from the server. */
    @SuppressWarnings("unchecked")
    public T load(long id) throws Exception {
        return getGenericManager().genericLoad(id, (Class<T>) currentObject.getClass());
    }

    /** Inserts the form's object on the server; the form then holds it with its new ID. */
    public void create() throws Exception {
        currentObject = getGenericManager().genericStore(currentObject);
    }

    /** Saves the changes of the form's object on the server. */
    public void store() throws Exception {
        currentObject = getGenericManager().genericStore(currentObject);
    }

    /** Deletes the form's object on the server. */
    public void remove() throws Exception {
        getGenericManager().genericDelete(currentObject.getID(), currentObject.getClass());
    }

    /** The server's manager the form's generic calls go to. */
    protected IGenericManager getGenericManager() {
        return ProxyAppServer.getInstance().getApplicationAccessMgr();
    }

    /**
     * Saves the form's object: checks the fields, takes their values into the object and creates (create mode) or
     * stores it. A code already in use (a unique key of its table) is refused with the form's message.
     *
     * @return whether the object was saved
     */
    public boolean save() {
        if (!validateObject())
            return false;
        mapScreenToObject(currentObject);
        try {
            if (mode == MODE_CREATE) {
                create();
                mode = MODE_MODIFY;
            } else
                store();
        } catch (UniqueConstrainedException e) {
            showMessage(swingRes.getString("msgCodeInUse"));
            return false;
        } catch (Exception e) {
            ExceptionHandler.handle(e);
            return false;
        }
        return true;
    }

    /**
     * Whether the fields may be saved: a field that must be filled in and is empty is refused with a message that
     * names it (by its label).
     */
    protected boolean validateObject() {
        IABSField empty = findEmptyRequiredField(this);
        if (empty == null)
            return true;
        JLabel label = findLabelFor(this, (Component) empty);
        showMessage(MessageFormat.format(swingRes.getString("msgRequiredField"), label == null ? "" : label.getText()));
        ((Component) empty).requestFocusInWindow();
        return false;
    }

    private static IABSField findEmptyRequiredField(Container container) {
        for (Component c : container.getComponents()) {
            if (c instanceof IABSField && ((IABSField) c).isNotNull() && ((IABSField) c).isEmptyValue() && c.isVisible())
                return (IABSField) c;
            if (c instanceof Container && !(c instanceof IABSField)) {
                IABSField field = findEmptyRequiredField((Container) c);
                if (field != null)
                    return field;
            }
        }
        return null;
    }

    private static JLabel findLabelFor(Container container, Component field) {
        for (Component c : container.getComponents()) {
            if (c instanceof JLabel && ((JLabel) c).getLabelFor() == field)
                return (JLabel) c;
            if (c instanceof Container) {
                JLabel label = findLabelFor((Container) c, field);
                if (label != null)
                    return label;
            }
        }
        return null;
    }

    /** Tells the user the message: in the window that holds the form, else in a message box. */
    public void showMessage(String message) {
        ExceptionHandlerBase.addToLogOnly(message, 3);
        if (dataEntryFormIC != null)
            dataEntryFormIC.showMessage(message);
        else if (!GraphicsEnvironment.isHeadless())
            JOptionPane.showMessageDialog(this, message);
    }

    /** The form's object, as {@link #getCurrentObject()}. */
    public T getObject() {
        return currentObject;
    }

    public T getCurrentObject() {
        return currentObject;
    }

    /** Makes the object the form's and shows it. */
    public void setCurrentObject(T po) {
        currentObject = po;
        mapObjectToScreen(po);
    }

    /** The object the form's object belongs to (such as the customer of a locker). */
    public PersistentObject getParentObject() {
        return parentObject;
    }

    public void setParentObject(PersistentObject parentObject) {
        this.parentObject = parentObject;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getAccessLevel() {
        return accessLevel;
    }

    public void setAccessLevel(int accessLevel) {
        this.accessLevel = accessLevel;
    }

    public DataEntryFormIC getDataEntryFormIC() {
        return dataEntryFormIC;
    }

    public void setDataEntryFormIC(DataEntryFormIC dataEntryFormIC) {
        this.dataEntryFormIC = dataEntryFormIC;
    }

    /** Whether the lists of the form may add objects: when the user may change everything. */
    protected boolean doEnableAddButton() {
        return accessLevel == 0;
    }

    /** The frame of the window that holds the form. */
    public Frame getParentFrame() {
        if (dataEntryFormIC != null && dataEntryFormIC.getParentFrame() != null)
            return dataEntryFormIC.getParentFrame();
        return (Frame) SwingUtilities.getAncestorOfClass(Frame.class, this);
    }
}
