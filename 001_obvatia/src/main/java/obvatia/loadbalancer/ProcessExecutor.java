/*
 * Runs one plant process for a LoadBalancerSlave and tracks its state as a PlantProcessStatus: 1
 * while starting, 2 on success, 3 on failure and 4 once kill is called. run opens a nested
 * session, creates a history entry, registers the process for failover and with ServerMgr, and
 * executes the inherited task. Its finally block always removes those registrations and ends the
 * session. kill may be called from another thread: it stops the inherited execution and marks the
 * executor, so that run stores the plant process with status 3 instead of updating the history.
 */
package obvatia.loadbalancer;

import obvatia.bl.Main;
import obvatia.bl.ServerMgr;
import obvatia.bl.applicationaccess.ApplicationServer;
import obvatia.bl.applicationaccess.FailOverProcess;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.PlantProcessHistory;
import obvatia.bl.loadbalancer.LoadBalancerMgr;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.AppServerStoppedException;
import obvatia.bl.session.Session;
import obvatia.bl.session.TaskScheduledProcess;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;

import java.sql.Timestamp;

public class ProcessExecutor extends TaskScheduledProcess implements IProcessExecutor {

	private IPlantProcess plantprocess;
	private ABSResourceBundle res;
	private PlantProcessStatus plantProcessStatus;
	private ILoadBalancerSlave loadBalancerSlave;
	private boolean killed=false;
	private PlantProcessHistory history;
	/**
	 * Passed both to this class and to TaskScheduledProcess through setRescheduleProcess, and used
	 * when the history entry is created.
	 */
	private boolean rescheduleProcess=false;
	
	public ProcessExecutor(ILoadBalancerSlave loadBalancerSlave, Timestamp startedTime, IPlantProcess plantprocess){
		super((PlantProcess) plantprocess, null, null, null);
		this.loadBalancerSlave = loadBalancerSlave;
		this.plantprocess=plantprocess;
		history=null;
		res = ABSResourceBundle.getBundle("ServerMessages_Res");
	}

	public void run() {
		String processDescription=null;
		int debugLevel=0;
		LoadBalancerMgr loadBalancerMgr = Main.getBean(LoadBalancerMgr.class);
		try{
			plantProcessStatus=getPlantProcessStatus(1);

			Session session = createSessionForProcessExecution();
			AppServer.startNestedSession(session);
			
			setBusinessUnitForProcess(session);
			ApplicationServer appServer=new ApplicationServer();
			appServer.setServerName(AppServer.getInstance().getHostName());
			appServer.setServerPort(AppServer.getInstance().getPortNumber());
			
			history=loadBalancerMgr.createPlantProcessHistory((PlantProcess) plantprocess, rescheduleProcess);
			AppServer.getInstance().addProcessForUpdateFailover(plantprocess);
			ServerMgr.getInstance().addPlantProcess(history.getPlantProcess().getID(), history.getPlantProcess().getPlant().getName(),
					history.getPlantProcess().getProcess().getDescription(), history.getStartTimestamp(), history.getEndTimestamp(), history.getStatus());
			debugLevel=AppServer.getInstance().getIntSettingValue(((PlantProcess) plantprocess).getPlant(), "DEBUG_LEVEL");
			if(debugLevel > 0) processDescription = " " + plantprocess.toString();
			else processDescription = " " + ((PlantProcess) plantprocess).smallInfo();
			// TaskScheduledProcess reports its failure through getGeneratedException rather than
			// by throwing, so the exception is rethrown here to reach the failure path.
			super.run();
			if (super.getGeneratedException() != null) {
				throw super.getGeneratedException();
			}
			plantProcessStatus.setStatus(2);
		} catch (Exception ex) {
			this.loadBalancerSlave.log(ex, res.getString("msgFail_to_execute_process")+ " " + ((PlantProcess) plantprocess).getProcess().getDescription()+"\n"+processDescription);
			plantProcessStatus.setStatus(3);
			// The finally below still runs after this return.
			return;
		}finally{
			try{
				// A killed process leaves its history untouched; an AppServerStoppedException
				// while updating is ignored.
				if(!killed){
					try {
						loadBalancerMgr.updatePlantProcessHistory(history);
					} catch (AppServerStoppedException e) {
					} catch (ServerArchipelException se) {
						this.loadBalancerSlave.log(se);
					}
				}
				try{
					AppServer.getInstance().removeProcessForUpdateFailover(plantprocess);
				}catch(NullPointerException ne){
					// Az appserver leallt, ezert ez kivetelt dob.
				}finally{
					// Runs even when removing the failover entry fails, so the process is always
					// removed from ServerMgr.
					ServerMgr.getInstance().removePlantProcess(plantprocess.getID());
				}
				if(killed){
					((PlantProcess)plantprocess).setStatus(3);
					loadBalancerMgr.updatePlantProcess((PlantProcess)plantprocess, loadBalancerSlave);
				}
				loadBalancerSlave.removeProcessForMonitoring(new FailOverProcess(plantprocess.getID()));
				if(loadBalancerSlave.isDebugEnabled()) loadBalancerSlave.debug("END "+(killed?"(killed) ":"")+"schedule process "+plantprocess);
				this.loadBalancerSlave.log("Process (plantProcess = "+plantprocess.getID()+") was ended" + (killed?" (killed).":"."));
			}finally{
				AppServer.endNestedSession();
			}
		}
	}

	
	public ILoadBalancerSlave getLoadBalancerSlave() {
		return loadBalancerSlave;
	}

	/**
	 * Before run has set a status, this returns a new, unstored status 1; afterwards it refreshes
	 * the timestamp on the shared object, so heartbeats show when it was last asked for.
	 */
	public PlantProcessStatus getPlantProcessStatus(){
		if(plantProcessStatus==null){
			return getPlantProcessStatus(1);
		}else{
			plantProcessStatus.setLastUpdatedTimestamp(new Timestamp(System.currentTimeMillis()));
			return plantProcessStatus;
		}
	}

	public void setPlantProcessStatus(PlantProcessStatus plantProcessStatus) {
		this.plantProcessStatus = plantProcessStatus;
	}

	public void setRescheduleProcess(boolean rescheduleProcess) {
		this.rescheduleProcess = rescheduleProcess;
		super.setRescheduleProcess(rescheduleProcess);
	}

	public PlantProcess getPlantProcess() {
		return (PlantProcess) plantprocess;
	}

	public void kill() {
		if(loadBalancerSlave.isDebugEnabled()) loadBalancerSlave.debug("KILL schedule process "+plantprocess.getID());
		super.killExecution();
		// Replaces the status with a new one of status 4, which heartbeats report from then on
		// unless run sets another status.
		plantProcessStatus=getPlantProcessStatus(4);
		killed=true;
	}
	public PlantProcessStatus getPlantProcessStatus(int status){
		PlantProcessStatus pps=new PlantProcessStatus();
		pps.setPlantProcess(plantprocess);
		pps.setStatus(status);
		pps.setLastUpdatedTimestamp(new Timestamp(System.currentTimeMillis()));
		return pps;
	}
}
