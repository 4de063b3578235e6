/*
 * Creates or reads a purchase order and answers with it and its lines as XML. For ADD, it builds a
 * header for the supplier of the required number, with the session's current business unit as both
 * owner and creator, the status of code NEW, today's order date and the requested date. It stores
 * that header, then stores one line for each request line, each pointing to it. Any other
 * transaction type loads the order of the required number. In both cases orderXML reads the lines
 * back from storage by header ID.
 */
package obvatia.bl.webservice.blweb;

import obvatia.bl.delivery.Status;
import obvatia.bl.garment.PurchaseOrderHeader;
import obvatia.bl.garment.PurchaseOrderLine;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.Supplier;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.dal.AbsTransactional;
import obvatia.dal.garment.PDPurchaseOrderHeader;
import obvatia.dal.garment.PDPurchaseOrderLine;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.purchaseorderrequest.PurchaseOrderRequest;
import obvatia.webservice.generated.xmlbindings.purchaseorderrequest.PurchaseOrderType;
import obvatia.webservice.generated.xmlbindings.purchaseorderresponse.PurchaseOrderResponse;

import java.sql.Date;
import java.time.LocalDate;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * PURCHASEORDER: the purchase order of the number; ADD orders the lines from the supplier for the session's business
 * unit, as a new purchase order (status PO 10) of today with the next number.
 */
@Service
@Scope("prototype")
public class InterfaceBOSPurchaseOrder extends InterfaceBOSBasicWebSrv {

	/** The status of a new purchase order. */
	static final String NEW = "10";

	/**
	 * Data-access object for purchase-order headers, used to create and to look up by number.
	 */
	private PDPurchaseOrderHeader pdPurchaseOrderHeader;
	/**
	 * Data-access object for purchase-order lines, used to create them and to read them back.
	 */
	private PDPurchaseOrderLine pdPurchaseOrderLine;

	@AbsTransactional(doCommit = true)
	public String processPurchaseOrder(Session session, PurchaseOrderRequest request, ABSServiceHeader header) throws ServerArchipelException {
		return answer(header, () -> {
			PurchaseOrderType type = request.getPurchaseOrder();
			PurchaseOrderHeader order;
			if (adding(header)) {
				order = new PurchaseOrderHeader();
				// SupplierNumber is required only when adding; the supplier is referenced by the
				// ID resolved from SUPPLIERNUMBER.
				order.setSupplier(new Supplier(idOf("SUPPLIER", "SUPPLIERNUMBER", required(type.getSupplierNumber(), "SupplierNumber"))));
				order.setBusinessUnit(session.getCurrentBusinessUnit());
				order.setCreationBusinessUnit(session.getCurrentBusinessUnit());
				// The status is resolved on each call through the application server, by type PO
				// and code NEW in the session's locale.
				order.setStatus(status(NEW, session));
				// LocalDate.now uses the JVM's default time zone, and the order date holds the day
				// only.
				order.setOrderDate(Date.valueOf(LocalDate.now()));
				order.setRequestedDate(dayOf(type.getRequestedDate()));
				order.setAllowPhasedDelivery("N");
				// The header is created before the lines because each line refers to this header
				// object.
				pdPurchaseOrderHeader.create(order);
				// A request with no lines creates an order without lines.
				for (PurchaseOrderType.Line line : type.getLine()) {
					PurchaseOrderLine orderLine = new PurchaseOrderLine();
					orderLine.setPurchaseOrderHeader(order);
					orderLine.setProduct(byCode(Product.class, line.getProductCode()));
					orderLine.setSizeDefinition(byCode(SizeDefinition.class, line.getSizeDefinitionCode()));
					orderLine.setQuantityOrdered(line.getQuantityOrdered());
					pdPurchaseOrderLine.create(orderLine);
				}
			} else
				order = purchaseOrder(pdPurchaseOrderHeader, required(type.getPurchaseOrderNumber(), "PurchaseOrderNumber"));
			return orderXML(order, pdPurchaseOrderLine);
		});
	}

	/** The status of purchase orders (type PO) of the code (ABS005 when there is none). */
	static Status status(String code, Session session) throws Exception {
		// -1 means the application server has no status of that type and code.
		long id = AppServer.getInstance().getStatusID("PO", code, session.getLocale());
		if (id == -1)
			throw new ABSWebServiceException("ABS005", null, " status PO " + code);
		return new Status(id);
	}

	/** The purchase order of the number (ABS005 when there is none). */
	static PurchaseOrderHeader purchaseOrder(PDPurchaseOrderHeader pd, long number) throws Exception {
		// Takes the first order with that number; when there is none, found receives null with a
		// label naming the number.
		return found(first(pd.loadBy("PURCHASEORDERNUMBER", number)), "purchase order " + number);
	}

	/** The XML of the purchase order with its supplier, status and lines as they are. */
	static String orderXML(PurchaseOrderHeader order, PDPurchaseOrderLine pdLine) throws Exception {
		// Supplier and status are loaded before their numbers and codes are read, and either may
		// be null.
		load(order.getSupplier(), order.getStatus());
		PurchaseOrderType type = new PurchaseOrderType();
		type.setPurchaseOrderNumber(order.getPurchaseOrderNumber());
		type.setSupplierNumber(order.getSupplier() == null ? null : order.getSupplier().getSupplierNumber());
		type.setRequestedDate(dayOf(order.getRequestedDate()));
		type.setStatusCode(order.getStatus() == null ? null : order.getStatus().getCode());
		// Lines are read from storage by header ID, so lines just created by ADD appear in the
		// answer.
		for (PurchaseOrderLine orderLine : pdLine.loadBy("PURCHASEORDERHEADER_ID", order.getID())) {
			load(orderLine.getProduct(), orderLine.getSizeDefinition());
			PurchaseOrderType.Line line = new PurchaseOrderType.Line();
			line.setProductCode(orderLine.getProduct().getCode());
			line.setSizeDefinitionCode(orderLine.getSizeDefinition() == null ? null : orderLine.getSizeDefinition().getCode());
			line.setQuantityOrdered(orderLine.getQuantityOrdered());
			// The cancelled quantity is answered as stored; ADD never sets it here.
			line.setQuantityCancelled(orderLine.getQuantityCancelled());
			type.getLine().add(line);
		}
		PurchaseOrderResponse response = new PurchaseOrderResponse();
		response.getPurchaseOrder().add(type);
		return toXML(response);
	}
}
