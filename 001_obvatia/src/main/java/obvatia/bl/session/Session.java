package obvatia.bl.session;

import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.BusinessUnit;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;

/**
 * The session a piece of server work runs in: the system user it runs for.
 */
public class Session implements Serializable {

    private static final long serialVersionUID = 1L;

    private SysUserProfile sysUserProfile;

    private Language currentLanguage;

    private BusinessUnit currentBusinessUnit;

    private long currentPlantDepartmentID;

    /** The number the server's log-in gave the session; 0 for a session the server made itself. */
    private long sessionID;

    public Session(SysUserProfile sysUserProfile) {
        this.sysUserProfile = sysUserProfile;
    }

    public long getSessionID() {
        return sessionID;
    }

    public void setSessionID(long sessionID) {
        this.sessionID = sessionID;
    }

    public SysUserProfile getSysUserProfile() {
        return sysUserProfile;
    }

    public void setSysUserProfile(SysUserProfile sysUserProfile) {
        this.sysUserProfile = sysUserProfile;
    }

    /** The language the session's user works in. */
    public Language getCurrentLanguage() {
        return currentLanguage;
    }

    public void setCurrentLanguage(Language currentLanguage) {
        this.currentLanguage = currentLanguage;
    }

    /** The business unit the session's user works for. */
    public BusinessUnit getCurrentBusinessUnit() {
        return currentBusinessUnit;
    }

    public void setCurrentBusinessUnit(BusinessUnit currentBusinessUnit) {
        this.currentBusinessUnit = currentBusinessUnit;
    }

    /** Sets the business unit the session's user works for, as {@link #setCurrentBusinessUnit(BusinessUnit)}. */
    public void setBusinessUnit(BusinessUnit businessUnit) {
        setCurrentBusinessUnit(businessUnit);
    }

    /** The workstation the session's user works at, as {@link #getCurrentWorkstation()}. */
    public Workstation getWorkstation() {
        return getCurrentWorkstation();
    }

    /** Sets the workstation the session's user works at, as {@link #setCurrentWorkstation(Workstation)}. */
    public void setWorkstation(Workstation workstation) {
        setCurrentWorkstation(workstation);
    }

    /** The plant department the session's user works in (that of its workstation). */
    public long getCurrentPlantDepartmentID() {
        return currentPlantDepartmentID;
    }

    public void setCurrentPlantDepartmentID(long currentPlantDepartmentID) {
        this.currentPlantDepartmentID = currentPlantDepartmentID;
    }

    /**
     * The locale of the session's language, whose code is <code>language_COUNTRY</code> (such as
     * <code>FI_FI</code>); the server's own locale when the session has none.
     */
    public Locale getLocale() {
        if (currentLanguage == null || currentLanguage.getCode() == null)
            return Locale.getDefault();
        String[] parts = currentLanguage.getCode().split("_");
        return parts.length > 1 ? new Locale(parts[0].toLowerCase(), parts[1].toUpperCase()) : new Locale(parts[0].toLowerCase());
    }

    /** The values the server keeps for the session, by class and key; they stay on the server. */
    private transient HashMap<String, Object> sessionVariables;
    private Workstation currentWorkstation;

    private HashMap<String, Object> sessionVariables() {
        if (sessionVariables == null)
            sessionVariables = new HashMap<String, Object>();
        return sessionVariables;
    }

    public synchronized Object getSessionVariable(Class<?> clazz, String key) {
        return sessionVariables().get(clazz.getName() + "#" + key);
    }

    /** The value kept under the class and key, or the default value where none is kept. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T getSessionVariable(Class<?> clazz, String key, T defaultValue) {
        String name = clazz.getName() + "#" + key;
        return sessionVariables().containsKey(name) ? (T) sessionVariables().get(name) : defaultValue;
    }

    public synchronized void setSessionVariable(Class<?> clazz, String key, Object value) {
        sessionVariables().put(clazz.getName() + "#" + key, value);
    }

    private boolean logout;

    /** Whether the session's user logged out: what the session's processes report reaches no one. */
    public boolean isLogout() {
        return logout;
    }

    public void setLogout(boolean logout) {
        this.logout = logout;
    }

    public Workstation getCurrentWorkstation() {
        return currentWorkstation;
    }

    public void setCurrentWorkstation(Workstation currentWorkstation) {
        this.currentWorkstation = currentWorkstation;
    }

    /** The code of the session's workstation; empty when it has none. */
    public String getWorkstationCode() {
        return currentWorkstation == null || currentWorkstation.getCode() == null ? "" : currentWorkstation.getCode();
    }

    /** The session as the business objects that record who did something take it: the session itself. */
    public Session toUserSession() {
        return this;
    }
}
