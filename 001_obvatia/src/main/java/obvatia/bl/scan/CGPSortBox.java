package obvatia.bl.scan;

import obvatia.bl.PersistentObject;

/**
 * A box of a CGP clean-sort station that unique items are sorted into.
 */
public class CGPSortBox extends PersistentObject {

    private static final long serialVersionUID = 1L;

    public CGPSortBox() {
    }

    public CGPSortBox(long id) {
        super(id);
    }
}
