/*
 * Sends the ID of a packing note to complete, with its printer and a flag for a repeated call, as
 * one mutable bean.
 */
package obvatia.dto.pa;

import obvatia.dto.MobileResponseDTO;

/**
 * A packing note to complete, with the printer its delivery note is printed on.
 */
public class PAProcessPNDTO extends MobileResponseDTO {

    private static final long serialVersionUID = 1L;

    private long packingNoteID;
    /**
     * Stored and returned as the same reference, and null until set.
     */
    private PAPrinterDTO paPrinterDTO;
    /**
     * A primitive boolean, so it reads false unless set.
     */
    private boolean calledSecondTime;

    public long getPackingNoteID() {
        return packingNoteID;
    }

    public void setPackingNoteID(long packingNoteID) {
        this.packingNoteID = packingNoteID;
    }

    public PAPrinterDTO getPaPrinterDTO() {
        return paPrinterDTO;
    }

    public void setPaPrinterDTO(PAPrinterDTO paPrinterDTO) {
        this.paPrinterDTO = paPrinterDTO;
    }

    public boolean isCalledSecondTime() {
        return calledSecondTime;
    }

    public void setCalledSecondTime(boolean calledSecondTime) {
        this.calledSecondTime = calledSecondTime;
    }
}
