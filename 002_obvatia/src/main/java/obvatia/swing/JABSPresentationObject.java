package obvatia.swing;

import obvatia.bl.PersistentObject;

/**
 * A form of the client that shows one persistent object of any class.
 */
public abstract class JABSPresentationObject extends JABSPresentationObjectGeneric<PersistentObject> {

    private static final long serialVersionUID = 1L;

    protected JABSPresentationObject() {
        super();
    }

    protected JABSPresentationObject(DataEntryFormIC dataEntryFormIC) {
        super(dataEntryFormIC);
    }
}
