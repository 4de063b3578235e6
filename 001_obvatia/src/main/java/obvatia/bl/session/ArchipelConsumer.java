package obvatia.bl.session;

import obvatia.exceptions.ServerArchipelException;

/**
 * A piece of server work on a bean without a result, such as a manager's method run in another session.
 *
 * @param <T> the bean
 */
@FunctionalInterface
public interface ArchipelConsumer<T> {

    void accept(T bean) throws ServerArchipelException;
}
