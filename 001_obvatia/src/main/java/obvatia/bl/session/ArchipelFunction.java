package obvatia.bl.session;

import obvatia.exceptions.ServerArchipelException;

/**
 * A piece of server work on a bean that gives a result, such as a manager's method run in another session.
 *
 * @param <T> the bean
 * @param <R> the result
 */
@FunctionalInterface
public interface ArchipelFunction<T, R> {

    R accept(T bean) throws ServerArchipelException;
}
