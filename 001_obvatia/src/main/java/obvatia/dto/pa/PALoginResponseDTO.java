package obvatia.dto.pa;

import obvatia.dto.MobileResponseDTO;

import java.util.List;

/**
 * What the packing assistant is answered with when its user logs in: its configuration, the user with the employee
 * he packs as, the plant's packing departments and the password of the app's settings.
 */
public class PALoginResponseDTO extends MobileResponseDTO {

    private static final long serialVersionUID = 1L;

    private List<PAConfigurationDTO> configurationList;
    private PASystemUserDTO paSystemUserDTO;
    private List<PAPlantDepartmentDTO> plantDeparmentList;
    private String settingsPasswordPA;

    public List<PAConfigurationDTO> getConfigurationList() {
        return configurationList;
    }

    public void setConfigurationList(List<PAConfigurationDTO> configurationList) {
        this.configurationList = configurationList;
    }

    public PASystemUserDTO getPaSystemUserDTO() {
        return paSystemUserDTO;
    }

    public void setPaSystemUserDTO(PASystemUserDTO paSystemUserDTO) {
        this.paSystemUserDTO = paSystemUserDTO;
    }

    public List<PAPlantDepartmentDTO> getPlantDeparmentList() {
        return plantDeparmentList;
    }

    public void setPlantDeparmentList(List<PAPlantDepartmentDTO> plantDeparmentList) {
        this.plantDeparmentList = plantDeparmentList;
    }

    public String getSettingsPasswordPA() {
        return settingsPasswordPA;
    }

    public void setSettingsPasswordPA(String settingsPasswordPA) {
        this.settingsPasswordPA = settingsPasswordPA;
    }
}
