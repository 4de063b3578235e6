/*
 * Joins one UniqueItemNonPool to one CGPSortBox, so a box holding several items is recorded as
 * several of these objects.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObject;

/**
 * A unique item sorted into a CGP sort box.
 */
public class CGPSortBoxUniqueItem extends PersistentObject {

    private static final long serialVersionUID = 1L;

    /**
     * Back reference to the box; CGPSortBox itself keeps no list of its items.
     */
    private CGPSortBox cgpSortBox;
    private UniqueItemNonPool uniqueItem;

    public CGPSortBoxUniqueItem() {
    }

    public CGPSortBoxUniqueItem(long id) {
        super(id);
    }

    public CGPSortBox getCgpSortBox() {
        return cgpSortBox;
    }

    public void setCgpSortBox(CGPSortBox cgpSortBox) {
        this.cgpSortBox = cgpSortBox;
    }

    public UniqueItemNonPool getUniqueItem() {
        return uniqueItem;
    }

    public void setUniqueItem(UniqueItemNonPool uniqueItem) {
        this.uniqueItem = uniqueItem;
    }
}
