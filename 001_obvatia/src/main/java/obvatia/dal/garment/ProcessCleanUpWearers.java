/*
 * Runs a scheduled cleanup of one plant's wearers in two passes, each skipped when its day setting
 * is zero or less. The first pass inactivates wearers that have no new or in-progress work orders
 * and moves any locker of an employment back to that locker's delivery point. The second pass
 * deletes wearers that have no unique non-pool items, freeing lockers no other employment uses.
 * Each wearer gives one log line, and every pass is framed by logHeader and logTrailer with its
 * counts. initialize must be called before run, and every load goes through one shared Wearer
 * instance.
 */
package obvatia.dal.garment;

import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.AbsLogProcessJob;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.garment.GarmentService;
import obvatia.bl.garment.Locker;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.scan.IPDUniqueItemNonPool;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class ProcessCleanUpWearers implements MethodObject {
	
	/**
	 * Message bundle loaded in initialize; because it is static, all instances share it and each
	 * initialize call replaces it.
	 */
	protected static ABSResourceBundle res;
	
	//process objects
	private GarmentService garmentService;
	private PlantProcess plantProcess;
	/**
	 * Day thresholds filled by readSystemSettings; a value of zero or less makes run skip the
	 * matching pass.
	 */
	private int settingWearerInactiveAfterDays;
	private int settingWearerDeleteAfterDays;
	
	
	// lines
	private long							linesOk;
	private long							linesErr;

	private static final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss");
	private static final String SPACE = " ";
	private static final String DOT = ".";
	private static final String TAB = "\t";
	private static final String COLON = ":";
	private static final String SEPARATOR = "-------------------------------------------------------------------------------------------------------------------";
	
		

	//helping objects

	private IPDWorkOrder pdWorkOrder;
	private IPDWearer pdWearer;
	private IPDWearerEmployment pdWearerEmployment;
	private IPDWearerInventory pdWearerInventory;
	private IPDLocker pdLocker;
	private IPDCustomer pdCustomer;
	private IPDUniqueItemNonPool pdUniqueItemNonPool;
	/**
	 * The one Wearer instance that getWearerByID reloads for every ID, so each load overwrites the
	 * data of the previous wearer.
	 */
	private Wearer wearer;
	
	//	 initialisation method
	public void initialize(PlantProcess plantProcess) throws ServerArchipelException{
		this.plantProcess = plantProcess;
		res = ABSResourceBundle.getBundle("ProcessCleanUpWearers_Res");

		wearer = new Wearer();
	}
	
	//process
	public void run() throws Exception {
		ScheduledProcessLogFile log = null;
		try {
			// Stays -1 when the process has no log job, and is passed to the log file as such.
			long absLogProcessJobID = -1;
			AbsLogProcessJob absLogProcessJob = plantProcess.getAbsLogProcessJob();
			if (absLogProcessJob != null) {
				absLogProcessJobID = absLogProcessJob.getID();
			}
			
			log = new ScheduledProcessLogFile(plantProcess.getProcess().getLogFileName(),
					ABSUtil.getTimestampToString(plantProcess.getLastRun()),
					"",
					0,
					absLogProcessJobID, ScheduledProcessLogFile.getSettingLogDestination(plantProcess.getPlant()),null);
			
			//application settings
			readSystemSettings(log, plantProcess.getPlant());
			log.addMessageLinePlusNewLine("");	
			
			// Inactivation runs before deletion, and each pass writes its own header, entry lines
			// and trailer.
			if(settingWearerInactiveAfterDays > 0){
			
				logHeader(log, res.getString("msgInactivateUnused"));	
				inactivateUnusedWearers(log);	
				logTrailer(log, "msgWearersInactivated");
			}
			if(settingWearerDeleteAfterDays > 0){
			
				logHeader(log, res.getString("msgDeleteInactive"));	
				deleteInactiveWearers(log);	
				logTrailer(log, "msgWearersDeleted");
			}
			
			log.addMessageLinePlusNewLine("");

			// errors occurred: set process status 6
			if (plantProcess != null
					& linesErr > 0) {
				plantProcess.setStatus(6);
			}

		} catch (Exception ex) {
			// The error text is logged before rethrowing, and the finally block still ends the
			// log.
			log.addMessageLinePlusNewLine(res.getString("msgError"));
			throw ex;
		} finally {
			// Ending the log has its own try, so a failure there is only logged and does not
			// replace an exception already thrown by the passes.
			try {
				if (log != null) {
					log.end();
				}
			} catch (Exception ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex, "");
			}
		}
	

	}
	
	private void inactivateUnusedWearers(ScheduledProcessLogFile log)	throws ServerArchipelException {
		Date now = new Date(System.currentTimeMillis());
		// The cutoff is today minus the setting, e.g. 90 gives the date 90 days back; the delete
		// pass calls the same lookup with true instead of false.
		Date refDate = ABSUtil.getDatePlusDays(new Date(System.currentTimeMillis()), -settingWearerInactiveAfterDays);
		ArrayList allWearers = pdWearer.getAllWearersByDateAndPlantForInactivateOrDelete(refDate,
				plantProcess.getPlant().getID(), false);
		Iterator it = allWearers.iterator();
		while(it.hasNext()){
			// The list holds wearer IDs; each one is loaded with its customer, employments and
			// inventories into the shared Wearer.
			Wearer wearer = getWearerByID((Long)it.next());
//			only wearers without new or in-progress work orders are inactivated
			boolean newWO = pdWorkOrder.getNewWorkOrdersForWearer(wearer.getID()).size() > 0;
			if(!newWO && !pdWorkOrder.existsInProgressWorkOrdersForWearer(wearer.getID())) {
				wearer.setDateInactive(now);
				wearer.setChangeDateInactive(true);
				
//				release lockers: the employment falls back to the locker's delivery point
				Iterator ite = wearer.getWearerEmployments().iterator();
				while (ite.hasNext()) {
					WearerEmployment we = (WearerEmployment) ite.next();
					if (we.getLocker() != null) {
						we.setDeliveryPoint(we.getLocker().getDeliveryPoint());
						we.setLocker(null);
						// Only employments that lose a locker get the 'U' flag; the others keep
						// theirs.
						we.setDbFlag('U');
					}
					
				}
				// The changes are written before the next ID reloads the shared Wearer.
				garmentService.updateWearerAndLockerOnTrans(wearer, false, false, false, true, false);
					
				log.addMessageLinePlusNewLine(
						wearer.getCustomer().getNumber() + TAB + TAB + 
						wearer.getWearerNumber() + TAB + TAB + 
						res.getString("msgInactivated"));
				linesOk++;
			} else {
				// Wearers with open work orders stay unchanged, get the msgStillHas text and count
				// as errors.
				log.addMessageLinePlusNewLine(
						wearer.getCustomer().getNumber() + TAB + TAB + 
						wearer.getWearerNumber() + TAB + TAB + 
						res.getString("msgStillHas"));
				linesErr++;
			}
		}
	}

	/**
	 * Loads the wearer, its customer, then every employment with its inventories into the shared
	 * field and returns that same instance; each employment gets a back-reference to it.
	 */
	private Wearer getWearerByID(Long id) throws ServerArchipelException {
		wearer.setID(id);
		pdWearer.loadInfo(wearer);
		pdCustomer.loadInfo(wearer.getCustomer());
		//wearer employments and inventories
		wearer.setWearerEmployments(pdWearerEmployment.loadAll(wearer.getID()));
		Iterator ite = wearer.getWearerEmployments().iterator();
		while (ite.hasNext()) {
			WearerEmployment we = (WearerEmployment) ite.next();
			we.setWearer(wearer); 
			we.setWearerInventories(pdWearerInventory.getInfoWearerInventory(we.getID()));
		}
		return wearer;
	}

	/**
	 * delete inactive wearers
	 * @param log
	 * @throws ServerArchipelException
	 */
	private void deleteInactiveWearers(ScheduledProcessLogFile log)	throws ServerArchipelException {
		// The cutoff is today minus the delete setting, e.g. 365 gives the date 365 days back; the
		// lookup gets true here.
		Date refDate = ABSUtil.getDatePlusDays(new Date(System.currentTimeMillis()), -settingWearerDeleteAfterDays);
		ArrayList allWearers = pdWearer.getAllWearersByDateAndPlantForInactivateOrDelete(refDate,
				plantProcess.getPlant().getID(), true);
		Iterator it = allWearers.iterator();
		while(it.hasNext()){
			Wearer wearer = getWearerByID((Long)it.next());
			// Failures are caught for each wearer, so a failed delete is logged and counted and
			// the loop moves on to the next ID.
			try {
				// Wearers that still have unique non-pool items are kept and counted as errors.
				if (!pdUniqueItemNonPool.existsUINPForWearer(wearer.getID())) {
					deleteWearer(wearer);
					linesOk++;
					log.addMessageLinePlusNewLine(
							wearer.getCustomer().getNumber() + TAB + TAB + 
							wearer.getWearerNumber() + TAB + TAB + 
							res.getString("msgDeleted"));
				} else {
					log.addMessageLinePlusNewLine(
							wearer.getCustomer().getNumber() + TAB + TAB + 
							wearer.getWearerNumber() + TAB + TAB + 
							res.getString("msgExistUINP"));
					linesErr++;
				}
			
			} catch (ServerArchipelException e) {
				ExceptionHandlerServer.addToLogOnly("");
				log.addMessageLinePlusNewLine(
						wearer.getCustomer().getNumber() + TAB + TAB + 
						wearer.getWearerNumber() + TAB + TAB + 
						res.getString("msgError"));
				linesErr++;
			}

		}
	}

	/**
	 * Removes every employment, freeing its locker if needed, and removes the wearer row only
	 * after all employments are gone.
	 */
	private void deleteWearer(Wearer wearer) throws ServerArchipelException {
		Iterator it = wearer.getWearerEmployments().iterator();

		while (it.hasNext()) {
			WearerEmployment we = (WearerEmployment) it.next();
			pdWearerEmployment.setWearer(wearer);
			if (we.getLocker() != null) {
				// free the locker when no other employment uses it
				if (pdLocker.getNoOfConnectedEmployments(we.getLocker()
						.getID()) <= 1) {
					// The locker is reloaded before its status is set to 1 and its employment link
					// is cleared, then stored; lockers used by other employments are left as they
					// are.
					Locker lc = we.getLocker();
					pdLocker.loadInfo(lc);
					lc.setLockerStatus((short) 1);
					lc.setConnectedWearerEmp(null);
					pdLocker.store(lc);
				}
			}

			pdWearerEmployment.remove(we.getID());
		}

		pdWearer.remove(wearer.getID());
	}
	
    /**
     * add log header
     * @param log
     */
    public void logHeader(ScheduledProcessLogFile log, String additionalMessage) throws Exception{
 
		// current date for the log
		Date currentDate = new Date(Calendar.getInstance().getTime().getTime());
		
		// write log header
		log.addMessageLinePlusNewLine(res.getString("msgProcess"));
		// The caller's section title follows the general process line, and the column line below
		// matches the customer, wearer and status fields of each entry line.
		log.addMessageLinePlusNewLine(additionalMessage);
		log.addMessageLinePlusNewLine(res.getString("msgStartDateTime") + COLON + TAB + sdf.format(currentDate));
		log.addMessageLinePlusNewLine("");		

		log.addMessageLinePlusNewLine(
			res.getString("lblCustomer") + TAB 
				+ res.getString("lblWearer") + TAB + TAB   
				+ res.getString("lblStatus"));
		
		log.addMessageLinePlusNewLine(SEPARATOR);
		
		//zeroing counters
		linesOk = 0;
		// Both counters restart here, so each trailer reports only the wearers of its own pass.
		linesErr = 0;

    }
    
    
    /**
     * add log trailer
     * @param log
     */
    public void logTrailer(ScheduledProcessLogFile log, String okKey) throws Exception{
 
		// current date for the log
		Date currentDate = new Date(Calendar.getInstance().getTime().getTime());
		
		// write log trailer		
		log.addMessageLinePlusNewLine(SEPARATOR);

		// okKey is a bundle key such as msgWearersDeleted; its text is followed by the ok count,
		// the error label and the error count, all tab separated.
		log.addMessageLinePlusNewLine(
			res.getString(okKey) + TAB +
			linesOk + TAB +  
			res.getString("msgErrLines") + TAB +
			linesErr);		
		log.addMessageLinePlusNewLine(
			res.getString("msgEndDateTime") + COLON + TAB 
				+ sdf.format(currentDate));
		log.addMessageLinePlusNewLine("");
		
    }
	       
    /**
     * read system settings
     * exception is thrown in case any of used settings is missing
     * @param log
     * @param plant
     */
	public void readSystemSettings(ScheduledProcessLogFile log, Plant plant) throws Exception {
    
		//	delete wearers after days when inactive
		try{
			// The delete setting is read first, then the inactive one; a failure writes the
			// msgErrSetting text plus " WEARERDELETEWHENINACTIVE." (or the other key) and
			// rethrows, so run stops before either pass.
			settingWearerDeleteAfterDays = AppServer.getInstance().getIntSettingValue(plant, "WEARERDELETEWHENINACTIVE");
    	}catch (Exception ex){
    		log.addMessageLinePlusNewLine(messExportStppedForSystemSetting("msgErrSetting", "WEARERDELETEWHENINACTIVE"));
    		throw ex;	
    	}	
    	
		//	inactivate wearers with no circulations since days
    	try{
			settingWearerInactiveAfterDays = AppServer.getInstance().getIntSettingValue(plant, "WEARERINACTIVEWITHNOCIRC");
    	}catch (Exception ex){
    		log.addMessageLinePlusNewLine(messExportStppedForSystemSetting("msgErrSetting", "WEARERINACTIVEWITHNOCIRC"));
    		throw ex;	
    	} 	
		
	}
	
    
    /**
     * message missing system setting
     * @param resMsg
     * @param sysSetting
     * @return
     */
    private String messExportStppedForSystemSetting(String resMsg, String sysSetting){
    	// The result is the bundle text, a space, the setting key and a full stop.
    	return res.getString(resMsg) + SPACE  + sysSetting + DOT;
    }
	
}
