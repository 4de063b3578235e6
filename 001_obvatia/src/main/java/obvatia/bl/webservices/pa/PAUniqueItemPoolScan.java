package obvatia.bl.webservices.pa;

import obvatia.bl.plant.Plant;
import obvatia.bl.scan.ScanProceduresHelper;
import obvatia.dal.delivery.IPDPackingNoteLine;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.dto.pa.PAUniqueItemPoolValidationAndProcessingDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.WebServicesException;

import java.sql.Timestamp;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Packs a unique item of the pool, scanned by its ID code, on a packing note.
 */
@Service
@Scope("prototype")
public class PAUniqueItemPoolScan {

	/** An ID code of no unique item. */
	public static final String ERR_ITEM = "ERR_UI_001";
	/** An item whose product is not on the packing note. */
	public static final String ERR_PRODUCT = "ERR_UI_002";

	private IPDUniqueItem pdUniqueItem;
	private IPDPackingNoteLine pdPackingNoteLine;

	private PAUniqueItemPoolValidationAndProcessingDTO uniqueItemPool;

	/** The item scanned into the packing note; items of the pool are packed alike in every plant. */
	public void initComponents(PAUniqueItemPoolValidationAndProcessingDTO uniqueItemPool, Plant plant) {
		this.uniqueItemPool = uniqueItemPool;
	}

	/**
	 * One more of the item's product is packed on the packing note, and the scan of the item is recorded.
	 *
	 * @throws WebServicesException {@link #ERR_ITEM} or {@link #ERR_PRODUCT}
	 */
	public void validateAndProcessIDCode(ScanProceduresHelper scanProceduresHelper) throws WebServicesException, ServerArchipelException {
		long productID = pdUniqueItem.getProductID(uniqueItemPool.getIdCode());
		if (productID == -1)
			throw new WebServicesException(ERR_ITEM);
		if (pdPackingNoteLine.addDeliveredQty(uniqueItemPool.getPnID(), productID, 1) == 0)
			throw new WebServicesException(ERR_PRODUCT);
		scanProceduresHelper.processScan(uniqueItemPool.getIdCode(), 0, new Timestamp(System.currentTimeMillis()));
	}
}
