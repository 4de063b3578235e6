/*
 * Describes one plant department as a response bean: its numeric ID, code, description,
 * workstation code and container-tracking flag. Each is set through its own setter, with no
 * checks.
 */
package obvatia.dto.pa;

import obvatia.dto.MobileResponseDTO;

/**
 * A packing department of the plant, with the workstation the packing assistant packs at in it and whether it
 * tracks the containers packed there.
 */
public class PAPlantDepartmentDTO extends MobileResponseDTO {

    private static final long serialVersionUID = 1L;

    private long plantDepartmentID;
    private String code;
    private String description;
    /**
     * Stored apart from code, so a department and its workstation carry two separate codes here.
     */
    private String workstationCode;
    /**
     * A primitive boolean, so a department filled without it reads as not tracking.
     */
    private boolean containerTracking;

    public long getPlantDepartmentID() {
        return plantDepartmentID;
    }

    public void setPlantDepartmentID(long plantDepartmentID) {
        this.plantDepartmentID = plantDepartmentID;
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

    public String getWorkstationCode() {
        return workstationCode;
    }

    public void setWorkstationCode(String workstationCode) {
        this.workstationCode = workstationCode;
    }

    public boolean isContainerTracking() {
        return containerTracking;
    }

    public void setContainerTracking(boolean containerTracking) {
        this.containerTracking = containerTracking;
    }
}
