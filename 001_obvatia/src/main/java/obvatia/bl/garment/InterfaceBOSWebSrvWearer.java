/*
 * Maps wearer web-service requests onto wearers, their employments, lockers, work orders and
 * inventory lines. Each public method runs inside answer() with the header and commits its own
 * transaction; found() turns a missing row into an error, and idOf() resolves codes and numbers to
 * IDs. Create, modify and quit hand the saving of wearer, employments and lockers to
 * GarmentService.updateWearerAndLockerOnTrans with different flags. The inventory changes share
 * changeInventory, which finds the line, applies a LineChange and stores it.
 */
package obvatia.bl.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.webservice.blweb.InterfaceBOSBasicWebSrv;
import obvatia.bl.webservice.process.ProcessQuitWearer;
import obvatia.dal.AbsTransactional;
import obvatia.dal.garment.IPDLocker;
import obvatia.dal.garment.IPDWearer;
import obvatia.dal.garment.IPDWearerEmployment;
import obvatia.dal.garment.IPDWearerInventory;
import obvatia.dal.garment.IPDWorkOrder;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.wearerinventoryrequest.WearerInventoryRequest;
import obvatia.webservice.generated.xmlbindings.wearerinventoryrequest.WearerInventoryType;
import obvatia.webservice.generated.xmlbindings.wearerinventoryresponse.WearerInventoryResponse;
import obvatia.webservice.generated.xmlbindings.wearerrequest.WearerRequest;
import obvatia.webservice.generated.xmlbindings.wearerrequest.WearerType;
import obvatia.webservice.generated.xmlbindings.wearerresponse.WearerResponse;

import java.sql.Date;
import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The web-service functions of wearers. ADDWEARER, MODIFYWEARER: the wearer of the customer with its details and
 * an employment at the customer's locker named (which it occupies; a locker it lets go becomes free). The wearer's
 * inventory line of a product and size: ADDWEARERINVENTORY adds it (from today), INCREASE… and DECREASEWEARERINVENTORY
 * change its quantity (not below 0), PRODUCTSIZECHANGE its size, WEARERINVENTORYMODIFICATIONCHANGE its modifications,
 * WEARERINVENTORYENDDATECHANGE its end (none when no date is given). QUITWEARER: the wearer ends on the inactive
 * date (today when none is given), its lockers are released when asked (the employment falls back to the locker's
 * delivery point), its new work orders are cancelled (removed) when asked; the answer lists those new work orders.
 */
@Service
@Scope("prototype")
public class InterfaceBOSWebSrvWearer extends InterfaceBOSBasicWebSrv {

	private IPDWearer pdWearer;
	private IPDWearerEmployment pdWearerEmployment;
	private IPDLocker pdLocker;
	private IPDWorkOrder pdWorkOrder;
	private IPDWearerInventory pdWearerInventory;
	/**
	 * Saves a wearer, its employments and their lockers in one call; quitWearer and storeWearer
	 * reach the database for wearers only through it.
	 */
	private GarmentService garmentService;

