package obvatia.bl.webservices.si;

import obvatia.bl.webservices.WebUserMobileWS;
import obvatia.dto.si.SIClientItemDTO;
import obvatia.dto.si.SIWebUserDTO;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The calls of the SI-tag app, with which the customers' staff read a tag and see the item it is on. A web user
 * sees only the items of his own customers.
 */
@Service
@Scope("prototype")
public class SITagMobileWS extends WebUserMobileWS {

	/** An ID code that is no item of the web user's customers. */
	public static final String ERR_ITEM = "ERR_SI_001";

	public SIWebUserDTO loginWebUserSI(String appVersion, String webUserLoginName, String webUserPassword, String deviceUID)
			throws ServerArchipelException {
		return login(new SIWebUserDTO(), webUserLoginName, webUserPassword);
	}

	/** The item whose ID code or client code is the code, or {@link #ERR_ITEM}. */
	public SIClientItemDTO retrieveClientItem(long webUserID, String idCode, String versionNumber, String deviceUID) throws ServerArchipelException {
		SIClientItemDTO item = pdMobileAppData.getClientItem(webUserID, idCode);
		if (item == null) {
			item = new SIClientItemDTO();
			item.setErrorCode(ERR_ITEM);
			return item;
		}
		item.setErrorCode(OK);
		return item;
	}
}
