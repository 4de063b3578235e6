/*
 * Wraps the methods of types or methods annotated AbsTransactional or AbsServerTransactional in a
 * managed database transaction. Each around-advice reads its annotation, taking the method's over
 * the class's, and hands its settings to one shared routine. That routine either joins an already
 * open transaction or gets a new one from TransactionManager, registers it with AppServer while
 * the method runs, and releases it afterwards. The inner step sets a savepoint for NESTED
 * propagation and commits or rolls back only when doCommit is set.
 */
package obvatia.dal;

import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.NestedTransactionProcessException;

import java.lang.reflect.Method;
import java.sql.Savepoint;
import java.util.Arrays;

import org.apache.log4j.Logger;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;

@Aspect
public class AbsTransactionAspect {
    private static final Logger log = Logger.getLogger(AbsTransactionAspect.class);

    @Pointcut("within(@obvatia.dal.AbsTransactional *)")
    public void beanWithAbsTransactionalAnnotation() {
    }

    @Pointcut("execution(* *(..))")
    public void transactionalMethod() {
    }

    /**
     * Matches every method executed inside a class annotated AbsTransactional; the advice also
     * accepts the annotation on a single method, so either placement triggers it.
     */
    @Pointcut("transactionalMethod() && beanWithAbsTransactionalAnnotation()")
    public void methodInsideBeanWithTransAnnotation() {
    }

    @Pointcut("within(@obvatia.dal.AbsServerTransactional *)")
    public void beanWithAbsServerTransactionalAnnotation() {
    }

    @Pointcut("transactionalMethod() && beanWithAbsServerTransactionalAnnotation()")
    public void methodInsideBeanWithServerTransAnnotation() {
    }

    @Around("methodInsideBeanWithTransAnnotation() || @annotation(obvatia.dal.AbsTransactional)")
    public Object adviceAroundTransactional(ProceedingJoinPoint proceedingJoinPoint) throws Throwable {
        final MethodSignature signature = (MethodSignature) proceedingJoinPoint.getSignature();
        final Method method = signature.getMethod();
        proceedingJoinPoint.getClass().isAnnotationPresent(AbsTransactional.class);
        // A method-level annotation wins over one on the target object's runtime class, so a
        // method can override the class defaults.
        final AbsTransactional absTransAnnotation = method.getAnnotation(AbsTransactional.class) != null ? method.getAnnotation(AbsTransactional.class) : proceedingJoinPoint.getTarget().getClass().getAnnotation(AbsTransactional.class);
        boolean doCommit = absTransAnnotation.doCommit();
        boolean batchMode = absTransAnnotation.batchMode();
        Class<? extends Exception>[] throwToCaller = absTransAnnotation.throwToCaller();
        return adviceAroundAnyTransactional(proceedingJoinPoint, false, batchMode, doCommit, absTransAnnotation.propagation(), throwToCaller);
    }

    @Around("methodInsideBeanWithServerTransAnnotation() || @annotation(obvatia.dal.AbsServerTransactional)")
    public Object adviceAroundServerTransactional(ProceedingJoinPoint proceedingJoinPoint) throws Throwable {
        final MethodSignature signature = (MethodSignature) proceedingJoinPoint.getSignature();
        final Method method = signature.getMethod();
        final AbsServerTransactional absTransAnnotation = method.getAnnotation(AbsServerTransactional.class) != null ? method.getAnnotation(AbsServerTransactional.class) : proceedingJoinPoint.getTarget().getClass().getAnnotation(AbsServerTransactional.class);
        boolean doCommit = absTransAnnotation.doCommit();
        // Server transactions never run in batch mode, so they always use the default
        // TransactionManager; their session also stays null, which later selects
        // getServerTransaction.
        boolean batchMode = false;
        Class<? extends Exception>[] throwTocaller = absTransAnnotation.throwToCaller();
        return adviceAroundAnyTransactional(proceedingJoinPoint, true, batchMode, doCommit, absTransAnnotation.propagation(), throwTocaller);
    }

