/*
 * Renews the free of charge adjustments of one plant that fall due within a given number of days,
 * and logs each outcome. renewContract opens the log, gets the adjustments from the data access
 * object in pdFreeOfChargeAdjustment, and sends each flagged one to a handler chosen by its
 * adjustment type. It then stores every collected adjustment as processed. The handlers create or
 * update related adjustments and report each result through writeToLog. writeToLog writes to the
 * shared logOk field, so createLogFile must run before any handler.
 */
package obvatia.bl.delivery;

import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.AbsLogProcessJob;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.customer.FreeOfChargeAdjustment;
import obvatia.dal.customer.IPDFreeOfChargeAdjustment;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.ProcessCancelledException;

import java.sql.Date;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope makes Spring build a new instance for each lookup, so the logOk state of one run
 * does not carry into another.
 */
@Service
@Scope("prototype")
public class ProcessAutomaticRenewalFOCA implements MethodObject {

	private ABSResourceBundle						res				= ABSResourceBundle.getBundle("ProcessAutomaticRenewalFOCA_Res");
	private IPDFreeOfChargeAdjustment				pdFreeOfChargeAdjustment;
	/**
	 * Log of the current run, set by createLogFile and written by writeToLog; it stays null if
	 * createLogFile fails before assigning it.
	 */
	ScheduledProcessLogFile							logOk			= null;

	/**
	 * Renews the free of charge adjustments of the plant that expire within
	 * the given number of days, marks them as processed and writes the results
	 * to the process log.
	 */

