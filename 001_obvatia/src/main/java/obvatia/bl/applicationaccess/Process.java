package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

/**
 * A batch job the plants can run: the method of a <code>MethodObject</code> bean (the bean's class and the method's
 * name), with the name of the log file it writes.
 */
public class Process extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private String description;
    private String beanClassName;
    private String methodName;
    private String logFileName;

    public Process() {
    }

    public Process(long id) {
        super(id);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBeanClassName() {
        return beanClassName;
    }

    public void setBeanClassName(String beanClassName) {
        this.beanClassName = beanClassName;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public String getLogFileName() {
        return logFileName;
    }

    public void setLogFileName(String logFileName) {
        this.logFileName = logFileName;
    }
}