	/**
	 * @param request the wearer's customer (its number) and number, its inactive date; <code>dummyForPool</code>:
	 *            release its lockers, <code>prevDummyForPool</code>: cancel its new work orders
	 */
	@AbsTransactional(doCommit = true)
	public String quitWearer(Wearer request, String messageID, String function, String application, String customer, String webuser)
			throws ServerArchipelException {
		return answer(header(messageID, function, application, customer, webuser), () -> {
			Wearer wearer = found(pdWearer.getWearerByNumber(request.getCustomer().getNumber(), request.getWearerNumber()), "wearer " + request.getWearerNumber());
			wearer.setDateInactive(request.getDateInactive() != null ? request.getDateInactive() : new Date(System.currentTimeMillis()));
			// The flag makes updateWearerAndLockerOnTrans copy the inactive date into the wearer's
			// app profile, when one exists.
			wearer.setChangeDateInactive(true);
			// The employments must be loaded: updateWearerAndLockerOnTrans returns early on a null
			// list, and the locker release below walks it.
			wearer.setWearerEmployments(pdWearerEmployment.loadAll(wearer.getID()));
			if (request.isDummyForPool())
				for (WearerEmployment we : wearer.getWearerEmployments())
					if (we.getLocker() != null) {
						// The locker is loaded so its delivery point is available to copy onto the
						// employment.
						pdLocker.loadInfo(we.getLocker());
						we.setDeliveryPoint(we.getLocker().getDeliveryPoint());
						we.setLocker(null);
						// Flag U makes the service store the employment and, with freeLockers on,
						// compare it with the stored row; the stored locker differs from the now
						// null one, so it is freed when no other employment still counts on it.
						we.setDbFlag('U');
					}
			// Flags: update, not create; no inventories; no occupying; free released lockers; no
			// customer check.
			garmentService.updateWearerAndLockerOnTrans(wearer, false, false, false, true, false);
			// The new work orders are read after the wearer is saved and returned even when they
			// are then removed, so the answer lists what was cancelled.
			ArrayList<WorkOrder> workOrders = pdWorkOrder.getNewWorkOrdersForWearer(wearer.getID());
			if (request.isPrevDummyForPool())
				for (WorkOrder workOrder : workOrders)
					pdWorkOrder.remove(workOrder);
			return ProcessQuitWearer.convertWearerToXML(workOrders);
		});
	}

	@AbsTransactional(doCommit = true)
	public String addWearer(WearerRequest request, ABSServiceHeader header) throws ServerArchipelException {
		return answer(header, () -> {
			WearerType data = request.getWearer();
			// The duplicate check is by customer number and wearer number; an existing wearer
			// stops the request with ABS006 before anything is created.
			if (pdWearer.getWearerByNumber(data.getCustomerNumber(), data.getWearerNumber()) != null)
				throw new ABSWebServiceException("ABS006", null, " The wearer " + data.getWearerNumber() + " exists already.");
			Wearer wearer = new Wearer();
			// Only the customer ID is set; storeWearer uses it to look the locker up among this
			// customer's lockers.
			wearer.setCustomer(new Customer(idOf("CUSTOMER", "CUSTOMERNUMBER", data.getCustomerNumber())));
			wearer.setWearerNumber(data.getWearerNumber());
			// An empty list makes storeWearer add one new employment flagged I.
			wearer.setWearerEmployments(new ArrayList<WearerEmployment>());
			return storeWearer(wearer, data, true);
		});
	}

	@AbsTransactional(doCommit = true)
	public String modifyWearer(WearerRequest request, ABSServiceHeader header) throws ServerArchipelException {
		return answer(header, () -> {
			WearerType data = request.getWearer();
			Wearer wearer = found(pdWearer.getWearerByNumber(data.getCustomerNumber(), data.getWearerNumber()), "wearer " + data.getWearerNumber());
			// The stored employments are loaded so storeWearer changes the first of them instead
			// of adding one.
			wearer.setWearerEmployments(pdWearerEmployment.loadAll(wearer.getID()));
			return storeWearer(wearer, data, false);
		});
	}

