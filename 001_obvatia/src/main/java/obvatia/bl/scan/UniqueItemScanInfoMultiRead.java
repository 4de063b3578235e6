package obvatia.bl.scan;

import java.io.Serializable;

/**
 * What a multi-read (RFID) scan found of one unique item: the item, by its ID.
 */
public class UniqueItemScanInfoMultiRead implements Serializable {

    private static final long serialVersionUID = 1L;

    private final long id;

    public UniqueItemScanInfoMultiRead(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