	public void renewContract(PlantProcess plantprocess, int overuseContractRenewal) throws ServerArchipelException {
		try {

			createLogFile(plantprocess);
			// The cutoff is today plus overuseContractRenewal days, so a setting of 30 gives the
			// date thirty days from now, and the adjustments are collected relative to that date.
			Date renewalDate = ABSUtil.getDatePlusDays(new Date(System.currentTimeMillis()), overuseContractRenewal);
			List<FreeOfChargeAdjustment> list = pdFreeOfChargeAdjustment.collectDataForProcess(plantprocess.getPlant()
					.getID(), renewalDate);
			for (FreeOfChargeAdjustment foca : list) {

				// Only adjustments flagged 1 are renewed, and types other than 1 to 4 match no
				// case; both still reach setProcessed.
				if (foca.getRenewOnExpirationDate() == 1) {
					switch (foca.getAdjustmentType()) {
						case 1:
						case 4:
							processType1or4(foca);
							break;

						case 2:
							processType2(foca);
							break;

						case 3:
							processType3(foca);
							break;
					}
				}

				// Runs for every collected adjustment, whether it was renewed, skipped or failed
				// to renew, and it also persists the expiration date that processType3 moved.
				setProcessed(foca);

			}

		} catch (ProcessCancelledException pce) {
			// Cancellation goes back to the caller, while any other exception is handed to the
			// server handler; either way the remaining adjustments of the list are not processed.
			throw pce;
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex);
		} finally {
			try {
				// The log is ended even after a failure, and the null check covers a failure
				// before it was created.
				if (logOk != null) logOk.end();
			} catch (Exception ex) {
				ExceptionHandlerServer.handle(ex);
			}
		}
	}

	/**
	 * Sets the auto processed flag to 1 and stores the adjustment through the data access object.
	 */
	private void setProcessed(FreeOfChargeAdjustment foca) throws ServerArchipelException {
		foca.setAutoProcessed(1);
		pdFreeOfChargeAdjustment.store(foca);

	}

	/**
	 * Creates the process log file and writes its header.
	 * 
	 * @throws ServerArchipelException
	 */

	private void createLogFile(PlantProcess plantprocess) throws ServerArchipelException {
		long absLogProcessJobID = -1;
		// A log process job ID is passed on only when the destination setting is above -1 and not
		// 1; otherwise -1 is used.
		int settingLogDestination = ScheduledProcessLogFile.getSettingLogDestination(plantprocess.getPlant());
		if (settingLogDestination > -1 && settingLogDestination != 1) {
			AbsLogProcessJob absLogProcessJob = plantprocess.getAbsLogProcessJob();
			if (absLogProcessJob != null) absLogProcessJobID = absLogProcessJob.getID();
		}
		logOk = new ScheduledProcessLogFile(plantprocess.getProcess().getLogFileName(),
				ABSUtil.getTimestampToString(plantprocess.getLastRun()), null, 0, absLogProcessJobID,
				settingLogDestination);
		logOk.addMessageLinePlusNewLine("");
		createLogHeader(logOk);
	}

	private void processType3(FreeOfChargeAdjustment foca) throws ServerArchipelException {
		// The expiration date is moved one year forward on the passed object itself, and the check
		// that follows looks for an existing type 3 adjustment at that new date.
		foca.setExpirationDate(ABSUtil.getDatePlusYears(foca.getExpirationDate(), 1));
		if (pdFreeOfChargeAdjustment.getFOCA(
				foca.getExpirationDate(),
				3,
				foca.getProductListPerDistributionPoint().getID(),
				false) != null) {
			writeToLog(foca, res.getString("ContractEndRenewalFailed"));
			return;
		}
		// A null result means creation failed, and that is logged against the original adjustment.
		FreeOfChargeAdjustment focaToBeCreated = pdFreeOfChargeAdjustment.createType3(foca);
		if (focaToBeCreated == null) {
			writeToLog(foca, res.getString("ContractEndRenewalFailed"));
		} else {
			writeToLog(focaToBeCreated, res.getString("ContractEndRenewalCreated"));
		}
	}

	/**
	 * Update quantity with what was supplied more with focas of type 2 Of
	 * course we also need to update the contract end profile with the amount
	 * that was supplied more
	 * 
	 * @param foca
	 * @throws ServerArchipelException
	 */

	private void processType2(FreeOfChargeAdjustment foca) throws ServerArchipelException {
		// The type 4 adjustment starting the day after this one expires receives this adjustment's
		// quantity; for a quantity of 5 it gains 5, and the type 3 adjustment below loses 5.
		FreeOfChargeAdjustment focaToBeUpdated = pdFreeOfChargeAdjustment.getFOCA(
				ABSUtil.getDatePlusDays(foca.getExpirationDate(), 1),
				4,
				foca.getProductListPerDistributionPoint().getID(),
				true);
		if (focaToBeUpdated != null) {
			pdFreeOfChargeAdjustment.updateQuantity(focaToBeUpdated, foca.getQuantity());
			writeToLog(foca, res.getString("ContractRenewalUpdate"));
		} else
			writeToLog(foca, res.getString("ContractRenewalUpdateFailed"));
		// Only the type 4 update is logged; a missing type 3 adjustment is skipped silently.
		focaToBeUpdated = pdFreeOfChargeAdjustment.getFOCA(
				ABSUtil.getDatePlusDays(foca.getExpirationDate(), 1),
				3,
				foca.getProductListPerDistributionPoint().getID(),
				true);
		if (focaToBeUpdated != null) {
			pdFreeOfChargeAdjustment.updateQuantity(focaToBeUpdated, -foca.getQuantity());
		}
	}

	/**
	 * Renews the adjustment as a type 4 adjustment unless a type 1 or 4
	 * adjustment already exists the day after its expiration, and creates the
	 * missing contract end adjustments. If the renewal has failed an error
	 * message will be written to the logfile
	 * 
	 * @param foca
	 * @throws ServerArchipelException
	 */

	private void processType1or4(FreeOfChargeAdjustment foca) throws ServerArchipelException {
		// Renewal is refused, and logged as failed, when a type 1 or 4 adjustment already exists
		// the day after this one expires.
		if (!pdFreeOfChargeAdjustment.existsFreeOfChargeAdjustmentType1or4(ABSUtil.getDatePlusDays(
				foca.getExpirationDate(),
				1), foca.getProductListPerDistributionPoint().getID())) {
			FreeOfChargeAdjustment focanew = pdFreeOfChargeAdjustment.createType4(foca);
			if (focanew == null) {
				writeToLog(foca, res.getString("ContractRenewalFailed"));
				return;
			}

			writeToLog(foca, res.getString("ContractRenewal"));

			// A contract end adjustment is needed at the new adjustment's expiration date, and one
			// is created only if the lookup finds none.
			FreeOfChargeAdjustment focaType3Next = pdFreeOfChargeAdjustment.getFOCA(
					focanew.getExpirationDate(),
					3,
					foca.getProductListPerDistributionPoint().getID(),
					true);
			if (focaType3Next == null) {
				focaType3Next = pdFreeOfChargeAdjustment.createType3(focanew);
				if (focaType3Next != null) {
					writeToLog(focaType3Next, res.getString("ContractEndCreated"));
				}
			}

			FreeOfChargeAdjustment focaType3Prev = pdFreeOfChargeAdjustment.getFOCA(
					foca.getExpirationDate(),
					3,
					foca.getProductListPerDistributionPoint().getID(),
					true);
			if (focaType3Prev == null) {
				// The flag is set on foca before it is given to createType3; setProcessed sets it
				// again afterwards.
				foca.setAutoProcessed(1);
				focaType3Prev = pdFreeOfChargeAdjustment.createType3(foca);
				if (focaType3Prev != null) {
					writeToLog(focaType3Prev, res.getString("ContractEndCreated"));
				}
			}

		} else
			writeToLog(foca, res.getString("ContractRenewalFailed"));
	}

	/**
	 * The column widths 10, 10, 10, 16, 16, 16, 10 and 16 add up to 104, the length of the dash
	 * line below.
	 */
	private void createLogHeader(ScheduledProcessLogFile logOk) throws ServerArchipelException {
		logOk.addMessageLinePlusNewLine(ABSUtil.rightPad(res.getString("Customer"), 10, ' ')
				+ ABSUtil.rightPad(res.getString("Department"), 10, ' ')
				+ ABSUtil.rightPad(res.getString("ConsPoint"), 10, ' ')
				+ ABSUtil.rightPad(res.getString("Product"), 16, ' ')
				+ ABSUtil.rightPad(res.getString("Size"), 16, ' ')
				+ ABSUtil.rightPad(res.getString("AdjustmentDate"), 16, ' ')
				+ ABSUtil.rightPad(res.getString("Qty"), 10, ' ')
				+ ABSUtil.rightPad(res.getString("Result"), 16, ' '));

		logOk.addMessageLinePlusNewLine(ABSUtil.rightPad("", 104, '-'));
	}

	/**
	 * Errors while walking from the adjustment to its customer, department, point, product or size
	 * are only logged, so one bad row does not stop the run.
	 */
	private void writeToLog(FreeOfChargeAdjustment foca, String result) {
		try {
			long customerNumber = foca.getProductListPerDistributionPoint().getDistributionPoint().getDepartment()
					.getCustomer().getNumber();
			long departmentNumber = foca.getProductListPerDistributionPoint().getDistributionPoint().getDepartment()
					.getNumber();
			long dipNumber = foca.getProductListPerDistributionPoint().getDistributionPoint()
					.getDistributionPointNumber();
			String productCode = foca.getProductListPerDistributionPoint().getProduct().getCode();
			String sizeCode = foca.getProductListPerDistributionPoint().getSizeDefinition().getCode();

			// Uses the same column widths as createLogHeader so that the values line up under
			// their headings.
			logOk.addMessageLinePlusNewLine(ABSUtil.rightPad(String.valueOf(customerNumber), 10, ' ')
					+ ABSUtil.rightPad(String.valueOf(departmentNumber), 10, ' ')
					+ ABSUtil.rightPad(String.valueOf(dipNumber), 10, ' ')
					+ ABSUtil.rightPad(String.valueOf(productCode), 16, ' ')
					+ ABSUtil.rightPad(String.valueOf(sizeCode), 16, ' ')
					+ ABSUtil.rightPad(String.valueOf(foca.getAdjustmentDate()), 16, ' ')
					+ ABSUtil.rightPad(String.valueOf(foca.getQuantity()), 10, ' ')
					+ ABSUtil.rightPad(result, 16, ' '));

		} catch (ServerArchipelException e) {
			ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
		}
	}

}
