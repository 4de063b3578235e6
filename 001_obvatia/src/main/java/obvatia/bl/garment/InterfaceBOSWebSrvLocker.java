/*
 * Serves two locker requests: adding a locker for a customer and inactivating one. Each runs
 * inside answer() with the request's header and commits its own transaction. Both resolve the
 * customer number to an ID through idOf, look the locker up among that customer's lockers by
 * number, save through pdLocker, and return the locker's ID and status as LockerResponse XML. The
 * status constants are also read by the wearer service to test whether a locker is free.
 */
package obvatia.bl.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.webservice.blweb.InterfaceBOSBasicWebSrv;
import obvatia.dal.AbsTransactional;
import obvatia.dal.garment.IPDLocker;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.lockerrequest.LockerRequest;
import obvatia.webservice.generated.xmlbindings.lockerresponse.LockerResponse;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The web-service functions of lockers. ADDLOCKER: the customer's new locker with the number (one the customer has
 * not), in the bank, free (status 1); INACTIVATELOCKER: the customer's locker with the number, which no employment
 * uses, becomes inactive (status 3).
 */
@Service
@Scope("prototype")
public class InterfaceBOSWebSrvLocker extends InterfaceBOSBasicWebSrv {

	public static final short STATUS_FREE = 1;
	public static final short STATUS_INACTIVE = 3;

	private IPDLocker pdLocker;

	@AbsTransactional(doCommit = true)
	public String addLocker(LockerRequest request, ABSServiceHeader header) throws ServerArchipelException {
		return answer(header, () -> {
			long customerID = idOf("CUSTOMER", "CUSTOMERNUMBER", request.getCustomerNumber());
			// The lookup is by customer and number, so the same number may exist at another
			// customer; any hit rejects the request with ABS006 before anything is created.
			if (pdLocker.getLockerByNumber(customerID, request.getLockerNumber()) != null)
				throw new ABSWebServiceException("ABS006", null, " The locker " + request.getLockerNumber() + " exists already.");
			Locker locker = new Locker();
			locker.setCustomer(new Customer(customerID));
			locker.setLockerNumber(request.getLockerNumber());
			locker.setBank(request.getBank());
			locker.setLockerStatus(STATUS_FREE);
			pdLocker.create(locker);
			return lockerXML(locker);
		});
	}

	@AbsTransactional(doCommit = true)
	public String inactivateLocker(LockerRequest request, ABSServiceHeader header) throws ServerArchipelException {
		return answer(header, () -> {
			Locker locker = found(pdLocker.getLockerByNumber(idOf("CUSTOMER", "CUSTOMERNUMBER", request.getCustomerNumber()),
					request.getLockerNumber()), "locker " + request.getLockerNumber());
			// A count above 0 stops the request with ABS006 before the status is touched or
			// anything is stored.
			if (pdLocker.getNoOfConnectedEmployments(locker.getID()) > 0)
				throw new ABSWebServiceException("ABS006", null, " The locker " + request.getLockerNumber() + " is in use.");
			locker.setLockerStatus(STATUS_INACTIVE);
			// The link to an employment is cleared too, so the stored inactive locker points at no
			// employment.
			locker.setConnectedWearerEmp(null);
			pdLocker.store(locker);
			return lockerXML(locker);
		});
	}

	/**
	 * Only the ID and status go into the response; number, bank and customer are left out.
	 */
	private static String lockerXML(Locker locker) throws Exception {
		LockerResponse response = new LockerResponse();
		response.setLockerID(locker.getID());
		response.setLockerStatus(locker.getLockerStatus());
		return toXML(response);
	}
}
