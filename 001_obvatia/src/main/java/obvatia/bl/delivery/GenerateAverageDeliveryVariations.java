/*
 * Creates delivery variations for one delivery date from stored delivery averages that match the
 * given customer, department, distribution point, activity, product group, product and
 * merchandise-type ranges, and reports each one as a fixed-width text row through a progress
 * listener. For each average it builds a variation with the average scaled by a percentage,
 * decides from a plant setting and temporary delivery stops whether it starts out processed, and
 * inserts it. When the insert hits a unique constraint, the new amount is added to the matching
 * stored variation instead. Counters of created and updated variations feed a closing summary.
 */
package obvatia.bl.delivery;

import obvatia.bl.MethodObject;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.dal.customer.IPDTemporaryDeliveryStop;
import obvatia.dal.delivery.IPDDeliveryAverage;
import obvatia.dal.delivery.IPDDeliveryVariations;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.UniqueConstrainedException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListener;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

public @Service
@Scope("prototype")
class GenerateAverageDeliveryVariations implements MethodObject {

	private ABSResourceBundle res;

	private Session session = AppServer.getCurrentSession();

	/**
	 * Set at the start of each generate call and read by showMessage; a null listener silences all
	 * output.
	 */
	private ProxyCallbackProgressListener proxyPL;

	private static final String NEWLINE = "\r\n";

	private static final String SPACE = " ";

	private IPDDeliveryVariations pdDeliveryVariations;

	private IPDDeliveryAverage pdDeliveryAverage;

	private IPDTemporaryDeliveryStop pdTemporaryDeliveryStop;

	/**
	 * Plant setting value; only 2 changes behaviour, in shouldSetDVToProcessed. It falls back to 0
	 * when reading fails.
	 */
	private int ssAlwaysConsiderDelStopCPL;

	/**
	 * Runs after the container builds the bean, so the bundle and the setting are ready before
	 * generateAverageDeliveryVariations uses them.
	 */
	@PostConstruct
	private void initialize() {
		this.res = ABSResourceBundle.getBundle(
				"GenerateAverageDeliveryVariations_Res", this.session
						.getLocale());

		try {
			this.ssAlwaysConsiderDelStopCPL = AppServer.getInstance()
					.getIntSettingValue(
							this.session.getCurrentBusinessUnit().getPlant(),
							"ALWAYSCONSIDERDELSTOPCPL");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
			this.ssAlwaysConsiderDelStopCPL = 0;
		}
	}

