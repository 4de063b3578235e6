/*
 * Logs clients in and out of the application server and answers their questions about
 * workstations, modules, settings, users and stays. A log-in checks name and password against the
 * stored profiles, builds a Session for the user's business unit numbered from a counter shared by
 * every instance, and registers it with the server's user display. Log-out, workstation choice and
 * the plant-based lookups use the current thread's session from AppServer; most lookups just pass
 * the call to the AppServer instance.
 */
package obvatia.bl.session;

import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.ServerMgr;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.applicationaccess.IPDSysUserProfile;
import obvatia.dal.applicationaccess.IPDWorkstation;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;

import java.rmi.server.RemoteServer;
import java.rmi.server.ServerNotActiveException;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

import org.springframework.stereotype.Service;

/**
 * Logs the clients in. A refusal reaches the client as it is: it is not an error of the server.
 */
@Service
@AbsTransactional(throwToCaller = ServerArchipelException.class)
public class AppServerMgr implements IAppServerMgr {

    private static final ABSResourceBundle res = ABSResourceBundle.getBundle("ServerMessages_Res");

    /** The number of the last session a log-in opened. */
    private static final AtomicLong lastSessionID = new AtomicLong();

    /**
     * Finds the profile that matches both name and password; null means the log-in is refused.
     */
    private IPDSysUserProfile pdSysUserProfile;

    private IPDWorkstation pdWorkstation;

    public Session login(String userName, String password) throws ServerArchipelException {
        SysUserProfile user = pdSysUserProfile.getSysUserProfileForLogin(userName, password);
        if (user == null)
            throw new ServerArchipelException(res.getString("msgLogin_refused"), userName);
        Session session = new Session(user);
        session.setCurrentBusinessUnit(user.getBusinessUnit());
        // The counter starts at 0 and is incremented first, so the first log-in gets 1 and no
        // log-in ever gets 0.
        session.setSessionID(lastSessionID.incrementAndGet());
        try {
            // getClientHost throws ServerNotActiveException outside a remote call, before addUser
            // runs, so such a session is never shown in the user display.
            ServerMgr.getServerUI().addUser(user.getName(), session.getSessionID(), false, RemoteServer.getClientHost());
        } catch (ServerNotActiveException e) {
            // a web-service request logs in for itself: no client keeps the session
        }
        ExceptionHandlerServer.addToLog(user.getName() + " logged in");
        return session;
    }

    public void logout() {
        Session session = AppServer.getCurrentSession();
        // Removes the display entry that login added under the same session number.
        ServerMgr.getServerUI().removeUser(session.getSessionID());
        ExceptionHandlerServer.addToLog(session.getSysUserProfile().getName() + " logged out");
    }

    public Workstation getWorkstation(String code) throws ServerArchipelException {
        Workstation workstation = pdWorkstation.getWorkstationByCode(code);
        if (workstation == null)
            throw new ServerArchipelException(res.getString("msgWorkstation_unknown") + " " + code, code);
        // Shows the workstation's code against the current session's entry in the user display.
        ServerMgr.getServerUI().updateUser(AppServer.getCurrentSession().getSessionID(), workstation.getCode());
        return workstation;
    }

    public boolean hasModule(String plantCode, String module) {
        return AppServer.getInstance().hasModule(plantCode, module);
    }

    public int getIntegerSettingValue(String name) throws ServerArchipelException {
        // The plant comes from the business unit of the user's profile, not from the session's
        // current business unit; e.g. a session switched to another unit still reads its user's
        // own plant.
        return AppServer.getInstance().getIntSettingValue(AppServer.getCurrentSession().getSysUserProfile().getBusinessUnit().getPlant(), name);
    }

    public String getSysUserName(long sysUserID) throws ServerArchipelException {
        return AppServer.getInstance().getSysUserName(sysUserID);
    }

    public boolean getBooleanSettingValue(String name) throws ServerArchipelException {
        return AppServer.getBooleanSettingValue(name);
    }

    public long getStayID(int stayType, int stayNumber, Locale locale) throws ServerArchipelException {
        return AppServer.getInstance().getStayID(stayType, stayNumber, locale);
    }

    public boolean isSettlementActive() {
        return AppServer.getInstance().hasModule(AppServer.getCurrentSession().getSysUserProfile().getBusinessUnit().getPlant().getCode(), "SETTLEMENT");
    }
}
