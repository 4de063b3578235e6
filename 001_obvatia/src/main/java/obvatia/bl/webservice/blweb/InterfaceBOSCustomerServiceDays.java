/*
 * Finds the customer and, for MODIFY, builds a bare Customer holding only its ID and two fresh day
 * lists. Each requested day is sorted into the garment list for type G and into the linen list
 * otherwise, and the result is passed to storeDetails. The answer comes from all the delivery days
 * read back for the customer, so it reflects what was stored.
 */
package obvatia.bl.webservice.blweb;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.DeliveryDay;
import obvatia.bl.session.Session;
import obvatia.dal.AbsTransactional;
import obvatia.dal.customer.IPDCustomer;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.customerservicedaysrequest.CustomerServiceDaysRequest;
import obvatia.webservice.generated.xmlbindings.customerservicedaysrequest.ServiceDayType;
import obvatia.webservice.generated.xmlbindings.customerservicedaysresponse.CustomerServiceDaysResponse;

import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * CUSTOMERSERVICEDAYS: gives the customer the days of the week of the request (MODIFY) in place of those it had (its
 * linen and, type G, garment delivery days), then answers with its days.
 */
@Service
@Scope("prototype")
public class InterfaceBOSCustomerServiceDays extends InterfaceBOSBasicWebSrv {

	private IPDCustomer pdCustomer;

	@AbsTransactional(doCommit = true)
	public String processCustomerServiceDays(Session session, CustomerServiceDaysRequest request, ABSServiceHeader header) throws ServerArchipelException {
		return answer(header, () -> {
			Customer customer = findCustomer(request.getCustomerNumber());
			if (change(header, MODIFY) != null) {
				// Only the ID is copied into the new object, and both lists start empty, so a
				// request without days passes two empty lists.
				Customer days = new Customer(customer.getID());
				days.setLinenDeliveryDays(new ArrayList<DeliveryDay>());
				days.setGarmentDeliveryDays(new ArrayList<DeliveryDay>());
				for (ServiceDayType item : request.getServiceDay()) {
					// Day numbers must run from 1 to 7, and a delivery type is required. For
					// example, day 8 or an empty type fails with ABS007 naming both values.
					if (item.getDayNumber() < 1 || item.getDayNumber() > 7 || item.getDeliveryType().isEmpty())
						throw new ABSWebServiceException("ABS007", null, " day " + item.getDayNumber() + " " + item.getDeliveryType());
					DeliveryDay day = new DeliveryDay(new Day(item.getDayNumber()));
					// Only the first character of the type counts, and the comparison is
					// case-sensitive, so "Garment" goes to the garment list while "g" goes to the
					// linen list.
					day.setDeliveryType(item.getDeliveryType().charAt(0));
					(day.getDeliveryType() == 'G' ? days.getGarmentDeliveryDays() : days.getLinenDeliveryDays()).add(day);
				}
				pdCustomer.storeDetails(days);
			}
			CustomerServiceDaysResponse response = new CustomerServiceDaysResponse();
			// The list is untyped, so each element is cast to DeliveryDay.
			for (Object o : pdCustomer.getAllDeliveryDays(customer.getID(), 0)) {
				DeliveryDay day = (DeliveryDay) o;
				obvatia.webservice.generated.xmlbindings.customerservicedaysresponse.ServiceDayType item = new obvatia.webservice.generated.xmlbindings.customerservicedaysresponse.ServiceDayType();
				item.setDayNumber(day.getDayNumber());
				item.setDeliveryType(String.valueOf(day.getDeliveryType()));
				response.getServiceDay().add(item);
			}
			return toXML(response);
		});
	}
}
