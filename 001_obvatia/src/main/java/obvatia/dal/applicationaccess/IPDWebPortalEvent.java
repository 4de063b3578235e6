package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of the events of web users on the web portal and in the mobile apps.
 */
public interface IPDWebPortalEvent {

	/** Records the event of the web user's mobile app for the customer, with its description. */
	void createWebPortalEventForMobileApp(long webUserID, long customerID, WebEventType type, String description) throws ServerArchipelException;
}
