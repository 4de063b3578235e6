/*
 * Carries one int count as a response bean. Left unset, it reads as 0, the same as a note with no
 * containers.
 */
package obvatia.dto.pa;

import obvatia.dto.MobileResponseDTO;

/**
 * How many containers a packing note has.
 */
public class PANumberOfContainersDTO extends MobileResponseDTO {

    private static final long serialVersionUID = 1L;

    private int numberOfContainers;

    public int getNumberOfContainers() {
        return numberOfContainers;
    }

    public void setNumberOfContainers(int numberOfContainers) {
        this.numberOfContainers = numberOfContainers;
    }
}
