/*
 * Handles the standard deliveries request through BeanProcess, forwarding to
 * processStandardDeliveries, and builds that answer's XML in the static convertToXML. The
 * converter walks two parallel lists: deliveries.get(i) is paired with lines.get(i). Each
 * delivery's lines therefore land under that delivery's element, and each line's amounts per day
 * land under the line.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.AmountPerDay;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.customer.StandardDelivery;
import obvatia.bl.customer.StandardDeliveryLine;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.blweb.InterfaceBOSStandardDeliveries;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.abswebgenerictypes.ObjectFactory;
import obvatia.webservice.generated.xmlbindings.standarddeliveriesrequest.StandardDeliveriesRequest;
import obvatia.webservice.generated.xmlbindings.standarddeliveriesresponse.AmountType;
import obvatia.webservice.generated.xmlbindings.standarddeliveriesresponse.LineType;
import obvatia.webservice.generated.xmlbindings.standarddeliveriesresponse.StandardDeliveriesResponse;
import obvatia.webservice.generated.xmlbindings.standarddeliveriesresponse.StandardDeliveryType;

import java.util.ArrayList;

import javax.xml.bind.JAXBException;

/**
 * GETSTDDELIVERY: the standard deliveries of a customer with their lines.
 */
public class ProcessStandardDeliveries extends BeanProcess<StandardDeliveriesRequest, InterfaceBOSStandardDeliveries> {

	public ProcessStandardDeliveries() {
		super(StandardDeliveriesRequest.class, InterfaceBOSStandardDeliveries.class);
	}

	@Override
	protected String process(InterfaceBOSStandardDeliveries bean, Session session, StandardDeliveriesRequest request, ABSServiceHeader msgHeader) throws Exception {
		return bean.processStandardDeliveries(session, request, msgHeader);
	}

	/** The standard deliveries, each with its lines (the list of the same place), as the answer's XML. */
	public static String convertToXML(ArrayList<StandardDelivery> deliveries, ArrayList<ArrayList<StandardDeliveryLine>> lines) throws JAXBException {
		// One generic-types factory is shared by every date conversion below.
		ObjectFactory dates = new ObjectFactory();
		StandardDeliveriesResponse response = new StandardDeliveriesResponse();
		// The loop is indexed because lines is read at the same index, so lines needs at least as
		// many entries as deliveries or get(i) throws. An empty deliveries list gives a response
		// with no StandardDelivery element.
		for (int i = 0; i < deliveries.size(); i++) {
			StandardDelivery delivery = deliveries.get(i);
			StandardDeliveryType deliveryType = new StandardDeliveryType();
			deliveryType.setID(delivery.getID());
			deliveryType.setDistributionPointNumber(delivery.getDistributionPoint().getDistributionPointNumber());
			// Every date in this method, active and inactive, for deliveries and lines alike, is
			// converted with the flag false.
			deliveryType.setDateActive(InterfaceBOSStandardDeliveries.convertFromDateToDateTimaStamp(dates, delivery.getDateActive(), false));
			deliveryType.setDateInactive(InterfaceBOSStandardDeliveries.convertFromDateToDateTimaStamp(dates, delivery.getDateInactive(), false));
			for (StandardDeliveryLine line : lines.get(i)) {
				ProductListPerDistributionPoint product = line.getProductListPerDistributionPoint();
				LineType lineType = new LineType();
				lineType.setID(line.getID());
				lineType.setProductCode(product.getProduct().getCode());
				// A product without a size definition gets a null size code instead of failing on
				// getCode.
				lineType.setSizeCode(product.getSizeDefinition() == null ? null : product.getSizeDefinition().getCode());
				lineType.setDateActive(InterfaceBOSStandardDeliveries.convertFromDateToDateTimaStamp(dates, line.getDateActive(), false));
				lineType.setDateInactive(InterfaceBOSStandardDeliveries.convertFromDateToDateTimaStamp(dates, line.getDateInactive(), false));
				lineType.setFixedRentQuantity(line.getFixedRentQuantity());
				// Each amount per day becomes one Amount element in the order getAllAmounts gives
				// them. For example, amounts for day 1 and day 3 give two elements, with day
				// numbers 1 and 3.
				for (AmountPerDay amount : line.getAllAmounts()) {
					AmountType amountType = new AmountType();
					amountType.setDayNumber(amount.getDayNumber());
					amountType.setAmount(amount.getAmount());
					lineType.getAmount().add(amountType);
				}
				deliveryType.getLine().add(lineType);
			}
			response.getStandardDelivery().add(deliveryType);
		}
		// The response class's package name selects the JAXB context, which WebServiceProcess
		// builds once and then caches.
		return convertObjectToXML(StandardDeliveriesResponse.class.getPackage().getName(), response);
	}
}