	public void generateAverageDeliveryVariations(
			ProxyCallbackProgressListener proxyPL, Date deliveryDate,
			long minCustomerNo, long maxCustomerNo, long minDepartmentNo,
			long maxDepartmentNo, long minDistributionPointNo,
			long maxDistributionPointNo, String minActivityCode,
			String maxActivityCode, String minProductGroupCode,
			String maxProductGroupCode, String minProductCode,
			String maxProductCode, boolean garments, boolean nonGarments,
			boolean sales, ReasonCode reasonCode, int multiply,
			String reference, boolean fixedQuantity) throws Exception {

		this.proxyPL = proxyPL;

		SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");

		showMessage(this.res.getString("titleGenerateAverageDeliveryVariations"));

		showMessage(this.res.getString("msgDeliveryDate")
				+ ":"
				+ GenerateAverageDeliveryVariations.SPACE
				+ dateFormat.format(deliveryDate));

		// The reason code line is shown only when a reason code is given; its description is in
		// the session language.
		if (reasonCode != null) {
			showMessage(this.res.getString("msgReasonCode")
					+ ":"
					+ GenerateAverageDeliveryVariations.SPACE
					+ reasonCode.getCode()
					+ GenerateAverageDeliveryVariations.SPACE
					+ reasonCode.getDescription(this.session.getCurrentLanguage())
							.getDescription());
		}

		if (reference != null && !reference.equals("")) {
			showMessage(this.res.getString("msgReference")
					+ ":"
					+ GenerateAverageDeliveryVariations.SPACE
					+ reference);
		}

		showMessage(GenerateAverageDeliveryVariations.NEWLINE);

		// create an ArrayList with the selected types of merchandize for which
		// the delivery averages have to be retrieved
		ArrayList allowedTypesOfMerchandize = new ArrayList();
		// Each selected flag adds its type code (garments 2, non-garments 1, sales 3) to the
		// filter passed to the average query; with no flag selected the list is empty.
		if (garments) {
			allowedTypesOfMerchandize.add(Integer.valueOf(2));
		}
		if (nonGarments) {
			allowedTypesOfMerchandize.add(Integer.valueOf(1));
		}
		if (sales) {
			allowedTypesOfMerchandize.add(Integer.valueOf(3));
		}

		try {
			ArrayList deliveryAverages = this.pdDeliveryAverage
					.getDeliveryAveragesForGenerateAverageDeliveryVariations(
							deliveryDate, minCustomerNo, maxCustomerNo,
							minDepartmentNo, maxDepartmentNo, minDistributionPointNo,
							maxDistributionPointNo, minActivityCode,
							maxActivityCode, minProductGroupCode, maxProductGroupCode,
							minProductCode, maxProductCode, allowedTypesOfMerchandize);

			// A null or empty result skips the table and shows only the no-variations message.
			if (deliveryAverages != null && deliveryAverages.size() > 0) {
				long totalDeliveryVariationsCreated = 0;
				long totalDeliveryVariationsUpdated = 0;

				// Two header rows split each caption over two lines; the widths 12, 25, 15, 15,
				// 12, 25, 12, 12 and 8 must match the data rows built below.
				String msg = ABSUtil.rightPad(this.res
						.getString("msgCustomerNumber1"), 12, ' ')
						+ ABSUtil.rightPad(this.res.getString("msgCustomerName"), 25, ' ')
						+ ABSUtil.rightPad(
								this.res.getString("msgDepartment"), 15, ' ')
						+ ABSUtil.rightPad(this.res
								.getString("msgDistributionPoint1"), 15, ' ')
						+ ABSUtil.rightPad(this.res.getString("msgProductCode1"), 12, ' ')
						+ ABSUtil.rightPad(this.res
								.getString("msgProductDescription"), 25, ' ')
						+ ABSUtil.rightPad(this.res.getString("msgSizeCode1"), 12, ' ')
						+ ABSUtil.rightPad(this.res
								.getString("msgFinishingMethodCode1"), 12, ' ')
						+ ABSUtil.rightPad(this.res.getString("msgQuantity"), 8, ' ');
				showMessage(msg);

				msg = ABSUtil.rightPad(this.res.getString("msgCustomerNumber2"), 12, ' ')
						+ ABSUtil.rightPad("", 25, ' ')
						+ ABSUtil.rightPad("", 15, ' ')
						+ ABSUtil.rightPad(this.res
								.getString("msgDistributionPoint2"), 15, ' ')
						+ ABSUtil.rightPad(this.res.getString("msgProductCode2"), 12, ' ')
						+ ABSUtil.rightPad("", 25, ' ')
						+ ABSUtil.rightPad(this.res.getString("msgSizeCode2"), 12, ' ')
						+ ABSUtil.rightPad(this.res
								.getString("msgFinishingMethodCode2"), 12, ' ')
						+ ABSUtil.rightPad("", 8, ' ');
				showMessage(msg);
				// The dash rule is 160 wide, wider than the 136 characters the columns add up to.
				showMessage(ABSUtil.rightPad("", 160, '-'));

				Iterator it = deliveryAverages.iterator();
				while (it.hasNext()) {
					DeliveryAverage da = (DeliveryAverage) it.next();

					String line = "";

					// create a new delivery variation using the data of the
					// DeliveryAverage
					DeliveryVariations dv = new DeliveryVariations();
					// Each reference is a new object that carries only the ID of the one in the
					// average's product list entry.
					dv.setDistributionPoint(new DistributionPoint(da
							.getProductListPerDistribPoint()
							.getDistributionPoint().getID()));
					dv.setProduct(new Product(da.getProductListPerDistribPoint()
							.getProduct().getID()));
					dv
							.setSizeDefinition(new SizeDefinition(da
									.getProductListPerDistribPoint()
									.getSizeDefinition().getID()));
					dv.setFinishingMethod(new FinishingMethod(da
							.getProductListPerDistribPoint()
							.getFinishingMethod().getID()));
					dv.setDeliveryDate(deliveryDate);
					dv.setOrigin(3);
					// correct the average for the multiply percentage
					int amount = Math.round(da.getAverage() * multiply / 100);
					dv.setAmount(amount);
					dv.setFixedAmount(fixedQuantity);
					dv
							.setReference(reference == null
									|| reference.equals("") ? null : reference);

					// determine if the new delivery variations should be
					// processed or not
					dv.setProcessed(shouldSetDVToProcessed(dv));

					dv.setPackingNote(null);
					dv.setCauseNote(null);

					if (reasonCode != null) {
						dv.setReasonCode(new ReasonCode(reasonCode.getID()));

						// for reason codes with a inventory trigger, the reason
						// has to be entered in the adjustmentReason as well in
						// order to determine if we should adjust the inventory
						// levels
						if (reasonCode.getInventoryTrigger() == 1
								|| reasonCode.getInventoryTrigger() == 2
								|| reasonCode.getInventoryTrigger() == 3) {

							dv.setUpdateRentQty(true);
							dv.setAdjustmentReason(new ReasonCode(reasonCode
									.getID()));
						} else {
							dv.setUpdateRentQty(false);
							dv.setAdjustmentReason(null);
						}
					} else {
						dv.setReasonCode(null);
						dv.setUpdateRentQty(false);
						dv.setAdjustmentReason(null);
					}

					dv.setSoilCountSubType(0);
					dv.setPlantDepartment(null);

					// get and calculate the outstanding quantity for the
					// current delivery
					int outstandingAmount = this.pdDeliveryVariations
							.getAllOutstandingDeliveryVariationsForDeliveryDate(
									dv.getDistributionPoint().getID(), dv.getProduct()
											.getID(), dv.getSizeDefinition().getID(),
									dv.getFinishingMethod().getID(), dv
											.getDeliveryDate());

					// new delivery variation is not processed, so that a new
					// record is added to the pdDeliveryVariations table
					if (!dv.isProcessed()) {
						// Counted before the insert; the unique-constraint path below turns the
						// count into an update when the stored record is unprocessed.
						totalDeliveryVariationsCreated++;
					}

					try {
                        this.pdDeliveryVariations.create(dv, false);
					} catch (UniqueConstrainedException ex) {
						DeliveryVariations delVarTemp = null;
						// Looks up the stored record by the same field values the unique index
						// covers, using -1 for each absent reference.
						delVarTemp = this.pdDeliveryVariations
								.getDeliveryVariationsByUniqueIndex(dv
										.getDistributionPoint().getID(), dv.getProduct()
										.getID(), dv.getSizeDefinition().getID(),
										dv.getFinishingMethod().getID(), dv
												.getPackingNote() != null ? dv
												.getPackingNote().getID() : -1, dv
												.isProcessed(), dv.getDeliveryDate(), dv
												.getOrigin(),
										dv.getCauseNote() != null ? dv.getCauseNote()
												.getID() : -1, dv.isUpdateRentQty(), dv
												.getSoilCountSubType(), dv.getReference(),
										dv.getWebOrderLine() == null ? -1 : dv
												.getWebOrderLine().getID(), dv.getID(),
										dv.getReasonCode() != null ? dv.getReasonCode()
												.getID() : -1, dv.getAdjustmentReason() != null ? dv.getAdjustmentReason()
												.getID() : -1);

						// Example: outstanding 5, stored amount 3, new amount 4 give outstanding 2
						// and amount 7, so the row shows 9, the same as 5 + 4, and the stored
						// quantity is counted only once.
						if (delVarTemp != null) {
							// A delivery variation already exist for these
							// values, so add this amount to this record
							outstandingAmount = outstandingAmount
									- delVarTemp.getAmount();
							amount = delVarTemp.getAmount() + dv.getAmount();
							delVarTemp.setAmount(amount);
							this.pdDeliveryVariations.storeInfo(delVarTemp);

							// The lookup used dv's processed flag, so the stored record is in the
							// same state; an unprocessed merge moves one count from created to
							// updated.
							if (!delVarTemp.isProcessed()) {
								totalDeliveryVariationsCreated--;
								totalDeliveryVariationsUpdated++;
							}
						} else {
							// With no matching record the constraint error is rethrown, and the
							// outer catch ends the whole run, so the remaining averages are not
							// processed.
							throw ex;
						}
					}

					// only display the line if the new variation is not
					// processed or if there is an outstanding quantity
					if (outstandingAmount > 0 || !dv.isProcessed()) {
						// display delivery variations (or changes) on screen
						String productDesc = da.getProductListPerDistribPoint()
								.getProduct().getDescription(
										this.session.getCurrentLanguage())
								.getDescription();
						// Names are cut to 24 characters so the 25-wide column always keeps at
						// least one space before the next column.
						if (productDesc.length() > 24) {
							productDesc = productDesc.substring(0, 24);
						}
						String customerName = da
								.getProductListPerDistribPoint()
								.getDistributionPoint().getDepartment()
								.getCustomer().getName();
						if (customerName.length() > 24) {
							customerName = customerName.substring(0, 24);
						}
						// The quantity column shows the new or merged amount plus the remaining
						// outstanding quantity.
						line = ABSUtil.rightPad(String.valueOf(da
								.getProductListPerDistribPoint()
								.getDistributionPoint().getDepartment()
								.getCustomer().getNumber()), 12, ' ')
								+ ABSUtil.rightPad(customerName, 25, ' ')
								+ ABSUtil.rightPad(String.valueOf(da
										.getProductListPerDistribPoint()
										.getDistributionPoint().getDepartment()
										.getNumber()), 15, ' ')
								+ ABSUtil.rightPad(String.valueOf(da
										.getProductListPerDistribPoint()
										.getDistributionPoint()
										.getDistributionPointNumber()), 15, ' ')
								+ ABSUtil.rightPad(da
										.getProductListPerDistribPoint()
										.getProduct().getCode(), 12, ' ')
								+ ABSUtil.rightPad(productDesc, 25, ' ')
								+ ABSUtil.rightPad(da
										.getProductListPerDistribPoint()
										.getSizeDefinition().getCode(), 12, ' ')
								+ ABSUtil
										.rightPad(
												da
														.getProductListPerDistribPoint()
														.getFinishingMethod()
														.getCode(), 12, ' ')
								+ ABSUtil.rightPad(String
										.valueOf(amount + outstandingAmount),
										8, ' ');
						showMessage(line);
					}
				}

				// The summary appears only when something was created or updated, so a run where
				// every variation is processed and none merged prints nothing after the rows.
				if (totalDeliveryVariationsCreated > 0
						|| totalDeliveryVariationsUpdated > 0) {
					showMessage(
							ABSUtil.rightPad("", 160, '-'));
					showMessage(GenerateAverageDeliveryVariations.NEWLINE);

					if (totalDeliveryVariationsCreated > 0) {
						showMessage(this.res
								.getString("msgTotalDeliveryVariationsCreated1")
								+ ' '
								+ totalDeliveryVariationsCreated
								+ ' '
								+ this.res
										.getString("msgTotalDeliveryVariationsCreated2"));
					}

					if (totalDeliveryVariationsUpdated > 0) {
						// Uses the created prefix text with the updated suffix text.
						showMessage(this.res
								.getString("msgTotalDeliveryVariationsCreated1")
								+ ' '
								+ totalDeliveryVariationsUpdated
								+ ' '
								+ this.res
										.getString("msgTotalDeliveryVariationsUpdated2"));
					}
				}
			} else {
				// No delivery variations created, so show this in the progress
				// listener
				showMessage(this.res
						.getString("msgNoDeliveryVariationsCreated"));
			}
		} catch (Exception e) {
			// Any failure, including a rethrown constraint error, is first shown to the listener
			// and then passed to the exception handler.
			showMessage("Error: " + e.getMessage());
			ExceptionHandlerServer.handle(e);
		}
	}

	/**
	 * Method to determine if the delivery variations for the specified
	 * parameters should be processed or not. When system setting
	 * alwaysConsiderDelStopCPL is 2, a variation should be created, but in
	 * processed state, when the current delivery is for a Temporary Delivery
	 * Stop.
	 * 
	 * @param dv
	 *            The delivery variation object
	 * @return True when the delivery variation should be set to processed.
	 */
	private boolean shouldSetDVToProcessed(DeliveryVariations dv)
			throws ServerArchipelException {
		// Because && short-circuits, the temporary-stop lookup runs only when the setting is 2.
		if (this.ssAlwaysConsiderDelStopCPL == 2
				&& this.pdTemporaryDeliveryStop.hasTemporaryDeliveryStop(dv
						.getProduct().getID(), dv.getSizeDefinition().getID(),
						dv.getFinishingMethod().getID(), dv
								.getDistributionPoint().getID(), dv
								.getDeliveryDate())) {
			return true;
		}

		return false;
	}

	private void showMessage(String message) {
		// Messages are dropped when no listener was passed.
		if (this.proxyPL != null) {
			this.proxyPL.setMessage(message);
		}
	}
}
