/*
 * Reads or maintains the adjustments of the rented quantity of a product at a distribution point.
 * In retrieve mode without an ID, the product lines named in the request are looked up and all
 * their adjustments collected. Otherwise the one adjustment with the ID is passed to maintain,
 * together with a new default and the set callback that copies the XML onto it. Every collected
 * adjustment then gets its product line and reason code loaded before it is turned into XML.
 */
package obvatia.bl.webservice.blweb;

import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.customer.RentalQuantityAdjustment;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.webservice.process.ProcessRentalQtyAdjustment;
import obvatia.dal.AbsTransactional;
import obvatia.dal.customer.PDProductListPerDistributionPoint;
import obvatia.dal.customer.PDRentalQuantityAdjustment;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.rentalqtyadjustmentrequest.RentalQtyAdjustmentRequest;
import obvatia.webservice.generated.xmlbindings.rentalqtyadjustmentrequest.RentalQtyAdjustmentType;

import java.sql.Date;
import java.time.LocalDate;
import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * RENTALQTYADJUSTMENT: the adjustments of the rented quantity of a product of a distribution point. Without an
 * adjustment's ID the request reads those of the product; ADD adds one (on the day given, else today), MODIFY sets
 * and DELETE removes the one of the ID.
 */
@Service
@Scope("prototype")
public class InterfaceBOSRentalQtyAdjustment extends InterfaceBOSBasicWebSrv {

	private PDRentalQuantityAdjustment pdRentalQuantityAdjustment;
	private PDProductListPerDistributionPoint pdProductListPerDistributionPoint;

	@AbsTransactional(doCommit = true)
	public String processRentalQtyAdjustment(RentalQtyAdjustmentRequest request, ABSServiceHeader header) throws ServerArchipelException {
		return answer(header, () -> {
			// -1 stands for no ID given and selects the list branch below when in retrieve mode.
			long id = request.isSetRentalQtyAdjustmentID() ? request.getRentalQtyAdjustmentID() : -1;
			RentalQtyAdjustmentType type = request.getRentalQtyAdjustment();
			ArrayList<RentalQuantityAdjustment> adjustments = new ArrayList<RentalQuantityAdjustment>();
			boolean retrieve = isRetrieveMode(header, -1);
			if (retrieve && id == -1) {
				for (ProductListPerDistributionPoint line : InterfaceBOSProductListPerDistribPoint.getLines(pdProductListPerDistributionPoint,
						required(type, "RentalQtyAdjustment").getProductListPerDistributionPoint()))
					adjustments.addAll(pdRentalQuantityAdjustment.loadBy("PRODUCTLISTPERDISTRIBPOINT_ID", line.getID()));
			} else {
				RentalQuantityAdjustment created = new RentalQuantityAdjustment();
				// The new adjustment is dated today; set replaces the date only when the request
				// carries one.
				created.setAdjustmentDate(Date.valueOf(LocalDate.now()));
				adjustments.add(maintain(header, first(pdRentalQuantityAdjustment.loadBy("RENTALQUANTITYADJUSTMENT_ID", id)), created,
						"rental quantity adjustment " + id, a -> set(a, required(type, "RentalQtyAdjustment"))));
			}
			// References are loaded for every collected adjustment so convertToXML can read the
			// product line and the reason code.
			for (RentalQuantityAdjustment adjustment : adjustments) {
				pdProductListPerDistributionPoint.load(adjustment.getProductListPerDistributionPoint());
				load(adjustment.getReasonCode());
			}
			return ProcessRentalQtyAdjustment.convertToXML(adjustments, retrieve);
		});
	}

	private void set(RentalQuantityAdjustment adjustment, RentalQtyAdjustmentType type) throws Exception {
		// The product line is looked up only while the adjustment has none, so an adjustment that
		// already has a line keeps it whatever the request names.
		if (adjustment.getProductListPerDistributionPoint() == null) {
			ProductListPerDistributionPoint line = first(InterfaceBOSProductListPerDistribPoint.getLines(pdProductListPerDistributionPoint,
					type.getProductListPerDistributionPoint()));
			adjustment.setProductListPerDistributionPoint(found(line, "product of the distribution point " + type.getProductListPerDistributionPoint().getProductCode()));
		}
		if (type.isSetReasonCode())
			adjustment.setReasonCode(byCode(ReasonCode.class, type.getReasonCode()));
		// The reason code must be set by now, either from this request or kept from the stored
		// adjustment.
		required(adjustment.getReasonCode(), "ReasonCode");
		// Only fields set in the XML are overwritten, so a change alters only what the request
		// sends.
		if (type.isSetAdjustmentDate())
			adjustment.setAdjustmentDate(dayOf(type.getAdjustmentDate()));
		if (type.isSetRemark())
			adjustment.setRemark(type.getRemark());
		if (type.isSetQuantity())
			adjustment.setQuantity(type.getQuantity().intValue());
	}
}
