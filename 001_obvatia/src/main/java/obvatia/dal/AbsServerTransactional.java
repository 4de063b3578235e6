package obvatia.dal;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a bean or method that runs in a database transaction of the server itself, outside any session.
 * {@link AbsTransactionAspect} opens, commits and rolls back the transaction.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface AbsServerTransactional {

    /** Commits the transaction when the method returns, rolls it back when it throws. */
    boolean doCommit() default false;

    AbsPropagation propagation() default AbsPropagation.REQUIRED;

    /** Exceptions that reach the caller as they are, without being handled on the server. */
    Class<? extends Exception>[] throwToCaller() default {};
}
