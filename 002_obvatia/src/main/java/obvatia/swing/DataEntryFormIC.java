package obvatia.swing;

import obvatia.bl.PersistentObject;

import java.awt.Frame;

/**
 * A window or panel that holds a form (a {@link JABSPresentationObject}) to enter the data of one object: it opens
 * the form on an object, tells the user the form's messages and reacts when the form has saved its object.
 */
public interface DataEntryFormIC {

    /**
     * Shows the form in the mode (see {@link JABSPresentationObjectGeneric#MODE_CREATE}) on the object; in create
     * mode without an object the form makes a new one. The parent object is the one the object belongs to.
     */
    void openForm(int mode, PersistentObject po, PersistentObject parentObject);

    /** Tells the user a message of the form. */
    void showMessage(String message);

    /** The work that follows the saving of the form's object. */
    void actionAfterSave();

    /** Closes the form for good. */
    void actionDestroy();

    /** The frame the form's own windows belong to; <code>null</code> for none. */
    Frame getParentFrame();
}
