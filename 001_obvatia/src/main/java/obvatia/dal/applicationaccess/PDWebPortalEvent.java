/*
 * Records an event of a web user against a customer in table WEBPORTALEVENT, with source APP, for
 * the mobile apps.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.session.AppServer;
import obvatia.dal.DTOQuery;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Timestamp;

import org.springframework.stereotype.Repository;

/**
 * Writes the events of web users to table <code>WEBPORTALEVENT</code> (source APP for the mobile apps).
 */
@Repository
public class PDWebPortalEvent implements IPDWebPortalEvent {

	@Override
	public void createWebPortalEventForMobileApp(long webUserID, long customerID, WebEventType type, String description) throws ServerArchipelException {
		// One timestamp serves as both the event time and the row timestamp, so the two are equal.
		// The ID comes from the sequence and the type is stored by its enum name.
		Timestamp now = new Timestamp(System.currentTimeMillis());
		DTOQuery.update("insert into WEBPORTALEVENT (WEBPORTALEVENT_ID, WEBUSER_ID, CUSTOMER_ID, EVENTTYPE, SOURCE, DESCRIPTION, EVENTTIMESTAMP, "
				+ "SYSTEMUSER_ID, TIMESTAMP) values (WEBPORTALEVENT_SEQ.nextval, ?, ?, ?, 'APP', ?, ?, ?, ?)", webUserID, customerID, type.name(),
				description, now, AppServer.getCurrentSysUserID(), now);
	}
}
