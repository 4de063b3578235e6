/*
 * Runs the slave side of a cluster load balancer on one application server. It starts plant
 * processes on their own executor threads and keeps those threads in a list guarded by
 * executedProcessesLock. fillHeartBeat reports on that list in heartbeats. Heartbeats handed in
 * through getSlaveHeartBeat are stored with their access time, and a MonitorMasterForFailOver
 * thread started by startService polls them. becomeMaster and stopService stop that thread again.
 * initialize should run before heartbeats are built, since fillHeartBeat falls back to the server
 * id it records.
 */
package obvatia.loadbalancer;

import obvatia.bl.Main;
import obvatia.bl.applicationaccess.ApplicationServer;
import obvatia.bl.applicationaccess.FailOverProcess;
import obvatia.bl.loadbalancer.LoadBalancerMgr;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.IAppServer;
import obvatia.dal.applicationaccess.IPDAppServerCluster;
import obvatia.dal.applicationaccess.IPDAppServerClusterContent;
import obvatia.dal.applicationaccess.IPDApplicationServer;
import obvatia.dal.applicationaccess.IPDFailOverProcess;
import obvatia.dal.applicationaccess.IPDPlantProcess;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.IRemoteBridge;
import obvatia.proxy.IRemoteBridgeClientInvoker;
import obvatia.proxy.ProxyAppServer;
import obvatia.proxy.ProxyAppServerCommon;
import obvatia.proxy.RemoteInvocation;
import obvatia.util.ABSResourceBundle;
import obvatia.util.AbsThreadFactory;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.naming.NamingException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class LoadBalancerSlave implements ILoadBalancerSlave {

	protected Logger logger = Logger.getLogger(this.getClass());

	protected final ReentrantReadWriteLock appServerClusterLock=new ReentrantReadWriteLock();
	/**
	 * Guards executedProcessesThreadList: fillHeartBeat reads it under the read lock, while
	 * startProcess, killProcess and killAllRunningProcesses change it under the write lock.
	 */
	protected final ReentrantReadWriteLock executedProcessesLock=new ReentrantReadWriteLock();
	
	private MonitorMasterForFailOver monitorMasterForFailOver;
	private Thread monitorMasterForFailOverThread;
	
	protected IPDAppServerCluster pdAppServerCluster;
	protected IPDAppServerClusterContent pdAppServerClusterContent;
	protected IPDApplicationServer pdApplicationServer;
	protected IPDPlantProcess pdPlantProcess;
	protected IPDFailOverProcess pdFailOverProcess;
	/**
	 * Executor threads started by startProcess; finished ones stay here until the next
	 * startProcess prunes them, so heartbeats can still report their final status.
	 */
	private ArrayList<MyProcessExecutor> executedProcessesThreadList=new ArrayList<MyProcessExecutor>(); 
	
	protected long appServerClusterId;
	protected long actualApplicationServerId;
	/**
	 * Last heartbeat handed in through getSlaveHeartBeat; it stays null until the first call, and
	 * MonitorMasterForFailOver then sees no master.
	 */
	private IHeartBeat masterHeartBeat=null;
	private Timestamp lastSlaveAccessedTime=null;
	/**
	 * One-shot flags: informMasterForRefresh sets them, and the next fillHeartBeat copies them
	 * into its status and clears them.
	 */
	private boolean plantProcessListNeedsRefresh;
	private boolean slaveListNeedsRefresh;
	private boolean master=false;

	protected ABSResourceBundle res = ABSResourceBundle.getBundle("ServerMessages_Res");

	/**
	 * Records the cluster and this server's own database id, read from the registered AppServer
	 * object; fillHeartBeat uses that id when no server is passed in.
	 */
	public void initialize(long appServerClusterId){
		this.appServerClusterId=appServerClusterId;
		ApplicationServer appServer=AppServer.getInstance().getRegisteredDBObject();
		this.actualApplicationServerId=appServer.getID();
		if(isDebugEnabled()) debug("INIT" + appServerClusterId);
	}

	public void setAppServerClusterId(long appServerClusterId) {
		this.appServerClusterId = appServerClusterId;
		if(isDebugEnabled()) debug("INIT" + appServerClusterId);
	}
	
	public boolean isMaster(){
		return master;
	}

	public void informMasterForRefresh(boolean plantProcessList,boolean slaveList) {
		if(plantProcessList)
			plantProcessListNeedsRefresh=true;
		if(slaveList)
			slaveListNeedsRefresh=true;
	}
	
	/**
	 * Builds the heartbeat this server reports: status 3 normally, or status 4 when the block
	 * throws NullPointerException, which MonitorMasterForFailOver reads as a master shutting down.
	 */
	public IHeartBeat fillHeartBeat(IApplicationServer applicationServer) {
		HeartBeatStatus heartBeatStatus=new HeartBeatStatus();
		try{
			AppServer.getInstance();
			heartBeatStatus.setApplicationServerStatus(3);
			if(applicationServer==null){
				applicationServer=new ApplicationServer(this.actualApplicationServerId);
			}
		}catch(NullPointerException ne){
			// the application server is no longer available
			heartBeatStatus.setApplicationServerStatus(4);
		}
		heartBeatStatus.setPlantProcessListNeedsRefresh(plantProcessListNeedsRefresh);
		this.plantProcessListNeedsRefresh=false;
		heartBeatStatus.setSlaveListNeedsRefresh(slaveListNeedsRefresh);
		this.slaveListNeedsRefresh=false;
		// Collects the current status of every tracked executor, finished ones included, under the
		// read lock so the list cannot change during the iteration.
		ArrayList<PlantProcessStatus> plantProcessStatuses= new ArrayList<PlantProcessStatus>();
		try{
			executedProcessesLock.readLock().lock();
			for(MyProcessExecutor processExecutorThread:executedProcessesThreadList){
				plantProcessStatuses.add(processExecutorThread.getProcessExecutor().getPlantProcessStatus());
			}
		}finally{
			executedProcessesLock.readLock().unlock();
		}
		heartBeatStatus.setPlantProcessStatuses(plantProcessStatuses);
		HeartBeat heartBeat=new HeartBeat();
		heartBeat.setAppServer(applicationServer);
		heartBeat.setStatus(heartBeatStatus);
		return heartBeat;
	}
	
	public long getAppServerClusterId(){
		return appServerClusterId;
	}

	public void log(Exception th) {
		log(th,"");
	}
	/**
	 * The exception always goes to ExceptionHandlerServer; the message is logged separately only
	 * when it is non-blank, so "" or "  " is skipped.
	 */
	public void log(Exception th, String message) {
		ExceptionHandlerServer.handleWithLogOnly(th, message);

		if(logger.isEnabledFor(Level.ERROR)){
			if((message!=null) && (!"".equals(message.trim()))) logger.error(message);
			logger.error(th);
		}
	}
	
    public void log(String message){
		if(logger.isInfoEnabled()){
			logger.info(message);
		}
    }

	public boolean isDebugEnabled(){
		return logger.isDebugEnabled();
	}

	public void debug(String message) {
		logger.debug(message);
	}

	/**
	 * Delegates to LoadBalancerMgr, fetched as a bean from Main, for this slave's cluster id.
	 */
	public IApplicationServer getMasterInMyCluster(){
		LoadBalancerMgr loadBalancerMgr=Main.getBean(LoadBalancerMgr.class);
		return loadBalancerMgr.getMasterInCluster(this.appServerClusterId,this);
	}
	
	public boolean isMasterAlive(IApplicationServer master){
		return false;
	}
	
	/**
	 * Stops and joins the monitor thread, so a server that has become master no longer checks its
	 * cluster's master for failover.
	 */
	public void becomeMaster(){
		if(isDebugEnabled()) debug("become MASTER");
		master=true;
		stopMonitorMasterForFailOver();
	}

	public void monitorMasterForFailOver() {
		long clusterId=AppServer.getInstance().getAppServerClusterID();
		String serverName=AppServer.getInstance().getRegisteredDBObject().getServerName();
		long serverPort=AppServer.getInstance().getRegisteredDBObject().getServerPort();

		monitorMasterForFailOver=new MonitorMasterForFailOver(this);
		// The thread name carries the cluster id and host:port, e.g. cluster 7 on host a, port
		// 8080 gives "LoadBalancer-Slave-MonitorMaster-Cluster: 7-a:8080".
		monitorMasterForFailOverThread=AbsThreadFactory.getInstance().newThread(monitorMasterForFailOver,"LoadBalancer-Slave-MonitorMaster-Cluster: "+clusterId+"-"+serverName+":"+serverPort);
		monitorMasterForFailOverThread.start();
	}
	
	/**
	 * Signals the monitor to stop, which wakes it from its wait, then waits for its thread to end;
	 * an interrupt while joining is ignored and the thread reference is dropped either way.
	 */
	private void stopMonitorMasterForFailOver(){
		if(monitorMasterForFailOver!=null)
		monitorMasterForFailOver.stop();
		if(monitorMasterForFailOverThread!=null){
			try {
				monitorMasterForFailOverThread.join();
			} catch (InterruptedException e) {
			}finally{
				monitorMasterForFailOverThread=null;
			}
		}
	}
	
	/**
	 * Stores the given heartbeat as the master's and stamps the access time;
	 * MonitorMasterForFailOver compares that time with the clock to decide whether to check the
	 * database. The reply is this server's own heartbeat.
	 */
	public IHeartBeat getSlaveHeartBeat(IHeartBeat masterHeartBeat){
		this.masterHeartBeat=masterHeartBeat;
		lastSlaveAccessedTime=new Timestamp(System.currentTimeMillis());
		return fillHeartBeat(null);
	}
	
	public IHeartBeat getMasterHeartBeat(){
		return masterHeartBeat;
	}
	
	public Timestamp getLastSlaveAccessedTime(){
		return lastSlaveAccessedTime;
	}
	
	/**
	 * Starts pp on a new executor thread; a process not started from a client is marked for
	 * rescheduling. Dead threads are pruned while the write lock is held, and the heartbeat is
	 * built only after the lock is released because fillHeartBeat takes the read lock.
	 */
	public IHeartBeat startProcess(Timestamp startedTime, IPlantProcess pp, boolean startedFromClient) throws ServerArchipelException{
		if(isDebugEnabled()) debug("START PROCESS pp="+pp);
		try{
		executedProcessesLock.writeLock().lock();
		ProcessExecutor processExecutor=new ProcessExecutor(this, startedTime, pp);
		processExecutor.setRescheduleProcess(!startedFromClient);
		MyProcessExecutor processExecutorThread = new MyProcessExecutor(processExecutor,AbsThreadFactory.getInstance().getNextThreadNamePrefix()+" - ProcessExecutor "+pp.getID());
		processExecutorThread.start();
		for(Iterator<MyProcessExecutor> it=executedProcessesThreadList.iterator();it.hasNext();){
			MyProcessExecutor thread=it.next();
			if(!thread.isAlive()){
				it.remove();
			}
		}
		executedProcessesThreadList.add(processExecutorThread);
		}finally{
			executedProcessesLock.writeLock().unlock();
		}
		return fillHeartBeat(null);
	}
	
	
	/**
	 * Takes the first executor running the given plant process id out of the list; the thread is
	 * killed only after the write lock is released, and an id that isn't found changes nothing.
	 */
	public IHeartBeat killProcess(long plantProcessId) {
		if(isDebugEnabled()) debug("killProcess plantProcessId = "+plantProcessId);
		MyProcessExecutor executedProcessesThreadToKill=null;
		try{
			executedProcessesLock.writeLock().lock();
			for(Iterator<MyProcessExecutor> it=executedProcessesThreadList.iterator(); it.hasNext();){
				MyProcessExecutor executedProcessesThread=it.next();
				if((executedProcessesThread.getProcessExecutor().getPlantProcess().getID())==(plantProcessId)){
					executedProcessesThreadToKill=executedProcessesThread;
					it.remove();
					break;
				}
			}
		}finally{
			executedProcessesLock.writeLock().unlock();
			if(executedProcessesThreadToKill!=null){
				killMyProcessExecutorThread(executedProcessesThreadToKill);
			}
		}
		return fillHeartBeat(null);
	}

	/**
	 * Asks the executor to kill its process, then interrupts its thread; any exception from
	 * interrupting is ignored.
	 */
	public void killMyProcessExecutorThread(MyProcessExecutor executedProcessesThread) {
		executedProcessesThread.kill();
		if(executedProcessesThread!=null){
			try{executedProcessesThread.interrupt();}catch(Exception e){}
		}
	}

	
	public void startService() {
		if(isDebugEnabled()) debug("START Service");
		monitorMasterForFailOver();
	}

	public void stopService() {
		if(isDebugEnabled()) debug("STOP Service");
		stopMonitorMasterForFailOver();
	}

	/**
	 * Under the write lock, the failover records for this server are removed through
	 * LoadBalancerMgr before each executor is killed, and the list is then replaced by a fresh
	 * empty one.
	 */
	public void killAllRunningProcesses() {
		try{
			executedProcessesLock.writeLock().lock();
			Main.getBean(LoadBalancerMgr.class).removeFailoverProcessesForApplicationServer(actualApplicationServerId, this);
			for(Iterator<MyProcessExecutor> it=executedProcessesThreadList.iterator(); it.hasNext();){
				MyProcessExecutor executedProcessesThread=it.next();
				killMyProcessExecutorThread(executedProcessesThread);
				it.remove();
			}
			executedProcessesThreadList=new ArrayList<MyProcessExecutor>();
		}finally{
			executedProcessesLock.writeLock().unlock();
		}
	}
	
	public long getActualApplicationServerId() {
		return actualApplicationServerId;
	}

	public void removeProcessForMonitoring(FailOverProcess plantProcess) {
	}

	/**
	 * Builds an IAppServer proxy whose calls are forwarded as RemoteInvocation objects through the
	 * remote bridge of the given host and port. It returns null when the bridge lookup throws
	 * NamingException, which is logged only when its message is non-blank.
	 */
	public IAppServer getRemoteApplicationServerInstanceUsingBridgeAndAnonymousInvoker(IApplicationServer applicationServer){
		IAppServer appServer=null;
		try{
			
			IRemoteBridge remoteBridge=ProxyAppServerCommon.retreiveRemoteBridge(false,applicationServer.getServerName(), applicationServer.getServerPort());
			
			IRemoteBridgeClientInvoker invoker = (RemoteInvocation invocation) -> remoteBridge.invoke(invocation);
			appServer = (IAppServer) ProxyAppServer.createProxy(IAppServer.class, invoker, null);
		}catch(NamingException ne){
			String msg=ne.getMessage();
			if(!(msg==null || "".equals(msg.trim()))){
				log(applicationServer.getServerName()+"  not connectable. "+ne.getMessage().trim());
			}
		}
		return appServer;
	}
		
}
