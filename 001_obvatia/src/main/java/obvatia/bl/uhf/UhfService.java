package obvatia.bl.uhf;

import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.dal.applicationaccess.IPDMailQueue;
import obvatia.dal.uhf.IPDUHFReaderStatus;
import obvatia.dal.uhf.IPDUhfReaderConfiguration;
import obvatia.dal.uhf.IPDWorkstationUHFReader;
import obvatia.dto.uhf.FilterOptionsMonitorSelectionDTO;
import obvatia.dto.uhf.ProductionProcessBufferDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;

import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * The UHF work the managers share: the status of the readers, the mails about it, and the buffers of the
 * production process. It runs in the caller's transaction and session.
 */
@Service
public class UhfService
{
	/** The setting that names who is mailed when a reader fails or connects again (addresses separated by commas). */
	public static final String UHFREADERSTATUSMAIL = "UHFREADERSTATUSMAIL";

	private static final ABSResourceBundle res = ABSResourceBundle.getBundle("UhfService_Res");

	private IPDUHFReaderStatus pdUhfReaderStatus;
	private IPDUhfReaderConfiguration pdUhfReaderConfiguration;
	private IPDWorkstationUHFReader pdWorkstationUHFReader;
	private IPDMailQueue pdMailQueue;

	/**
	 * Records the status the reader reports: in its status record, or in a new one when it has none yet.
	 */
	public void updateStatusForUhfReaderConfiguration(UHFReaderStatus uhfReaderStatus, long uhfReaderConfigurationID, int status) throws ServerArchipelException
	{
		if (uhfReaderStatus == null)
		{
			uhfReaderStatus = new UHFReaderStatus();
			uhfReaderStatus.setUhfReaderConfiguration(new UhfReaderConfiguration(uhfReaderConfigurationID));
			uhfReaderStatus.setStatus(status);
			pdUhfReaderStatus.create(uhfReaderStatus);
		}
		else
		{
			uhfReaderStatus.setStatus(status);
			pdUhfReaderStatus.store(uhfReaderStatus);
		}
	}

	/**
	 * Queues a mail that the reader failed or connected again, to those the session's plant names in setting
	 * UHFREADERSTATUSMAIL; without the setting no one is mailed.
	 */
	public void sendEmailForUhfReaderStatusChange(long uhfReaderConfigurationID, boolean failure) throws ServerArchipelException
	{
		Session session = AppServer.getCurrentSession();
		Plant plant = session != null && session.getCurrentBusinessUnit() != null ? session.getCurrentBusinessUnit().getPlant() : null;
		String recipients;
		try
		{
			recipients = AppServer.getInstance().getStringSettingValue(plant, UHFREADERSTATUSMAIL);
		}
		catch (NoDataFoundException e)
		{
			ExceptionHandlerServer.addToLog("No mail about UHF reader " + uhfReaderConfigurationID + ": setting " + UHFREADERSTATUSMAIL + " is missing");
			return;
		}
		UhfReaderConfiguration reader = new UhfReaderConfiguration(uhfReaderConfigurationID);
		pdUhfReaderConfiguration.load(reader);
		String key = failure ? "msgReader_failed" : "msgReader_connected";
		pdMailQueue.queue(recipients, MessageFormat.format(res.getString(key), reader.getDescription()),
				MessageFormat.format(res.getString(key + "_body"), reader.getDescription(), reader.getIpAddress(), new Timestamp(System.currentTimeMillis())));
	}

	/**
	 * The buffers of the plant's production process, of the items scanned in the hours the filter asks for (all when
	 * it asks for none).
	 */
	public Map<Integer, List<ProductionProcessBufferDTO>> findProductionProcessBuffersPerPlant(long plantID, FilterOptionsMonitorSelectionDTO filterOptions) throws ServerArchipelException
	{
		int hours = filterOptions == null ? 0 : filterOptions.getNumberOfHours();
		Timestamp since = new Timestamp(hours > 0 ? System.currentTimeMillis() - hours * 3600000L : 0);
		return pdWorkstationUHFReader.findProductionProcessBuffersPerPlant(plantID, since);
	}
}
