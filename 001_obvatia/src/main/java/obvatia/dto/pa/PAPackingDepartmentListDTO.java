package obvatia.dto.pa;

import obvatia.dto.MobileResponseDTO;

import java.util.List;

/**
 * The packing departments whose workstations the packing assistant validates, each with its error code.
 */
public class PAPackingDepartmentListDTO extends MobileResponseDTO {

    private static final long serialVersionUID = 1L;

    private List<PAPlantDepartmentDTO> packingDepartmentList;

    public List<PAPlantDepartmentDTO> getPackingDepartmentList() {
        return packingDepartmentList;
    }

    public void setPackingDepartmentList(List<PAPlantDepartmentDTO> packingDepartmentList) {
        this.packingDepartmentList = packingDepartmentList;
    }
}
