/*
 * Packs one scanned code onto a packing note. It starts packing the note, then builds a scan
 * holding the note ID and the code. That scan and the session's plant are handed to a bundle-scan
 * bean. If the plant has the UNIQUEBUNDLES module and the bean finds the code in the bundle range,
 * the bundle is validated and the answer carries the code as a bundle number. Otherwise the code
 * must name a pool item whose product has a line on the note. The item scan then validates and
 * processes the code, and the answer carries the item, its line and its flags.
 */
package obvatia.bl.webservice.blweb.packingassistant;

import obvatia.bl.Main;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.plant.Plant;
import obvatia.bl.scan.ScanProceduresHelper;
import obvatia.bl.scan.UniqueItemPool;
import obvatia.bl.session.AppServer;
import obvatia.bl.webservice.process.packingassistant.ProcessPackingAssistantPoolScan;
import obvatia.bl.webservices.pa.PAUniqueBundleScan;
import obvatia.bl.webservices.pa.PAUniqueItemPoolScan;
import obvatia.dal.garment.IPDFlag;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.dto.pa.PAUniqueItemPoolValidationAndProcessingDTO;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.webservice.generated.xmlbindings.packingassistantpoolscanrequest.PackingAssistantPoolScanRequest;
import obvatia.bl.session.Session;
import obvatia.dal.AbsTransactional;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * PACKINGASSISTANTPOOLSCAN: the unique item of the pool with the ID code is packed on the packing note: one more of its
 * product on the note's line of it, and its scan recorded. With the licensed module UNIQUEBUNDLES a code in the plant's
 * range of bundle codes packs the bundle's items.
 */
@Service
@Scope("prototype")
public class InterfaceBOSPackingAssistantPoolScan extends InterfaceBOSPackingAssistant {

	private IPDUniqueItem pdUniqueItem;
	private IPDFlag pdFlag;

	@AbsTransactional(doCommit = true)
	public String processPackingAssistantPoolScan(Session session, PackingAssistantPoolScanRequest request, ABSServiceHeader header)
			throws ServerArchipelException {
		return answer(header, () -> {
			long pnID = request.getPNID();
			String status = startPacking(session, pnID);
			Plant plant = session.getCurrentBusinessUnit().getPlant();
			PAUniqueItemPoolValidationAndProcessingDTO scan = new PAUniqueItemPoolValidationAndProcessingDTO();
			scan.setPnID(pnID);
			scan.setIdCode(request.getUIC());
			// Both scan beans are fetched through Main.getBean and initialised with the same scan
			// object, so both paths see the note ID and code set above.
			PAUniqueBundleScan bundleScan = Main.getBean(PAUniqueBundleScan.class);
			bundleScan.initComponents(scan, plant);
			// The module check comes first, so the bundle range test runs only for plants that
			// have UNIQUEBUNDLES.
			if (AppServer.getInstance().hasModule(plant.getCode(), "UNIQUEBUNDLES") && bundleScan.isBundleInValidRange()) {
				// A non-null error code from bundle validation fails the request with that very
				// code; null means the bundle passed.
				String error = bundleScan.validateUniqueBundle().getErrorCode();
				if (error != null)
					throw new ABSWebServiceException(error, null, " " + request.getUIC());
				// The bundle answer passes 0 as the item ID and the code parsed as a long, so a
				// bundle code that is not all digits makes parseLong throw.
				return ProcessPackingAssistantPoolScan.convertToXML(pnID, status, 0, Long.parseLong(request.getUIC()), null, null, null, getLanguageID(session));
			}
			UniqueItemPool item = found(pdUniqueItem.getUniqueItemPool(request.getUIC()), "unique item " + request.getUIC());
			// The item's product must already have a line on the note. Otherwise PA002 names the
			// product code and no scan is processed.
			if (pdPackingNoteLine.getPackingNoteLineOfProduct(pnID, item.getProduct().getID()) == null)
				throw new ABSWebServiceException("PA002", null, " " + item.getProduct().getCode());
			PAUniqueItemPoolScan itemScan = Main.getBean(PAUniqueItemPoolScan.class);
			itemScan.initComponents(scan, plant);
			ScanProceduresHelper scanProceduresHelper = Main.getBean(ScanProceduresHelper.class);
			// The helper is initialised before the item scan is given it.
			scanProceduresHelper.initialize(null);
			itemScan.validateAndProcessIDCode(scanProceduresHelper);
			// The line is read again after processing, so the answer carries the line as it stands
			// after the scan.
			PackingNoteLine pnl = pdPackingNoteLine.getPackingNoteLineOfProduct(pnID, item.getProduct().getID());
			item.setFinishingMethod(pnl.getFinishingMethod());
			return ProcessPackingAssistantPoolScan.convertToXML(pnID, status, item.getID(), 0, pdFlag.getUniqueItemFlags(item.getID()), item, pnl,
					getLanguageID(session));
		});
	}
}
