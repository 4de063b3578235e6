package obvatia.util;

import obvatia.bl.session.AppServer;

public final class SessionCache {
    private SessionCache() {}

    /**
     * Returns the variable stored for the current session.
     * <p/>
     * <b>Also see: setSessionVariable</b>
     *
     * @param key
     *            The unique string which identifies the variable
     * @return the stored value
     */
    @SuppressWarnings("unchecked")
    public static <T> T getSessionVariable(Class<?> clazz, String key) {
        return (T) AppServer.getCurrentSession().getSessionVariable(clazz, key);
    }

    /**
     * Returns the variable for the current session. The default value is
     * returned in case there are no key value pair in the session hash map yet.
     * */
    public static Byte getSessionVariableByteType(Class<?> clazz, String key, Byte defaultValue) {
        return AppServer.getCurrentSession().getSessionVariable(clazz, key, defaultValue);
    }

    /**
     * Returns the variable for the current session. The default value is
     * returned in case there are no key value pair in the session hash map yet.
     * */
    public static Short getSessionVariableShortType(Class<?> clazz, String key, Short defaultValue) {
        return AppServer.getCurrentSession().getSessionVariable(clazz, key, defaultValue);
    }

    /**
     * Returns the variable for the current session. The default value is
     * returned in case there are no key value pair in the session hash map yet.
     * */
    public static Integer getSessionVariableIntegerType(Class<?> clazz, String key, Integer defaultValue) {
        return AppServer.getCurrentSession().getSessionVariable(clazz, key, defaultValue);
    }

    /**
     * Returns the variable for the current session. The default value is
     * returned in case there are no key value pair in the session hash map yet.
     * */
    public static Long getSessionVariableLongType(Class<?> clazz, String key, Long defaultValue) {
        return AppServer.getCurrentSession().getSessionVariable(clazz, key, defaultValue);
    }

    /**
     * Returns the variable for the current session. The default value is
     * returned in case there are no key value pair in the session hash map yet.
     * */
    public static Float getSessionVariableFloatType(Class<?> clazz, String key, Float defaultValue) {
        return AppServer.getCurrentSession().getSessionVariable(clazz, key, defaultValue);
    }

    /**
     * Returns the variable for the current session. The default value is
     * returned in case there are no key value pair in the session hash map yet.
     * */
    public static Double getSessionVariableDoubleType(Class<?> clazz, String key, Double defaultValue) {
        return AppServer.getCurrentSession().getSessionVariable(clazz, key, defaultValue);
    }

    /**
     * Returns the variable for the current session. The default value is
     * returned in case there are no key value pair in the session hash map yet.
     * */
    public static Character getSessionVariableCharacterType(Class<?> clazz, String key, Character defaultValue) {
        return AppServer.getCurrentSession().getSessionVariable(clazz, key, defaultValue);
    }

    /**
     * Returns the variable for the current session. The default value is
     * returned in case there are no key value pair in the session hash map yet.
     * */
    public static Boolean getSessionVariableBooleanType(Class<?> clazz, String key, Boolean defaultValue) {
        return AppServer.getCurrentSession().getSessionVariable(clazz, key, defaultValue);
    }

    /**
     * Returns the variable for the current session. The default value is
     * returned in case there are no key value pair in the session hash map yet.
     *
     * @return the stored value or the default value
     */
    public static <T> T getSessionVariable(Class<?> clazz, String key, T defaultValue) {
        return AppServer.getCurrentSession().getSessionVariable(clazz, key, defaultValue);
    }

    public static void setSessionVariable(Class<?> clazz, String key, Object value) {
        AppServer.getCurrentSession().setSessionVariable(clazz, key, value);
    }
}
