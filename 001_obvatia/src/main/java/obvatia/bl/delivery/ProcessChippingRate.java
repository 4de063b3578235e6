/*
 * Computes chipping percentages (scanned versus delivered) for a plant's scheduled process, stores
 * one record per collected row, and writes per-business-unit totals to the process log.
 * calculateChippingPercentage opens the log, fetches rows through pdChippingRate, passes them to
 * insertChippingRateInDB, then writes a header and one grouped line per business unit. The res
 * field is set at the start of calculateChippingPercentage and read by the header and the
 * duplicate-run message, so the private log helpers rely on that method running first.
 */
package obvatia.bl.delivery;

import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.AbsLogProcessJob;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.session.AppServer;
import obvatia.dal.delivery.IPDChippingRate;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.UniqueConstrainedException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.ProcessCancelledException;

import java.sql.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class ProcessChippingRate implements MethodObject {

	/**
	 * Localized message bundle for the current session's locale, reassigned on each
	 * calculateChippingPercentage call.
	 */
	private ABSResourceBundle	res;
	private IPDChippingRate		pdChippingRate;

	public ProcessChippingRate() {}

	public void calculateChippingPercentage(PlantProcess plantprocess, int formulaType) throws ServerArchipelException {
		try {
			res = ABSResourceBundle.getBundle("ServerMessages_Res", AppServer.getCurrentSession().getLocale());

			ScheduledProcessLogFile logOk = null;

			long absLogProcessJobID = -1;
			int settingLogDestination = ScheduledProcessLogFile.getSettingLogDestination(plantprocess.getPlant());
			// The log job ID is passed only when the destination setting is zero or above and not
			// 1, and a job is attached; otherwise it stays -1.
			if (settingLogDestination > -1 && settingLogDestination != 1) {
				AbsLogProcessJob absLogProcessJob = plantprocess.getAbsLogProcessJob();
				if (absLogProcessJob != null) absLogProcessJobID = absLogProcessJob.getID();
			}
			logOk = new ScheduledProcessLogFile(plantprocess.getProcess().getLogFileName(),
					ABSUtil.getTimestampToString(plantprocess.getLastRun()), null, 0, absLogProcessJobID,
					settingLogDestination);
			logOk.addMessageLinePlusNewLine("");

			List<ChippingRate> list = pdChippingRate.collectDataForChippingPercentageFormula(plantprocess.getPlant()
					.getID(), formulaType);

			// The header and totals are written only when every insert succeeds. On a
			// unique-constraint failure the loop stops at the failing record and one resource
			// message replaces the table.
			try {
				insertChippingRateInDB(list);
				createLogHeader(logOk);
				groupingChippingRateByBUForLogging(logOk, list);
			} catch (UniqueConstrainedException uce) {
				logOk.addMessageLinePlusNewLine(res.getString("msgProcessChippingRates_was_run"));
			}

			logOk.addMessageLinePlusNewLine("");
			logOk.end();
		} catch (ProcessCancelledException pce) {
			throw pce;
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex);
		}
	}

	private void createLogHeader(ScheduledProcessLogFile logOk) throws ServerArchipelException {
		// The column widths of 32, 16, 16 and 16 match the rows built in writeToLog, and the
		// 80-dash rule spans all four columns.
		logOk.addMessageLinePlusNewLine(ABSUtil.rightPad(res.getString("msgBusinessUnit"), 32, ' ')
				+ ABSUtil.rightPad(res.getString("msgDelivered"), 16, ' ')
				+ ABSUtil.rightPad(res.getString("msgScanned"), 16, ' ')
				+ ABSUtil.rightPad(res.getString("msgAvg"), 16, ' '));

		logOk.addMessageLinePlusNewLine(ABSUtil.rightPad("", 80, '-'));
	}

	/**
	 * Loop through items to be inserted and insert them one by one
	 *
	 * @param list
	 * @throws ServerArchipelException
	 */

	public void insertChippingRateInDB(List<ChippingRate> list) throws ServerArchipelException {
		for (ChippingRate chippingRate : list) {
			// The computed rate is stored on the same object, so the later log grouping sees the
			// filled-in records.
			double chippingRateDouble = calculateChippingRate(chippingRate.getTotalDelivered(),
					chippingRate.getTotalScanned());
			chippingRate.setChippingRate(chippingRateDouble);
			// Year and week come from the current clock on each iteration, not from the plant
			// process's last-run time.
			chippingRate.setYear(ABSUtil.getYearNumber(new Date(System.currentTimeMillis())));
			chippingRate.setWeek(ABSUtil.getWeekNumber(new Date(System.currentTimeMillis())));
			pdChippingRate.create(chippingRate);
		}
	}

	/**
	 * Groups the chipping rates per business unit and writes the totals of
	 * each business unit to the log.
	 *
	 * @param log
	 * @param list
	 * @throws ServerArchipelException
	 */

	private void groupingChippingRateByBUForLogging(ScheduledProcessLogFile log, List<ChippingRate> list)
			throws ServerArchipelException {

		// Grouping relies on BusinessUnit equality. groupingBy gives no ordering guarantee, so the
		// business-unit lines are not sorted.
		Map<BusinessUnit, List<ChippingRate>> mapGroupByBU = list.stream().collect(
				Collectors.groupingBy(ChippingRate::getBusinessUnit));

		mapGroupByBU.forEach((businessUnit, chippingRatesPerBU) -> doForEachBusinessUnit(log,
				businessUnit,
				chippingRatesPerBU));
	}

	private void doForEachBusinessUnit(ScheduledProcessLogFile log, BusinessUnit businessUnit,
			List<ChippingRate> chippingRates) {
		int totalDeliveredPerBU = chippingRates.stream().mapToInt(ChippingRate::getTotalDelivered).sum();
		int totalScannedPerBU = chippingRates.stream().mapToInt(ChippingRate::getTotalScanned).sum();

		// For example, 45 scanned of 60 delivered gives 75.0. Unlike calculateChippingRate, this
		// average is not capped at 100.
		double avg = ABSUtil.round((Double.valueOf(totalScannedPerBU) / totalDeliveredPerBU) * 100, 2);
		writeToLog(log, businessUnit, totalDeliveredPerBU, totalScannedPerBU, avg);
	}

	/**
	 * Creates record in the scheduledprocess log
	 *
	 * @param log
	 * @param bu
	 * @param delivered
	 * @param scanned
	 * @param average
	 */

	private void writeToLog(ScheduledProcessLogFile log, BusinessUnit bu, int delivered, int scanned, double average) {
		try {
			log
					.addMessageLinePlusNewLine(ABSUtil.rightPad(String.valueOf(bu.getCode()) + " "
							+ bu.getDescription(), 32, ' ')
							+ ABSUtil.rightPad(String.valueOf(delivered), 16, ' ')
							+ ABSUtil.rightPad(String.valueOf(scanned), 16, ' ')
							+ ABSUtil.rightPad(String.valueOf(average), 16, ' '));
		} catch (ServerArchipelException e) {
			// A failed line is only logged, so the remaining business units are still written. It
			// also keeps the checked exception out of the forEach lambda.
			ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
		}
	}

	/**
	 * Calculates the percentage of delivered items that were scanned, rounded
	 * to two decimals and capped at 100
	 *
	 * @param totalDelivered
	 * @param totalScanned
	 * @return
	 */

	private double calculateChippingRate(int totalDelivered, int totalScanned) {
		// Either count being zero returns 0, which also avoids dividing by zero.
		if (totalScanned == 0 || totalDelivered == 0) return 0;
		double chipRate = (Double.valueOf(totalScanned) / totalDelivered) * 100;
		// For example, 2 scanned of 3 delivered gives 66.666…, rounded to 66.67. With 7 scanned of
		// 3 delivered, the 233.33 exceeds 100 and is capped at 100.
		return chipRate >= 100 ? 100 : ABSUtil.round(chipRate, 2);
	}
}
