/*
 * Watches from a slave whether the cluster master is still alive, and restarts the load balancer
 * service when it is not. run holds the monitor lock for its whole life and wakes every
 * WAIT_SECONDS. On each pass it first checks the heartbeat time stored in the slave, and when that
 * time is stale or missing it checks the master's access timestamp in the database. stop sets the
 * flag and notifies the monitor to end the loop early.
 */
package obvatia.loadbalancer;

import obvatia.bl.Main;
import obvatia.bl.loadbalancer.LoadBalancerMgr;
import obvatia.bl.session.AppServer;
import obvatia.util.ABSUtil;

import java.sql.Timestamp;

public class MonitorMasterForFailOver implements Runnable {
	
	private final static int WAIT_SECONDS=30;
	private final Object monitor=new Object();
	/**
	 * Checked before every wait, so a stop that arrives while a check is running ends the loop
	 * without another wait.
	 */
	private boolean shouldStop=false;
	private ILoadBalancerSlave loadBalancerSlave;
	
	public MonitorMasterForFailOver(ILoadBalancerSlave loadBalancerSlave){
		this.loadBalancerSlave=loadBalancerSlave;
	}

	public void run() {
		synchronized(monitor){
			boolean needsRestart=false;
			boolean nestedSessionCreated=false;
			try{
				// A session is opened for this thread and ended in the finally only if opening it
				// succeeded.
				AppServer.startSession(AppServer.getInstance().createDummySession(null));
				nestedSessionCreated=true;
				long previousMasterAppServerId=-1;
				Timestamp lastMasterAccessTimeDB=null;
				if(!shouldStop) try {
					monitor.wait(WAIT_SECONDS*1000);
				} catch (InterruptedException e) {
				}
				while(!shouldStop){
					IHeartBeat masterHearBeat=loadBalancerSlave.getMasterHeartBeat();
					IApplicationServer actualMasterApplicationServer=masterHearBeat==null?null:masterHearBeat.getAppServer();
					if(previousMasterAppServerId==-1){
						previousMasterAppServerId=actualMasterApplicationServer==null?-1:actualMasterApplicationServer.getID();
					}
					Timestamp lastMasterAccessedTimeFromHeartBeat=loadBalancerSlave.getLastSlaveAccessedTime();
					Timestamp sysDate=new Timestamp(System.currentTimeMillis());
					
					boolean masterIsShuttingDown=false;
					if(masterHearBeat!=null){
						if(masterHearBeat.getStatus()!=null){
							masterIsShuttingDown=masterHearBeat.getStatus().getApplicationServerStatus()==4;
							if(masterIsShuttingDown&&loadBalancerSlave.isDebugEnabled()){
								loadBalancerSlave.debug("MASTER IS SHUTTING DOWN!!!");
							}
						}
					}
					// A new master is given a grace period: its access time is reset to now, so
					// the database is not read right away.
					if(actualMasterApplicationServer!=null&&(previousMasterAppServerId!=actualMasterApplicationServer.getID())){
						lastMasterAccessedTimeFromHeartBeat=sysDate;
						previousMasterAppServerId=actualMasterApplicationServer.getID();
					}
					if(loadBalancerSlave.isDebugEnabled()){
						loadBalancerSlave.debug("lastMasterAccessedTimeFromHeartBeat="+lastMasterAccessedTimeFromHeartBeat+", ");
					}
					// The database is read when no heartbeat time exists, when the master reports
					// shutting down, or when the heartbeat time is at least WAIT_SECONDS old as
					// measured through ABSUtil.fromTimestampToLong.
					boolean readDb=lastMasterAccessedTimeFromHeartBeat==null||masterIsShuttingDown;
					if(!readDb){
						long difference=ABSUtil.fromTimestampToLong(sysDate)-ABSUtil.fromTimestampToLong(lastMasterAccessedTimeFromHeartBeat);
						readDb=difference>=WAIT_SECONDS;
					}
					if(readDb){
						// Two database reads are compared. The first stores the timestamp, and the
						// next read must find a later one: T1 then a later T2 clears the baseline,
						// while T1 twice, or null, ends the loop for a restart. A master that is
						// shutting down skips the read, so it restarts at once.
						Timestamp masterAccessTimeDB=masterIsShuttingDown?null:Main.getBean(LoadBalancerMgr.class).getMasterAccessTimestamp(loadBalancerSlave);
						if(lastMasterAccessTimeDB==null&&masterAccessTimeDB!=null){
							lastMasterAccessTimeDB=masterAccessTimeDB;
						}else{
							if(masterAccessTimeDB==null||!masterAccessTimeDB.after(lastMasterAccessTimeDB)){
								// the master stopped updating its access time: restart the load balancer service
								needsRestart=true;
								shouldStop=true;
								break;
							}else{
								lastMasterAccessTimeDB=null;
							}
						}
					}
					if(!shouldStop) try {
						monitor.wait(WAIT_SECONDS*1000);
					} catch (InterruptedException e) {
					}
				}	
				if(needsRestart){
					// The restart runs on its own thread with its own session, separate from this
					// thread's session, which is ended below.
					new Thread("LoadBalancer-Master-Startup"){
						public void run(){
							AppServer.startSession(AppServer.getInstance().createDummySession(null));
							try{
								AppServer.getInstance().reStartLoadBalancerService(false);
							}finally{
								AppServer.endSession();
							}
						}
					}.start();
				}
		
			}finally{
				if(nestedSessionCreated)
				AppServer.endSession();
			}
		}
	}
	
	public void stop(){		
		synchronized(monitor){
			shouldStop=true;
			monitor.notify();
		}
	}
	
}
