/*
 * Ends a customer's contract by writing its end date, then answers with the customer number and
 * that date. The date is the request's date when given, else today with its time removed. The end
 * date is written with a single column update on the customer's row, not by storing the whole
 * customer.
 */
package obvatia.bl.webservice.blweb;

import obvatia.bl.customer.Customer;
import obvatia.bl.session.Session;
import obvatia.dal.AbsTransactional;
import obvatia.dal.customer.IPDCustomer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.inactivatecustomerrequest.InactivateCustomerRequest;
import obvatia.webservice.generated.xmlbindings.inactivatecustomerresponse.InactivateCustomerResponse;

import java.sql.Date;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * INACTIVATECUSTOMER: ends the customer's contract (its end date) on the date of the request, today when it gives none.
 */
@Service
@Scope("prototype")
public class InterfaceBOSInactivateCustomer extends InterfaceBOSBasicWebSrv {

	private IPDCustomer pdCustomer;

	@AbsTransactional(doCommit = true)
	public String processInactivateCustomer(Session session, InactivateCustomerRequest request, ABSServiceHeader header) throws ServerArchipelException {
		return answer(header, () -> {
			Customer customer = findCustomer(request.getCustomerNumber());
			// A missing DateInactive falls back to today's date truncated to the day.
			Date date = request.getDateInactive() != null ? getDateFromDateTimeStamp(request.getDateInactive()) : ABSUtil.getTruncSysdate();
			// Only the ENDDATE column of the CUSTOMER row with this ID changes; the other customer
			// fields are left as loaded.
			pdCustomer.updateColumn("CUSTOMER", "ENDDATE", customer.getID(), date);
			InactivateCustomerResponse response = new InactivateCustomerResponse();
			response.setCustomerNumber(customer.getNumber());
			response.setDateInactive(convertFromDateToDateTimaStamp(new obvatia.webservice.generated.xmlbindings.abswebgenerictypes.ObjectFactory(), date, false));
			return toXML(response);
		});
	}
}
