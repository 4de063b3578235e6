/*
 * Adds, changes or deletes a standard delivery line in a committing transaction. For ADD and
 * MODIFY, the product of the distribution point is resolved from the customer, distribution point,
 * product and size codes. Dates and fixed rent quantity are filled in with defaults, and the
 * amounts per day are rebuilt from the request before create or store.
 */
package obvatia.bl.webservice.blweb;

import obvatia.bl.AmountPerDay;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.customer.StandardDeliveryLine;
import obvatia.bl.session.Session;
import obvatia.dal.AbsTransactional;
import obvatia.dal.customer.IPDStandardDeliveryLine;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.standarddeliverylinerequest.AmountType;
import obvatia.webservice.generated.xmlbindings.standarddeliverylinerequest.StandardDeliveryLineRequest;

import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * STANDARDDELIVERYLINE: adds (ADD), changes (MODIFY) or deletes (DELETE) a standard delivery line of a product of a
 * distribution point, with its amounts per day (a change without amounts keeps them); answers with its ID.
 */
@Service
@Scope("prototype")
public class InterfaceBOSStandardDeliveryLine extends InterfaceBOSDeliveryBasicWebSrv {

	private IPDStandardDeliveryLine pdStandardDeliveryLine;

	@AbsTransactional(doCommit = true)
	public String processStandardDeliveryLine(Session session, StandardDeliveryLineRequest request, ABSServiceHeader header) throws ServerArchipelException {
		return answer(header, () -> {
			String type = transactionType(header, request.getID(), ADD, MODIFY, DELETE);
			StandardDeliveryLine line = new StandardDeliveryLine(request.getID() == null ? -1 : request.getID());
			// DELETE needs only the ID and answers before any other field is read.
			if (DELETE.equals(type)) {
				pdStandardDeliveryLine.remove(line);
				return deliveryResponse(line.getID(), null, null);
			}
			long distributionPointID = distributionPointID(request.getCustomerNumber(), request.getDistributionPointNumber());
			line.setProductListPerDistributionPoint(new ProductListPerDistributionPoint(
					productOfDistributionPointID(distributionPointID, request.getProductCode(), request.getSizeCode())));
			line.setDateActive(getDateFromDateTimeStamp(request.getDateActive()));
			// Without an inactive date the line stays active up to the ABS maximum date, not null
			// as for a standard delivery.
			line.setDateInactive(date(request.getDateInactive(), ABSUtil.getABSMaxDate()));
			line.setFixedRentQuantity(request.getFixedRentQuantity() == null ? 0 : request.getFixedRentQuantity());
			// Amounts are replaced on ADD, even by an empty list, and on MODIFY only when at least
			// one is sent; a MODIFY without amounts keeps the stored ones.
			if (ADD.equals(type) || !request.getAmount().isEmpty()) {
				ArrayList<AmountPerDay> amounts = new ArrayList<AmountPerDay>();
				for (AmountType amount : request.getAmount()) {
					// Each day number is turned into the DAY_ID of its DAY row; for example, day
					// number 3 becomes the ID of the row with DAYNUMBER 3.
					AmountPerDay amountPerDay = new AmountPerDay(new Day(id("select DAY_ID from DAY where DAYNUMBER = ?", "day " + amount.getDayNumber(),
							amount.getDayNumber())), amount.getAmount());
					amountPerDay.setDayNumber((byte) amount.getDayNumber());
					amounts.add(amountPerDay);
				}
				line.setAllAmounts(amounts);
			}
			if (ADD.equals(type))
				pdStandardDeliveryLine.create(line);
			else
				pdStandardDeliveryLine.store(line);
			return deliveryResponse(line.getID(), null, null);
		});
	}
}
