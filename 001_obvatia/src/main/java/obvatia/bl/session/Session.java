package obvatia.bl.session;

import obvatia.bl.applicationaccess.SysUserProfile;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The session a piece of server work runs in: the system user it runs for.
 */
public class Session implements Serializable {

    private static final long serialVersionUID = 1L;

    private final SysUserProfile sysUserProfile;

    public Session(SysUserProfile sysUserProfile) {
        this.sysUserProfile = sysUserProfile;
    }

    public SysUserProfile getSysUserProfile() {
        return sysUserProfile;
    }

    /** The values the server keeps for the session, by class and key; they stay on the server. */
    private transient HashMap<String, Object> sessionVariables;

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
}
