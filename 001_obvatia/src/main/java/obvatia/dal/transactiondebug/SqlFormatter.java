package obvatia.dal.transactiondebug;

import java.sql.SQLException;

/**
 * Writes a value bound to a statement as it would stand in SQL: texts quoted, numbers as they are, NULL for
 * no value.
 */
public class SqlFormatter {

	public String format(Object o) throws SQLException {
		if (o == null)
			return "NULL";
		if (o instanceof Number)
			return o.toString();
		if (o instanceof Boolean)
			return ((Boolean) o) ? "1" : "0";
		if (o instanceof byte[])
			return "<" + ((byte[]) o).length + " bytes>";
		return "'" + o.toString().replace("'", "''") + "'";
	}
}
