package obvatia.bl.garment;

import obvatia.bl.webservice.blweb.InterfaceBOSBasicWebSrv;
import obvatia.bl.webservice.process.ProcessQuitWearer;
import obvatia.dal.AbsTransactional;
import obvatia.dal.garment.IPDLocker;
import obvatia.dal.garment.IPDWearer;
import obvatia.dal.garment.IPDWearerEmployment;
import obvatia.dal.garment.IPDWorkOrder;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ObjectFactory;

import java.sql.Date;
import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The web-service functions of wearers. QUITWEARER: the wearer ends on the inactive date (today when none is
 * given), its lockers are released when asked (the employment falls back to the locker's delivery point), its new
 * work orders are cancelled (removed) when asked; the answer lists those new work orders.
 */
@Service
@Scope("prototype")
public class InterfaceBOSWebSrvWearer extends InterfaceBOSBasicWebSrv {

	private IPDWearer pdWearer;
	private IPDWearerEmployment pdWearerEmployment;
	private IPDLocker pdLocker;
	private IPDWorkOrder pdWorkOrder;
	private GarmentService garmentService;

	/**
	 * @param request the wearer's customer (its number) and number, its inactive date; <code>dummyForPool</code>:
	 *            release its lockers, <code>prevDummyForPool</code>: cancel its new work orders
	 */
	@AbsTransactional(doCommit = true)
	public String quitWearer(Wearer request, String messageID, String function, String application, String customer, String webuser)
			throws ServerArchipelException {
		ABSServiceHeader header = new ObjectFactory().createABSServiceHeader();
		header.setMessageID(messageID);
		header.setFunction(function);
		header.setApplication(application);
		header.setCustomer(customer);
		header.setWebuser(webuser);
		return answer(header, () -> {
			Wearer wearer = found(pdWearer.getWearerByNumber(request.getCustomer().getNumber(), request.getWearerNumber()), "wearer " + request.getWearerNumber());
			wearer.setDateInactive(request.getDateInactive() != null ? request.getDateInactive() : new Date(System.currentTimeMillis()));
			wearer.setChangeDateInactive(true);
			wearer.setWearerEmployments(pdWearerEmployment.loadAll(wearer.getID()));
			if (request.isDummyForPool())
				for (WearerEmployment we : wearer.getWearerEmployments())
					if (we.getLocker() != null) {
						pdLocker.loadInfo(we.getLocker());
						we.setDeliveryPoint(we.getLocker().getDeliveryPoint());
						we.setLocker(null);
						we.setDbFlag('U');
					}
			garmentService.updateWearerAndLockerOnTrans(wearer, false, false, false, true, false);
			ArrayList<WorkOrder> workOrders = pdWorkOrder.getNewWorkOrdersForWearer(wearer.getID());
			if (request.isPrevDummyForPool())
				for (WorkOrder workOrder : workOrders)
					pdWorkOrder.remove(workOrder);
			return ProcessQuitWearer.convertWearerToXML(workOrders);
		});
	}
}
