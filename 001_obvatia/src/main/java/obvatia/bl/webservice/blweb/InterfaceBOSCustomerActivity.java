/*
 * Finds the customer and resolves each activity code of the request to its ID. It then either
 * removes the customer's link to that activity, or adds a link with a process and an invoice
 * business unit chosen by businessUnit. Items are handled in request order, and the first failing
 * item stops the request. The answer is built from all the activities read back for the customer
 * afterwards.
 */
package obvatia.bl.webservice.blweb;

import obvatia.bl.HelperService;
import obvatia.bl.customer.Customer;
import obvatia.bl.session.Session;
import obvatia.dal.AbsTransactional;
import obvatia.dal.customer.IPDCustomerActivities;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.customeractivityrequest.ActivityType;
import obvatia.webservice.generated.xmlbindings.customeractivityrequest.CustomerActivityRequest;
import obvatia.webservice.generated.xmlbindings.customeractivityresponse.CustomerActivityResponse;

import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * CUSTOMERACTIVITY: adds (ADD; processed and invoiced by the customer's default business unit unless the request
 * names others) or removes (DELETE) the customer's activities of the request, then answers with all its activities.
 */
@Service
@Scope("prototype")
public class InterfaceBOSCustomerActivity extends InterfaceBOSBasicWebSrv {

	private IPDCustomerActivities pdCustomerActivities;

	@AbsTransactional(doCommit = true)
	public String processCustomerActivity(Session session, CustomerActivityRequest request, ABSServiceHeader header) throws ServerArchipelException {
		return answer(header, () -> {
			Customer customer = findCustomer(request.getCustomerNumber());
			String change = change(header, ADD, DELETE);
			// When change gives null, the loop runs over an empty list and the call only reads the
			// activities.
			for (ActivityType item : change == null ? new ArrayList<ActivityType>() : request.getActivity()) {
				// The code is resolved for both DELETE and ADD, so an unknown code fails with
				// ABS005 either way.
				long activityID = foundID(HelperService.findIDByCode("ACTIVITY", "CODE", "ACTIVITY_ID", item.getActivityCode()), "activity " + item.getActivityCode());
				if (DELETE.equals(change)) {
					// removeCustomerActivity reports whether a link was removed. False means the
					// customer did not have the activity, which is reported as ABS005.
					if (!pdCustomerActivities.removeCustomerActivity(customer.getID(), activityID))
						throw new ABSWebServiceException("ABS005", null, " activity " + item.getActivityCode());
					continue;
				}
				// The activities are read again for each item, so one added earlier in the same
				// request is seen and a repeat of it fails with ABS006. Each row's first column is
				// the activity code.
				for (String[] activity : pdCustomerActivities.getCustomerActivities(customer.getID()))
					if (activity[0].equals(item.getActivityCode()))
						throw new ABSWebServiceException("ABS006", null, " activity " + item.getActivityCode() + " exists");
				pdCustomerActivities.addCustomerActivity(customer.getID(), activityID, businessUnit(customer, item.getProcessBusinessUnit()),
						businessUnit(customer, item.getInvoiceBusinessUnit()));
			}
			CustomerActivityResponse response = new CustomerActivityResponse();
			// Each row holds the activity code, the process business unit and the invoice business
			// unit, in that order.
			for (String[] activity : pdCustomerActivities.getCustomerActivities(customer.getID())) {
				obvatia.webservice.generated.xmlbindings.customeractivityresponse.ActivityType item = new obvatia.webservice.generated.xmlbindings.customeractivityresponse.ActivityType();
				item.setActivityCode(activity[0]);
				item.setProcessBusinessUnit(activity[1]);
				item.setInvoiceBusinessUnit(activity[2]);
				response.getActivity().add(item);
			}
			return toXML(response);
		});
	}

	/** The ID of the business unit with the code, the customer's default one when there is no code. */
	private static long businessUnit(Customer customer, String code) throws Exception {
		// An empty code counts as missing, like null. The customer's default business unit is then
		// used, and found fails naming it when the customer has none.
		if (code == null || code.isEmpty())
			return found(customer.getDefaultBU(), "default business unit of customer " + customer.getNumber()).getID();
		return foundID(HelperService.findIDByCode("BUSINESSUNIT", "CODE", "BUSINESSUNIT_ID", code), "business unit " + code);
	}
}
