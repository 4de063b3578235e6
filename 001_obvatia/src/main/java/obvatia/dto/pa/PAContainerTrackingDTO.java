package obvatia.dto.pa;

import obvatia.dto.MobileResponseDTO;

/**
 * A container (by its primary ID) packed on a packing note (by its number).
 */
public class PAContainerTrackingDTO extends MobileResponseDTO {

    private static final long serialVersionUID = 1L;

    private String containerPrimaryID;
    private String packingNote;

    public String getContainerPrimaryID() {
        return containerPrimaryID;
    }

    public void setContainerPrimaryID(String containerPrimaryID) {
        this.containerPrimaryID = containerPrimaryID;
    }

    public String getPackingNote() {
        return packingNote;
    }

    public void setPackingNote(String packingNote) {
        this.packingNote = packingNote;
    }
}
