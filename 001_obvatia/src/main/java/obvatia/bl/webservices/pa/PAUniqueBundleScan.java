package obvatia.bl.webservices.pa;

import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.dal.delivery.IPDPackingNoteLine;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.dto.pa.PABundleProductDTO;
import obvatia.dto.pa.PAPackingNoteLineDTO;
import obvatia.dto.pa.PAUniqueItemPoolValidationAndProcessingDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Packs a bundle of unique items, scanned by the bundle's code, on a packing note. A bundle's code is a number in
 * the plant's range of them (settings <code>UNIQUEBUNDLEFROM</code> to <code>UNIQUEBUNDLETO</code>).
 */
@Service
@Scope("prototype")
public class PAUniqueBundleScan {

	/** A bundle with no items. */
	public static final String ERR_BUNDLE = "ERR_UB_001";
	/** A bundle with items whose product is not on the packing note. */
	public static final String ERR_PRODUCT = "ERR_UB_002";

	private IPDUniqueItem pdUniqueItem;
	private IPDPackingNoteLine pdPackingNoteLine;

	private PAUniqueItemPoolValidationAndProcessingDTO uniqueItemPool;
	private Plant plant;

	public void initComponents(PAUniqueItemPoolValidationAndProcessingDTO uniqueItemPool, Plant plant) {
		this.uniqueItemPool = uniqueItemPool;
		this.plant = plant;
	}

	/** Whether the scanned code is a bundle's; not when the plant has no range of bundle codes. */
	public boolean isBundleInValidRange() {
		try {
			long code = Long.parseLong(uniqueItemPool.getIdCode());
			AppServer appServer = AppServer.getInstance();
			return code >= appServer.getIntSettingValue(plant, "UNIQUEBUNDLEFROM") && code <= appServer.getIntSettingValue(plant, "UNIQUEBUNDLETO");
		} catch (NumberFormatException e) {
			return false;
		} catch (ServerArchipelException e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "");
			return false;
		}
	}

	/**
	 * Packs the items of the bundle on the packing note, each product's quantity on its line, when the bundle has
	 * items and all their products are on the note. The answer's error code: none when packed, else
	 * {@link #ERR_BUNDLE} or {@link #ERR_PRODUCT}.
	 */
	public PAUniqueItemPoolValidationAndProcessingDTO validateUniqueBundle() throws ServerArchipelException {
		PAUniqueItemPoolValidationAndProcessingDTO response = new PAUniqueItemPoolValidationAndProcessingDTO();
		List<PABundleProductDTO> products = pdUniqueItem.getBundleProducts(uniqueItemPool.getIdCode());
		List<PAPackingNoteLineDTO> lines = pdPackingNoteLine.getPackingNoteLinesForPA(uniqueItemPool.getPnID());
		if (products.isEmpty())
			response.setErrorCode(ERR_BUNDLE);
		else if (!products.stream().allMatch(product -> lines.stream().anyMatch(line -> line.productID() == product.productID())))
			response.setErrorCode(ERR_PRODUCT);
		else
			for (PABundleProductDTO product : products)
				pdPackingNoteLine.addDeliveredQty(uniqueItemPool.getPnID(), product.productID(), product.quantity());
		return response;
	}
}
