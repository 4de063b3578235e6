package obvatia.forms.billing;

import obvatia.bl.PersistentObject;
import obvatia.swing.DataEntryFormIC;
import obvatia.swing.JABSPresentationObject;

import java.awt.Frame;

/**
 * Holds a form in a test: keeps the last message the form tells the user (where a window would show it).
 */
public class MessageCatcher implements DataEntryFormIC {

    /**
     * Holds the last message shown. Both a save and a destroy set it back to null.
     */
    public String message;

    public MessageCatcher(JABSPresentationObject form) {
        // From here on the form reports its messages and closings to this catcher.
        form.setDataEntryFormIC(this);
    }

    @Override
    public void openForm(int mode, PersistentObject po, PersistentObject parentObject) {
        // Tests build their forms directly, so a request to open another form fails the test.
        throw new UnsupportedOperationException("A test's form is opened by the test");
    }

    @Override
    public void showMessage(String message) {
        this.message = message;
    }

    @Override
    public void actionAfterSave() {
        message = null;
    }

    @Override
    public void actionDestroy() {
        message = null;
    }

    @Override
    public Frame getParentFrame() {
        // There is no frame to give.
        return null;
    }
}
