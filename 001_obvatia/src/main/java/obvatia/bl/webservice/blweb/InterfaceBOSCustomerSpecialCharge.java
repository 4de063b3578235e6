/*
 * Finds the customer and, for each special charge of the request, looks up the customer's charge
 * with the same code. DELETE removes that charge. ADD checks that the charge is new and that the
 * code exists, then creates it with the fixed flag and the limits. The answer lists all the
 * customer's charges read back afterwards, showing each limit only when its flag is set.
 */
package obvatia.bl.webservice.blweb;

import obvatia.bl.HelperService;
import obvatia.bl.billing.CustomerSpecialCharge;
import obvatia.bl.customer.Customer;
import obvatia.bl.session.Session;
import obvatia.dal.AbsTransactional;
import obvatia.dal.billing.PDCustomerSpecialCharge;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.customerspecialchargerequest.CustomerSpecialChargeRequest;
import obvatia.webservice.generated.xmlbindings.customerspecialchargerequest.SpecialChargeType;
import obvatia.webservice.generated.xmlbindings.customerspecialchargeresponse.CustomerSpecialChargeResponse;

import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * CUSTOMERSPECIALCHARGE: adds (ADD) the special charges of the request to the customer, with their minimum and
 * maximum amounts when given, or removes (DELETE) them, then answers with the customer's special charges.
 */
@Service
@Scope("prototype")
public class InterfaceBOSCustomerSpecialCharge extends InterfaceBOSBasicWebSrv {

	private PDCustomerSpecialCharge pdCustomerSpecialCharge;

	@AbsTransactional(doCommit = true)
	public String processCustomerSpecialCharge(Session session, CustomerSpecialChargeRequest request, ABSServiceHeader header) throws ServerArchipelException {
		return answer(header, () -> {
			Customer customer = findCustomer(request.getCustomerNumber());
			String change = change(header, ADD, DELETE);
			// When change gives null, the loop runs over an empty list and only the answer is
			// built.
			for (SpecialChargeType item : change == null ? new ArrayList<SpecialChargeType>() : request.getSpecialCharge()) {
				CustomerSpecialCharge charge = null;
				// The charges are read again for each item, so a code added earlier in the same
				// request counts as existing. When several charges match, the last one read is
				// used.
				for (CustomerSpecialCharge c : pdCustomerSpecialCharge.getCustomerSpecialCharges(customer.getID()))
					if (c.getSpecialChargeCode().equals(item.getCode()))
						charge = c;
				if (DELETE.equals(change)) {
					// found fails naming the charge when the customer has none with the code, so
					// deleting a charge the customer lacks stops the request.
					pdCustomerSpecialCharge.remove(found(charge, "special charge " + item.getCode()));
					continue;
				}
				// The customer's own charges are checked before the code is looked up, so a
				// duplicate is reported as ABS006 ahead of any ABS005.
				if (charge != null)
					throw new ABSWebServiceException("ABS006", null, " special charge " + item.getCode() + " exists");
				// The ID is only checked, not kept, because the charge stores the code itself; an
				// unknown code fails with ABS005.
				foundID(HelperService.findIDByCode("SPECIALCHARGE", "CODE", "SPECIALCHARGE_ID", item.getCode()), "special charge " + item.getCode());
				charge = new CustomerSpecialCharge();
				charge.setCustomer(customer);
				charge.setSpecialChargeCode(item.getCode());
				// A missing fixedAmount counts as false.
				charge.setFixedAmount(Boolean.TRUE.equals(item.isFixedAmount()));
				// Each limit has a flag saying whether it was given. For example, a request with
				// only MinimumAmount 5 gives hasMinim true with 5, and hasMaxim false with 0.
				charge.setHasMinim(item.getMinimumAmount() != null);
				charge.setMinimumAmount(item.getMinimumAmount() != null ? item.getMinimumAmount() : 0);
				charge.setHasMaxim(item.getMaximumAmount() != null);
				charge.setMaximumAmount(item.getMaximumAmount() != null ? item.getMaximumAmount() : 0);
				pdCustomerSpecialCharge.create(charge);
			}
			CustomerSpecialChargeResponse response = new CustomerSpecialChargeResponse();
			for (CustomerSpecialCharge charge : pdCustomerSpecialCharge.getCustomerSpecialCharges(customer.getID())) {
				obvatia.webservice.generated.xmlbindings.customerspecialchargeresponse.SpecialChargeType item = new obvatia.webservice.generated.xmlbindings.customerspecialchargeresponse.SpecialChargeType();
				item.setCode(charge.getSpecialChargeCode());
				item.setFixedAmount(charge.isFixedAmount());
				// A limit whose flag is false is answered as null, so the stored 0 is not shown as
				// a limit.
				item.setMinimumAmount(charge.isHasMinim() ? charge.getMinimumAmount() : null);
				item.setMaximumAmount(charge.isHasMaxim() ? charge.getMaximumAmount() : null);
				response.getSpecialCharge().add(item);
			}
			return toXML(response);
		});
	}
}
