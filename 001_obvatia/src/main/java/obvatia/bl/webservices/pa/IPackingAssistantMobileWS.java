package obvatia.bl.webservices.pa;

import obvatia.dto.DTOMobileDeviceInfo;
import obvatia.dto.pa.PADeliveryDaysDTO;
import obvatia.dto.pa.PAPackingNoteDTO;
import obvatia.dto.pa.PARouteControlDTO;
import obvatia.dto.pa.PARouteControlListDTO;
import obvatia.dto.pa.PASystemUserDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.WebServicesException;

/**
 * The calls of the packing assistant that choose what to pack: the delivery days and route controls of a plant
 * department, and the next packing note of a route control.
 */
public interface IPackingAssistantMobileWS {

	PADeliveryDaysDTO getDeliveryDays(DTOMobileDeviceInfo mobileDeviceInfo, PADeliveryDaysDTO paDeliveryDaysRequest)
			throws WebServicesException, ServerArchipelException;

	PARouteControlListDTO getRouteControlList(DTOMobileDeviceInfo mobileDeviceInfo, PARouteControlListDTO paRouteControlListRequest)
			throws WebServicesException, ServerArchipelException;

	PAPackingNoteDTO getNextPackingNoteAutomatically(DTOMobileDeviceInfo mobileDeviceInfo, PARouteControlDTO selectedRouteControl,
			PASystemUserDTO systemUser) throws WebServicesException, Exception;
}
