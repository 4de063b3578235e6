package obvatia.bl.session;

import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.ServerMgr;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.loadbalancer.LoadBalancerMgr;
import obvatia.bl.plant.Plant;
import obvatia.callback.CallbackManager;
import obvatia.callback.CallbackObject;
import obvatia.exceptions.ServerArchipelException;
import obvatia.loadbalancer.IPlantProcess;
import obvatia.util.ProxyCallbackProgressListener;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Runs a plant process: calls the method of the <code>MethodObject</code> bean that the process names, with the
 * process's parameter values converted to the method's parameter types, in the current thread's session and in a
 * database transaction of its own, and keeps the run's status and log in the plant process.
 * <p>
 * Each parameter of the method takes the next of the values (separated by <code>;</code>): numbers, booleans
 * (<code>true</code> or <code>Y</code>), text, dates (<code>yyyy-MM-dd</code>, or <code>yyyy-MM-dd HH:mm:ss</code>
 * for a time), lists of IDs (separated by <code>,</code>; a list that names its element type, a business object or
 * another class made from an ID, holds those objects of the IDs) and business objects (their IDs); an empty value is none
 * (<code>null</code>) for a parameter that is not of a primitive type or a list. A parameter of the type <code>PlantProcess</code> or
 * <code>Plant</code> takes the plant process or its plant; a <code>CallbackObject</code> or a
 * <code>ProxyCallbackProgressListener</code> takes one that writes the messages it is given to the process's log and,
 * once the process is killed, says it is cancelled; these take no value. A bean with a public
 * <code>initialize(PlantProcess)</code> (or <code>initialize(Plant)</code>) is handed the plant process (or its plant)
 * by it first; else a public <code>initialize()</code> is run first.
 */
public class TaskScheduledProcess implements Runnable {

    private final PlantProcess plantProcess;

    private final MethodObject methodObject;

    private final Method method;

    private final Object[] arguments;

    private Exception generatedException;

    private CallbackObject callbackObject;

    private boolean rescheduleProcess;

    private volatile boolean executionKilled;

    /**
     * @param methodObject the bean to run; <code>null</code>: the bean of the class the process names
     * @param method the method to run; <code>null</code>: the bean's public method of the name the process names
     *            that takes as many values as the plant process has
     * @param arguments the method's arguments; <code>null</code>: the plant process's values, converted
     */
    public TaskScheduledProcess(PlantProcess plantProcess, MethodObject methodObject, Method method, Object[] arguments) {
        this.plantProcess = plantProcess;
        this.methodObject = methodObject;
        this.method = method;
        this.arguments = arguments;
    }

    public void run() {
        generatedException = null;
        plantProcess.clearRunLog();
        plantProcess.setStatus(PlantProcess.STATUS_RUNNING);
        try {
            Object bean = methodObject != null ? methodObject : Main.getBean(Class.forName(plantProcess.getProcess().getBeanClassName()));
            if (!(bean instanceof MethodObject))
                throw new ServerArchipelException(bean.getClass().getName() + " is not a MethodObject", plantProcess.smallInfo());
            String[] values = getValues();
            Method m = method != null ? method : findMethod(bean.getClass(), values.length);
            Object[] args = arguments != null ? arguments : toArguments(m, values);
            addToLog("Started " + plantProcess.smallInfo()
                    + (rescheduleProcess ? ", next run " + plantProcess.getNextRun() : ", not rescheduled"));
            LoadBalancerMgr loadBalancerMgr = Main.getBean(LoadBalancerMgr.class);
            Method initialize = getInitialize(bean.getClass());
            if (initialize != null && !initialize.equals(m))
                loadBalancerMgr.runProcessMethod(bean, initialize, initialize.getParameterCount() == 0 ? new Object[0]
                        : new Object[] { initialize.getParameterTypes()[0] == Plant.class ? plantProcess.getPlant() : plantProcess });
            loadBalancerMgr.runProcessMethod(bean, m, args);
            if (plantProcess.getStatus() == PlantProcess.STATUS_RUNNING)
                plantProcess.setStatus(PlantProcess.STATUS_ENDED);
            addToLog("Ended");
        } catch (Exception e) {
            generatedException = e;
            plantProcess.setStatus(executionKilled ? PlantProcess.STATUS_KILLED : PlantProcess.STATUS_FAILED);
            addToLog((executionKilled ? "Killed: " : "Failed: ") + (e.getMessage() != null ? e.getMessage() : e.toString()));
        } finally {
            if (callbackObject != null)
                CallbackManager.getInstance().removeCallbackObject(callbackObject.getIdentifier());
        }
    }

    /** What the method threw in the last run, or <code>null</code> when it ended well. */
    public Exception getGeneratedException() {
        return generatedException;
    }

    public void setRescheduleProcess(boolean rescheduleProcess) {
        this.rescheduleProcess = rescheduleProcess;
    }

    /**
     * Marks the run killed: the listeners of the method answer that it is cancelled, and its end is logged as a kill.
     */
    public void killExecution() {
        executionKilled = true;
    }

    /**
     * A session of the plant's system user (of the server itself for the plant when the plant has none), at the
     * workstation whose code the server's settings name (<code>WORKSTATION</code>), when there is one.
     */
    protected Session createSessionForProcessExecution() throws ServerArchipelException {
        LoadBalancerMgr loadBalancerMgr = Main.getBean(LoadBalancerMgr.class);
        SysUserProfile user = loadBalancerMgr.getSystemUserOfPlant(plantProcess.getPlant());
        Session session = user != null ? new Session(user) : AppServer.getInstance().createDummySession(plantProcess.getPlant());
        session.setWorkstation(loadBalancerMgr.getWorkstation(ServerMgr.getPropertiesFile().getProperty("WORKSTATION")));
        return session;
    }

