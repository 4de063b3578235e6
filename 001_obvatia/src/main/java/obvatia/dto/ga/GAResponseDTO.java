package obvatia.dto.ga;

import obvatia.dto.MobileWebUserDTO;

import java.util.List;

/**
 * What the garment assistant is answered with: besides the web user's data, as the call asks, the customer's
 * wearers and lockers.
 */
public class GAResponseDTO extends MobileWebUserDTO {

    private static final long serialVersionUID = 1L;

    private List<GAWearerDTO> wearers;
    private List<GALockerDTO> lockers;

    public List<GAWearerDTO> getWearers() {
        return wearers;
    }

    public void setWearers(List<GAWearerDTO> wearers) {
        this.wearers = wearers;
    }

    public List<GALockerDTO> getLockers() {
        return lockers;
    }

    public void setLockers(List<GALockerDTO> lockers) {
        this.lockers = lockers;
    }
}
