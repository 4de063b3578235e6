/*
 * Holds a stockroom as a plain bean of code, description, name, a picking flag and its internal
 * Supplier. StockRoomMgr resolves that supplier from a stockroom code, and StockRoomServicingBU
 * extends this class with a business unit and a priority.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.Supplier;

/**
 * A stockroom of garments, known by its code; its internal supplier stands for it when another stockroom orders from it.
 */
public class StockRoom extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private String code;
    private String description;
    /**
     * A boolean, so it reads false until set.
     */
    private boolean registerPickingForSalesNote;
    /**
     * Null until set; nothing here checks that the supplier refers back to this stockroom.
     */
    private Supplier internalSupplier;
    /**
     * Kept apart from code and description; no accessor combines them.
     */
    private String name;

    public StockRoom() {
    }

    public StockRoom(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isRegisterPickingForSalesNote() {
        return registerPickingForSalesNote;
    }

    public void setRegisterPickingForSalesNote(boolean registerPickingForSalesNote) {
        this.registerPickingForSalesNote = registerPickingForSalesNote;
    }

    public Supplier getInternalSupplier() {
        return internalSupplier;
    }

    public void setInternalSupplier(Supplier internalSupplier) {
        this.internalSupplier = internalSupplier;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