    /** The session works for its user's business unit, in the language of the unit's plant. */
    protected void setBusinessUnitForProcess(Session session) {
        if (session.getSysUserProfile() != null)
            session.setCurrentBusinessUnit(session.getSysUserProfile().getBusinessUnit());
        if (session.getCurrentBusinessUnit() != null && session.getCurrentBusinessUnit().getPlant() != null)
            session.setCurrentLanguage(session.getCurrentBusinessUnit().getPlant().getLanguage());
    }

    private void addToLog(String message) {
        plantProcess.addToRunLog(new Timestamp(System.currentTimeMillis()) + " " + message);
    }

    private String[] getValues() {
        String values = plantProcess.getParameterValues();
        return values == null || values.trim().isEmpty() ? new String[0] : values.split(";", -1);
    }

    private static boolean takesValue(Class<?> type) {
        return type != PlantProcess.class && type != IPlantProcess.class && type != Plant.class && type != CallbackObject.class
                && type != ProxyCallbackProgressListener.class;
    }

    private static Method getInitialize(Class<?> beanClass) {
        for (Class<?>[] parameters : new Class<?>[][] { { PlantProcess.class }, { Plant.class }, {} })
            try {
                return beanClass.getMethod("initialize", parameters);
            } catch (NoSuchMethodException e) {
                // the next form of initialize
            }
        return null;
    }

    private Method findMethod(Class<?> beanClass, int valueCount) throws ServerArchipelException {
        String name = plantProcess.getProcess().getMethodName();
        for (Method m : beanClass.getMethods()) {
            int count = 0;
            for (Class<?> type : m.getParameterTypes())
                count += takesValue(type) ? 1 : 0;
            if (m.getName().equals(name) && count == valueCount)
                return m;
        }
        throw new ServerArchipelException("No method " + name + " taking " + valueCount + " values in " + beanClass.getName(),
                plantProcess.smallInfo());
    }

    private Object[] toArguments(Method m, String[] values) throws ServerArchipelException {
        Class<?>[] types = m.getParameterTypes();
        Object[] args = new Object[types.length];
        Iterator<String> it = List.of(values).iterator();
        for (int i = 0; i < types.length; i++) {
            if (types[i] == Plant.class)
                args[i] = plantProcess.getPlant();
            else if (types[i] == CallbackObject.class)
                args[i] = getLogCallback();
            else if (types[i] == ProxyCallbackProgressListener.class)
                args[i] = new ProxyCallbackProgressListener(getLogCallback());
            else if (!takesValue(types[i]))
                args[i] = plantProcess;
            else
                args[i] = toValue(types[i], m.getGenericParameterTypes()[i], it.next().trim());
        }
        return args;
    }

    private Object toValue(Class<?> type, Type genericType, String value) throws ServerArchipelException {
        try {
            if (type == String.class)
                return value;
            if (value.isEmpty() && !type.isPrimitive() && !type.isAssignableFrom(ArrayList.class))
                return null;
            if (type == int.class || type == Integer.class)
                return Integer.valueOf(value);
            if (type == long.class || type == Long.class)
                return Long.valueOf(value);
            if (type == double.class || type == Double.class)
                return Double.valueOf(value);
            if (type == boolean.class || type == Boolean.class)
                return "true".equalsIgnoreCase(value) || "Y".equalsIgnoreCase(value);
            if (type == Timestamp.class)
                return Timestamp.valueOf(value);
            if (type == Date.class || type == java.util.Date.class)
                return value.length() > 10 ? new Date(Timestamp.valueOf(value).getTime()) : Date.valueOf(value);
            if (PersistentObject.class.isAssignableFrom(type) || genericType == null)
                return ofID(type, Long.valueOf(value));
            if (type.isAssignableFrom(ArrayList.class)) {
                Type element = genericType instanceof ParameterizedType ? ((ParameterizedType) genericType).getActualTypeArguments()[0] : null;
                Class<?> elementType = element instanceof Class ? (Class<?>) element : Long.class;
                ArrayList<Object> list = new ArrayList<Object>();
                for (String id : value.split(","))
                    if (!id.trim().isEmpty())
                        list.add(toValue(elementType, null, id.trim()));
                return list;
            }
        } catch (IllegalArgumentException | ReflectiveOperationException e) {
            throw new ServerArchipelException("The value " + value + " is not a " + type.getSimpleName(), plantProcess.smallInfo());
        }
        throw new ServerArchipelException("A parameter of the type " + type.getName() + " takes no value", plantProcess.smallInfo());
    }

    /** The object of the class with the ID: a business object is loaded, another made from its ID. */
    private static Object ofID(Class<?> type, long id) throws ReflectiveOperationException, ServerArchipelException {
        Object object = type.getConstructor(long.class).newInstance(id);
        if (object instanceof PersistentObject)
            Main.getBean(LoadBalancerMgr.class).loadBusinessObject((PersistentObject) object);
        return object;
    }

    /**
     * The run's callback object: it writes the messages it is given to the process's log, and is cancelled once the
     * process is killed.
     */
    private CallbackObject getLogCallback() {
        if (callbackObject == null)
            callbackObject = new CallbackObject("PlantProcess-" + plantProcess.getID() + "-" + System.currentTimeMillis()) {
                private static final long serialVersionUID = 1L;

                @Override
                public synchronized void addMessage(String message) {
                    super.addMessage(message);
                    addToLog(message);
                }

                @Override
                public synchronized boolean isProcessCancelled() {
                    return executionKilled || super.isProcessCancelled();
                }
            };
        return callbackObject;
    }
}
