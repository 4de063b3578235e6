package obvatia.dto.pa;

import java.io.Serializable;

/**
 * A scan of the packing assistant: a packing note's number or (when containers may be scanned) a container's ID,
 * in a plant department.
 */
public class PAPackingNScanRequestDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String pnNumberOrContainerID;
    private boolean allowScanContainers;
    private long plantDepartmentID;

    public String getPNNumberOrContainerID() {
        return pnNumberOrContainerID;
    }

    public void setPNNumberOrContainerID(String pnNumberOrContainerID) {
        this.pnNumberOrContainerID = pnNumberOrContainerID;
    }

    public boolean isAllowScanContainers() {
        return allowScanContainers;
    }

    public void setAllowScanContainers(boolean allowScanContainers) {
        this.allowScanContainers = allowScanContainers;
    }

    public long getPlantDepartmentID() {
        return plantDepartmentID;
    }

    public void setPlantDepartmentID(long plantDepartmentID) {
        this.plantDepartmentID = plantDepartmentID;
    }
}
