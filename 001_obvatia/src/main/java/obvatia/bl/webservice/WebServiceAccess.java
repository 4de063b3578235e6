package obvatia.bl.webservice;

import obvatia.bl.HelperService;
import obvatia.dal.AbsTransactional;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Service;

/**
 * The look-ups of the web-service requests' headers, each in a transaction of its own.
 */
@Service
@AbsTransactional(throwToCaller = ServerArchipelException.class)
public class WebServiceAccess {

	/** Whether a customer has the customer number. */
	public boolean isCustomerKnown(String customerNumber) throws ServerArchipelException {
		try {
			return HelperService.findIDByCode("CUSTOMER", "CUSTOMERNUMBER", "CUSTOMER_ID", String.valueOf(Long.parseLong(customerNumber.trim()))) != -1;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
