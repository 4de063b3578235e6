package obvatia.exceptions;

/**
 * Thrown inside a nested transaction to undo only that nested part: the transaction aspect rolls back to the
 * savepoint taken when the nested transaction began and the outer transaction goes on.
 */
public class NestedTransactionProcessException extends Exception {

    private static final long serialVersionUID = 1L;

    public NestedTransactionProcessException(String message) {
        super(message);
    }
}
