package obvatia.dto.pa;

import obvatia.dto.MobileResponseDTO;

/**
 * A unique item (or a bundle of them) scanned into a packing note by its ID code.
 */
public class PAUniqueItemPoolValidationAndProcessingDTO extends MobileResponseDTO {

    private static final long serialVersionUID = 1L;

    private long pnID;
    private String idCode;

    public long getPnID() {
        return pnID;
    }

    public void setPnID(long pnID) {
        this.pnID = pnID;
    }

    public String getIdCode() {
        return idCode;
    }

    public void setIdCode(String idCode) {
        this.idCode = idCode;
    }
}
