/*
 * Lists the standard deliveries of a customer that are active on a date (today by default),
 * optionally narrowed to one distribution point. For each delivery it loads the standard delivery
 * lines of its distribution point that are active on that date.
 */
package obvatia.bl.webservice.blweb;

import obvatia.bl.customer.StandardDelivery;
import obvatia.bl.customer.StandardDeliveryLine;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.process.ProcessStandardDeliveries;
import obvatia.dal.AbsTransactional;
import obvatia.dal.customer.IPDStandardDelivery;
import obvatia.dal.customer.IPDStandardDeliveryLine;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.standarddeliveriesrequest.StandardDeliveriesRequest;

import java.sql.Date;
import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * GETSTDDELIVERY: the standard deliveries of the customer (of one distribution point) active on the date, each with
 * the lines of its distribution point active then.
 */
@Service
@Scope("prototype")
public class InterfaceBOSStandardDeliveries extends InterfaceBOSDeliveryBasicWebSrv {

	private IPDStandardDelivery pdStandardDelivery;
	private IPDStandardDeliveryLine pdStandardDeliveryLine;

	@AbsTransactional(doCommit = true)
	public String processStandardDeliveries(Session session, StandardDeliveriesRequest request, ABSServiceHeader header) throws ServerArchipelException {
		return answer(header, () -> {
			// -1 is passed on when no distribution point number is given, and distributionPointID
			// is then not called.
			long distributionPointID = request.getDistributionPointNumber() == null ? -1
					: distributionPointID(request.getCustomerNumber(), request.getDistributionPointNumber());
			Date date = date(request.getDate(), today());
			ArrayList<StandardDelivery> deliveries = pdStandardDelivery.getStandardDeliveries(customerID(request.getCustomerNumber()), distributionPointID, date);
			// Holds one list of lines per delivery in the same order, so entry i belongs to
			// delivery i when convertToXML pairs them. Deliveries of the same distribution point
			// get the same lines loaded again.
			ArrayList<ArrayList<StandardDeliveryLine>> lines = new ArrayList<ArrayList<StandardDeliveryLine>>();
			for (StandardDelivery delivery : deliveries)
				lines.add(pdStandardDeliveryLine.getStandardDeliveryLinesOfDistributionPoint(delivery.getDistributionPoint().getID(), date));
			return ProcessStandardDeliveries.convertToXML(deliveries, lines);
		});
	}
}
