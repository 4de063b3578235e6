/*
 * Names a line of a packing note by pnID and packingNoteLineID and carries its new quantity, as a
 * mutable bean.
 */
package obvatia.dto.pa;

import obvatia.dto.MobileResponseDTO;

/**
 * The quantity packed of a line of a packing note.
 */
public class PAUpdatePNLDeliveredQtyDTO extends MobileResponseDTO {

    private static final long serialVersionUID = 1L;

    private long pnID;
    private long packingNoteLineID;
    /**
     * An int stored as given, with no lower or upper bound checked here.
     */
    private int updatedDeliveredQty;

    public long getPnID() {
        return pnID;
    }

    public void setPnID(long pnID) {
        this.pnID = pnID;
    }

    public long getPackingNoteLineID() {
        return packingNoteLineID;
    }

    public void setPackingNoteLineID(long packingNoteLineID) {
        this.packingNoteLineID = packingNoteLineID;
    }

    public int getUpdatedDeliveredQty() {
        return updatedDeliveredQty;
    }

    public void setUpdatedDeliveredQty(int updatedDeliveredQty) {
        this.updatedDeliveredQty = updatedDeliveredQty;
    }
}