    private Object adviceAroundAnyTransactional(ProceedingJoinPoint proceedingJoinPoint, boolean serverTransaction, boolean batchMode, boolean doCommit, AbsPropagation propagation, Class<? extends Exception>[] throwToCaller) throws Throwable {
        final String className = proceedingJoinPoint.getTarget().getClass().getName();
        final String simpleClassName = proceedingJoinPoint.getTarget().getClass().getSimpleName();
        final String methodName = proceedingJoinPoint.getSignature().getName();
        log.debug("Before invoking method:" + className + "." + methodName + " (doCommit=" + doCommit + ", propagation=" + propagation + ") with PARAMS: " + Arrays.asList(proceedingJoinPoint.getArgs()));
        try {
            Session session = null;
            if (!serverTransaction)
                session = AppServer.getCurrentSession();
            // SUPPORTS always runs inside whatever is already open and never commits. REQUIRED or
            // NESTED join an open transaction; for example, a REQUIRED method called from another
            // transactional method sees a count of 1 and runs with doCommit false, leaving the
            // commit to the outer call. With a count of 0 they fall through and open their own.
            if (propagation != null) {
                if (propagation.equals(AbsPropagation.SUPPORTS)) {
                    return invokeInNestedTransaction(propagation, proceedingJoinPoint, session, false, throwToCaller);
                }
                if ((propagation.equals(AbsPropagation.REQUIRED) || propagation.equals(AbsPropagation.NESTED)) && AppServer.getTransactionsNumber() > 0) {
                    return invokeInNestedTransaction(propagation, proceedingJoinPoint, session, false, throwToCaller);
                }
            }
            Transaction trans = null;
            try {
                // The same BATCH-or-default choice is repeated at release, so the transaction goes
                // back to the manager that issued it.
                TransactionManager manager = batchMode ? TransactionManager.getInstance("BATCH") : TransactionManager.getInstance();
                if (session != null)
                    trans = manager.getTransaction(session, simpleClassName, methodName);
                else
                    trans = manager.getServerTransaction(simpleClassName, methodName);

                // The new transaction is not registered yet, so the count covers only transactions
                // that were already open.
                if (shouldLogExtraDatabaseTransactions(className, methodName)) {
                    String message = "Transactions already exist (number of already existing trans is " + AppServer.getTransactionsNumber() + "). Current transaction: (Transaction@" + trans.getUniqueID() + ") from " + className + "." + methodName + " with PARAMS: " + Arrays.asList(proceedingJoinPoint.getArgs());
                    log.fatal(message);
                    ExceptionHandlerServer.addToLogOnly(message, 5);
                }

                try {
                    AppServer.startNestedTransaction(trans);
                    Object o = invokeInNestedTransaction(propagation, proceedingJoinPoint, session, doCommit, throwToCaller);
                    return o;
                } finally {
                    // Ending in finally keeps AppServer's transaction count balanced when the
                    // method throws; otherwise later REQUIRED calls would wrongly join a finished
                    // transaction.
                    AppServer.endNestedTransaction();
                }
            } finally {
                // trans is still null when obtaining it threw, and then there is nothing to
                // release.
                if (trans != null)
                    (batchMode ? TransactionManager.getInstance("BATCH") : TransactionManager.getInstance()).releaseTransaction(trans);
            }
        } catch (Exception e) {
            // Exceptions whose type is listed in throwToCaller, directly or as a subclass, skip
            // the central handler; every exception is rethrown either way.
            if (!shouldThrowExceptionToCaller(throwToCaller, e))
                ExceptionHandlerServer.handle(e);
            throw e;
        }
    }

    public  boolean shouldLogExtraDatabaseTransactions(String className, String methodName) {
        // The first exclusion applies only when both the class and the method name match; the
        // other two exclude by class alone.
        return AppServer.getTransactionsNumber() > 1
                && (!className.equals("obvatia.dal.applicationaccess.PDReportParam") || !methodName.equals("createReportParams"))
                && !className.startsWith("obvatia.bl.invgen.") && !className.equals("obvatia.bl.applicationaccess.LogProcessJob");
    }

    private Object invokeInNestedTransaction(AbsPropagation propagation, ProceedingJoinPoint proceedingJoinPoint, Session session, boolean doCommit, Class<? extends Exception>[] throwToCaller) throws Throwable {
        Object returnObject = null;
        Savepoint sv = null;
        try {
            // The savepoint is taken on the shared connection before the call, so a NESTED failure
            // can undo only this method's work.
            if (propagation.equals(AbsPropagation.NESTED))
                sv = Transaction.getConnection().setSavepoint();
            returnObject = proceedingJoinPoint.proceed();
            if (doCommit) Transaction.commit();
        } catch (NestedTransactionProcessException ntpe) {
            // Under NESTED the exception is logged and swallowed, and the caller gets null because
            // returnObject was never assigned.
            if (propagation.equals(AbsPropagation.NESTED) && sv != null) {
                Transaction.getConnection().rollback(sv);
                ExceptionHandlerServer.handleWithLogOnly(ntpe, "");
            } else {
                // Outside NESTED, only the level that owns the commit rolls back; joined levels
                // just rethrow so the owner decides.
                if (doCommit) Transaction.rollback();
                throw ntpe;
            }
        } catch (Exception e) {
            // Any other exception is treated the same way: rolled back only by the committing
            // level and always rethrown.
            if (doCommit) Transaction.rollback();
            throw e;
        }
        return returnObject;
    }

    /**
     * Returns true when the exception is an instance of any listed class; a null list or null
     * exception gives false.
     */
    private boolean shouldThrowExceptionToCaller(Class<? extends Exception>[] throwToCaller, Exception e) {
        if (throwToCaller != null && e != null) {
            for (Class<? extends Exception> c : throwToCaller) {
                if (c.isAssignableFrom(e.getClass())) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }
}
