package obvatia.dal.transactiondebug;

import java.sql.SQLException;

/**
 * A value was bound to a parameter that the statement does not have.
 */
public class ParameterIndexOutOfBoundsException extends SQLException {

	private static final long serialVersionUID = 1L;

	public ParameterIndexOutOfBoundsException(String message) {
		super(message);
	}
}