	/** Gives the wearer the request's details and its (first, else new) employment the locker named; saves them. */
	private String storeWearer(Wearer wearer, WearerType data, boolean create) throws Exception {
		// These five details are overwritten from the request every time, unlike the active date
		// and locker number, which change only when the request sets them.
		wearer.setName(data.getName());
		wearer.setFirstName(data.getFirstName());
		wearer.setCustomerEmployeeNumber(data.getCustomerEmployeeNumber());
		wearer.setEmblemName(data.getEmblemName());
		wearer.setRemark(data.getRemark());
		if (data.isSetDateActive())
			wearer.setDateActive(getDateFromDateTimeStamp(data.getDateActive()));
		if (wearer.getWearerEmployments().isEmpty()) {
			WearerEmployment employment = new WearerEmployment();
			employment.setDbFlag('I');
			wearer.getWearerEmployments().add(employment);
		}
		// Only the first employment gets the locker; any further employments are left as loaded.
		WearerEmployment employment = wearer.getWearerEmployments().get(0);
		if (data.isSetLockerNumber()) {
			Locker locker = found(pdLocker.getLockerByNumber(wearer.getCustomer().getID(), data.getLockerNumber()), "locker " + data.getLockerNumber());
			// A locker that is not free is accepted only when it is already connected to this same
			// employment, so resending a wearer's own locker passes; a locker with status 2
			// connected to another employment's ID fails with ABS006.
			if (locker.getLockerStatus() != InterfaceBOSWebSrvLocker.STATUS_FREE && (locker.getConnectedWearerEmp() == null || locker.getConnectedWearerEmp().getID() != employment.getID()))
				throw new ABSWebServiceException("ABS006", null, " The locker " + data.getLockerNumber() + " is not free.");
			employment.setLocker(locker);
			if (employment.getDbFlag() != 'I')
				employment.setDbFlag('U');
		}
		// Flags: create only for a new wearer, occupy the employment's locker, free a released
		// one, and check that the locker belongs to the wearer's customer; inventories are not
		// touched.
		garmentService.updateWearerAndLockerOnTrans(wearer, create, false, true, true, true);
		WearerResponse response = new WearerResponse();
		response.setWearerID(wearer.getID());
		return toXML(response);
	}

	@AbsTransactional(doCommit = true)
	public String addWearerInventory(WearerInventoryRequest request, ABSServiceHeader header) throws ServerArchipelException {
		return answer(header, () -> {
			WearerInventoryType data = request.getWearerInventory();
			Wearer wearer = found(pdWearer.getWearerByNumber(data.getCustomerNumber(), data.getWearerNumber()), "wearer " + data.getWearerNumber());
			WearerInventory line = new WearerInventory();
			line.setProduct(new Product(idOf("PRODUCT", "CODE", data.getProductCode())));
			// Product and size are resolved by code first, and the duplicate check below uses
			// these IDs, so a wearer gets one line per product and size.
			line.setSizeDefinition(new SizeDefinition(sizeID(data.getSizeCode())));
			if (pdWearerInventory.getWearerInventory(wearer.getID(), line.getProduct().getID(), line.getSizeDefinition().getID()) != null)
				throw new ABSWebServiceException("ABS006", null, " The wearer has the product " + data.getProductCode() + " in the size already.");
			ArrayList<WearerEmployment> employments = pdWearerEmployment.loadAll(wearer.getID());
			// The line goes to the wearer's first stored employment; a wearer with none fails
			// through found.
			line.setWearerEmployment(found(employments.isEmpty() ? null : employments.get(0), "employment of wearer " + data.getWearerNumber()));
			line.setQuantity(quantity(data));
			// The line starts on the current date of the server's clock.
			line.setDateActive(new Date(System.currentTimeMillis()));
			pdWearerInventory.create(line);
			return inventoryXML(line);
		});
	}

	@AbsTransactional(doCommit = true)
	public String increaseWearerInventory(WearerInventoryRequest request, ABSServiceHeader header) throws ServerArchipelException {
		// quantity(data) fails with ABS007 when the request has none; for example 3 on the line
		// plus 2 requested stores 5.
		return changeInventory(request, header, (line, data) -> line.setQuantity(line.getQuantity() + quantity(data)));
	}

	@AbsTransactional(doCommit = true)
	public String decreaseWearerInventory(WearerInventoryRequest request, ABSServiceHeader header) throws ServerArchipelException {
		return changeInventory(request, header, (line, data) -> {
			// Taking more than the line holds is refused: 3 held and 5 asked fails with ABS006,
			// while 3 asked leaves 0.
			if (line.getQuantity() < quantity(data))
				throw new ABSWebServiceException("ABS006", null, " The wearer has only " + line.getQuantity() + ".");
			line.setQuantity(line.getQuantity() - quantity(data));
		});
	}

