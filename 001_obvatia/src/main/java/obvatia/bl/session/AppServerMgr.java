package obvatia.bl.session;

import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.applicationaccess.IPDSysUserProfile;
import obvatia.dal.applicationaccess.IPDWorkstation;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;

import java.util.Locale;

import org.springframework.stereotype.Service;

/**
 * Logs the clients in. A refusal reaches the client as it is: it is not an error of the server.
 */
@Service
@AbsTransactional(throwToCaller = ServerArchipelException.class)
public class AppServerMgr implements IAppServerMgr {

    private static final ABSResourceBundle res = ABSResourceBundle.getBundle("ServerMessages_Res");

    private IPDSysUserProfile pdSysUserProfile;

    private IPDWorkstation pdWorkstation;

    public SysUserProfile login(String userName, String password) throws ServerArchipelException {
        SysUserProfile user = pdSysUserProfile.getSysUserProfileForLogin(userName, password);
        if (user == null)
            throw new ServerArchipelException(res.getString("msgLogin_refused"), userName);
        ExceptionHandlerServer.addToLog(user.getName() + " logged in");
        return user;
    }

    public Workstation getWorkstation(String code) throws ServerArchipelException {
        Workstation workstation = pdWorkstation.getWorkstationByCode(code);
        if (workstation == null)
            throw new ServerArchipelException(res.getString("msgWorkstation_unknown") + " " + code, code);
        return workstation;
    }

    public boolean hasModule(String plantCode, String module) {
        return AppServer.getInstance().hasModule(plantCode, module);
    }

    public int getIntegerSettingValue(String name) throws ServerArchipelException {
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
