package obvatia.diagnostics.aspectj;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.stereotype.Component;

/**
 * While the server's diagnostics run, traces each call of a transactional bean with its time.
 */
@Aspect
@Component
public class DiagnosticsAspect {

	/**
	 * Wraps every method of classes marked with either transactional annotation.
	 */
	@Around("within(@obvatia.dal.AbsTransactional *) || within(@obvatia.dal.AbsServerTransactional *)")
	public Object trace(ProceedingJoinPoint call) throws Throwable {
		// With diagnostics off, the call runs without timing or logging.
		if (!AspectUtils.isEnabled())
			return call.proceed();
		long start = System.currentTimeMillis();
		try {
			return call.proceed();
		} finally {
			try {
				// Logged in finally, so a call that throws is traced too, with its time in
				// milliseconds.
				OurLogger.log(Thread.currentThread().getName() + " " + call.getSignature().toShortString() + " " + (System.currentTimeMillis() - start) + " ms");
			} catch (Exception e) {
				// tracing must not change the outcome of the traced call
			}
		}
	}
}
