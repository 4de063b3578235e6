package obvatia.swing;

import obvatia.bl.PersistentObject;

import java.awt.Component;
import java.awt.Container;

/**
 * A form that is a node of a tree dialog ({@link JAbsTreeDialog}): the nodes of a tree dialog show parts of one object,
 * and a node may enable or disable its fields as the values of other nodes change.
 *
 * @param <T> the class of the tree dialog's object
 */
public abstract class JAbsPresentationObjectForCompliency<T extends PersistentObject> extends JABSPresentationObjectGeneric<T> {

    private static final long serialVersionUID = 1L;

    protected JAbsPresentationObjectForCompliency() {
        super();
    }

    /** Enables or disables every field of the form. */
    public void setFieldsEnabled(boolean enabled) {
        setFieldsEnabled(this, enabled);
    }

    private static void setFieldsEnabled(Container container, boolean enabled) {
        for (Component c : container.getComponents()) {
            c.setEnabled(enabled);
            if (c instanceof Container)
                setFieldsEnabled((Container) c, enabled);
        }
    }
}
