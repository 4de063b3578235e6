package obvatia.dal;

/**
 * How a transactional method joins the transaction its caller runs in.
 */
public enum AbsPropagation {
    /** Joins the caller's transaction, or starts one when there is none. */
    REQUIRED,
    /** Runs in the caller's transaction, if any, and starts none. */
    SUPPORTS,
    /** Joins the caller's transaction behind a savepoint that a NestedTransactionProcessException rolls back to. */
    NESTED
}
