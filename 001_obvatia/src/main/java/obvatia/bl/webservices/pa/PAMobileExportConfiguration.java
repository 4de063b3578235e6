package obvatia.bl.webservices.pa;

import obvatia.bl.plant.Plant;
import obvatia.dal.applicationaccess.IPDSystemSetting;
import obvatia.dto.pa.PAConfigurationDTO;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * The configuration the packing assistant takes from the server when its user logs in.
 */
@Service
public class PAMobileExportConfiguration {

	private IPDSystemSetting pdSystemSetting;

	/** The packing assistant's settings in the plant. */
	public List<PAConfigurationDTO> exportConfigurationInfo(Plant plant) throws ServerArchipelException {
		return pdSystemSetting.getPackingAssistantSettings(plant);
	}
}