	@AbsTransactional(doCommit = true)
	public String changeProductSize(WearerInventoryRequest request, ABSServiceHeader header) throws ServerArchipelException {
		return changeInventory(request, header, (line, data) -> {
			// Without a new size code the request fails with ABS007; the new code must resolve
			// through idOf.
			if (!data.isSetNewSizeCode())
				throw new ABSWebServiceException("ABS007", null, " NewSizeCode");
			line.setSizeDefinition(new SizeDefinition(sizeID(data.getNewSizeCode())));
		});
	}

	@AbsTransactional(doCommit = true)
	public String changeWearerInventoryModifications(WearerInventoryRequest request, ABSServiceHeader header) throws ServerArchipelException {
		return changeInventory(request, header, (line, data) -> {
			ArrayList<WearerInventoryModification> modifications = new ArrayList<WearerInventoryModification>();
			for (String description : data.getModification()) {
				WearerInventoryModification modification = new WearerInventoryModification();
				// Sequence numbers follow the request's order from 1, so two descriptions become 1
				// and 2; an empty request gives an empty list.
				modification.setSequenceNumber(modifications.size() + 1);
				modification.setDescription(description);
				modifications.add(modification);
			}
			line.setAllModifications(modifications);
			// The modifications are saved here, before changeInventory stores the line itself.
			pdWearerInventory.storeModifications(line);
		});
	}

	@AbsTransactional(doCommit = true)
	public String changeWearerInventoryEndDate(WearerInventoryRequest request, ABSServiceHeader header) throws ServerArchipelException {
		// An absent date clears the end date, so the line is left with no end.
		return changeInventory(request, header,
				(line, data) -> line.setDateInactive(data.isSetDateInactive() ? getDateFromDateTimeStamp(data.getDateInactive()) : null));
	}

	/** A change of a wearer's inventory line. */
	private interface LineChange {
		/**
		 * Declared to throw so a change can reject the request, which skips the store that follows
		 * it in changeInventory.
		 */
		void run(WearerInventory line, WearerInventoryType data) throws Exception;
	}

	/** The change of the wearer's line of the product and size the request names, saved. */
	private String changeInventory(WearerInventoryRequest request, ABSServiceHeader header, LineChange change) throws ServerArchipelException {
		return answer(header, () -> {
			WearerInventoryType data = request.getWearerInventory();
			Wearer wearer = found(pdWearer.getWearerByNumber(data.getCustomerNumber(), data.getWearerNumber()), "wearer " + data.getWearerNumber());
			// The product and size codes are resolved to IDs before the lookup; found fails when
			// the wearer has no line of that product and size.
			WearerInventory line = found(pdWearerInventory.getWearerInventory(wearer.getID(),
					idOf("PRODUCT", "CODE", data.getProductCode()),
					sizeID(data.getSizeCode())), "inventory of product " + data.getProductCode() + " size " + data.getSizeCode());
			// The change runs before the store, so a change that throws leaves the line unsaved.
			change.run(line, data);
			pdWearerInventory.store(line);
			return inventoryXML(line);
		});
	}

	private static long sizeID(String code) throws Exception {
		return idOf("SIZEDEFINITION", "CODE", code);
	}

	/**
	 * Shared by add, increase and decrease; a request without a quantity fails with ABS007 naming
	 * Quantity.
	 */
	private static int quantity(WearerInventoryType data) throws ABSWebServiceException {
		if (!data.isSetQuantity())
			throw new ABSWebServiceException("ABS007", null, " Quantity");
		return data.getQuantity();
	}

	private static String inventoryXML(WearerInventory line) throws Exception {
		WearerInventoryResponse response = new WearerInventoryResponse();
		response.setWearerInventoryID(line.getID());
		// The response carries the line's ID and its quantity after the change.
		response.setQuantity(line.getQuantity());
		return toXML(response);
	}
}
