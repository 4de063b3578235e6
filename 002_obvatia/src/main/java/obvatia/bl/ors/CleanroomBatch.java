package obvatia.bl.ors;

import obvatia.bl.PersistentObject;

/**
 * A batch of cleanroom (ORS) garments, counted and processed together.
 */
public class CleanroomBatch extends PersistentObject {

    private static final long serialVersionUID = 1L;

    public CleanroomBatch() {
    }

    public CleanroomBatch(long id) {
        super(id);
    }
}
