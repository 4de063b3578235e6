/*
 * Reads and writes the rows of ROUTETRANSTYPEREASONCODE, which pair a route transaction type id
 * with a reason code id, and answers reason-code lookups for a given transaction type. The
 * constructor passes insert, update and delete SQL to the PDPOChild superclass, and create, store
 * and remove bind values into statements prepared from that SQL. Each query takes its connection
 * from Transaction, closes its result set and statement in a finally block, and sends failures to
 * ExceptionHandlerServer. Reason codes come back with a single description in the session's
 * current language, built from getCFsDescriptionSubSelect.
 */
package obvatia.dal.billing;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.billing.RouteTransTypeReasonCode;
import obvatia.bl.garment.ReasonCode;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.dto.ra.TransactionTypeReasonDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

@Repository
public final class PDRouteTransTypeReasonCode extends PDPOChild<RouteTransTypeReasonCode>
		implements IPDRouteTransTypeReasonCode
{
	/**
	 * Built once when the class loads; it filters on ROUTETRANSACTIONTYPE_ID only, so load reads
	 * whichever row comes first for that type.
	 */
	private static final String LOAD = getSQLSelectOneRecord();

	public PDRouteTransTypeReasonCode()
	{
		// Placeholder order in these three statements must match the order that createOrStore and
		// remove bind values.
		super(getSQLInsert(), getSQLUpdate(), getSQLDelete());
	}

	@Override
	public ArrayList loadAll(long parentID) throws ServerArchipelException
	{
		Connection con = Transaction.getConnection();
		PreparedStatement stmtLoadAll = null;
		ResultSet rs = null;
		ArrayList al = null;
		String sqlStmt = null;
		try {
			// Columns are read by position below: 1 type id, 2 reason code id, 3 user, 4
			// timestamp, 5 code, 6 the description from the subselect.
			sqlStmt = " select " + "rttrc.ROUTETRANSACTIONTYPE_ID,\n       " + "rttrc.REASONCODE_ID,\n       "
					+ "rttrc.SYSTEMUSER_ID,\n       " + "rttrc.TIMESTAMP,\n       " + "rc.code, \n"
					+ getCFsDescriptionSubSelect("RC.REASONCODE_ID", "REASONCODE", String.valueOf(getSession().getCurrentLanguage().getID()))
					+ "  from ROUTETRANSTYPEREASONCODE rttrc, REASONCODE rc\n"
					+ " where rttrc.ROUTETRANSACTIONTYPE_ID = ?\n   and rttrc.reasoncode_id = rc.reasoncode_id\n ";
			stmtLoadAll = con.prepareStatement(sqlStmt);
			stmtLoadAll.setLong(1, parentID);
			rs = stmtLoadAll.executeQuery();
			al = new ArrayList();
			while (rs.next()) {
				// Column 1 is the route transaction type id, so every object in the list gets
				// parentID as its id.
				long id = rs.getLong(1);
				// Starting at 1 and stepping once means the reads below begin at column 2,
				// REASONCODE_ID.
				int index = 1;
				// the first column is the id, already read
				index++;
				RouteTransTypeReasonCode routetranstypereasoncode = new RouteTransTypeReasonCode(id);

				routetranstypereasoncode.setReasonCode(new ReasonCode(rs.getLong(index++)));
				routetranstypereasoncode.setSystemUserID(rs.getLong(index++));
				routetranstypereasoncode.setTimestamp(rs.getTimestamp(index++));
				// This sets the code on the ReasonCode created two lines up, so that line must run
				// first.
				routetranstypereasoncode.getReasonCode().setCode(rs.getString(index++));

				ArrayList allDescriptions = new ArrayList();
				// Replaces the reason code's descriptions with one entry tagged 'X' in the session
				// language.
				allDescriptions.add(new DescriptionObject('X', this.getSession().getCurrentLanguage(), rs.getString(index++)));
				routetranstypereasoncode.getReasonCode().setAllDescriptions(allDescriptions);

				al.add(routetranstypereasoncode);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			try {
				DbUtils.close(rs);
				if (stmtLoadAll != null) {
					stmtLoadAll.close();
				}
			} catch (Exception ee) {
				ExceptionHandlerServer.handle(ee);
			}
		}
		return al;
	}

	@Override
	public void load(RouteTransTypeReasonCode po) throws ServerArchipelException
	{
		int index = 1;
		RouteTransTypeReasonCode routetranstypereasoncode = (RouteTransTypeReasonCode) po;
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.prepareStatement(LOAD);

			// The object's id is bound as the route transaction type id.
			stmt.setLong(1, routetranstypereasoncode.getID());
			index++;

			rs = stmt.executeQuery();
			if (rs.next()) {
				// Column 1, the type id already known from the object, is skipped.
				index = 2;

				routetranstypereasoncode.setReasonCode(new ReasonCode(rs.getLong(index++)));
				routetranstypereasoncode.setSystemUserID(rs.getLong(index++));
				routetranstypereasoncode.setTimestamp(rs.getTimestamp(index++));
			} else {
				// A missing row becomes an SQLException with the NO_DATA_FOUND code, which the
				// catch below passes to the handler.
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			try {
				DbUtils.close(rs, stmt);
			} catch (Exception ee) {
				ExceptionHandlerServer.handle(ee);
			}
		}
	}

	/**
	 * Binding follows the SQL text: create uses insert order (type, reason code, user, timestamp);
	 * store uses update order (user and timestamp in the set clause, then type and reason code in
	 * the where clause). The timestamp is always the current server time, not the value held by
	 * the object.
	 */
	public long createOrStore(PreparedStatement stmt, long parentID, PersistentObject po, long sysUserID, boolean createOperation) throws SQLException
	{
		long id = 0l;
		RouteTransTypeReasonCode routetranstypereasoncode = (RouteTransTypeReasonCode) po;
		int index = 1;
		if (createOperation) {
			stmt.setLong(index++, parentID);

			stmt.setLong(index++, routetranstypereasoncode.getReasonCode().getID());
			stmt.setLong(index++, sysUserID);
			stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		} else {
			stmt.setLong(index++, sysUserID);
			stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));

			stmt.setLong(index++, parentID);
			stmt.setLong(index++, routetranstypereasoncode.getReasonCode().getID());
		}
		int rows = stmt.executeUpdate();
		// For an update, zero rows means no row has this type and reason code pair; the insert row
		// count is not checked.
		if (!createOperation && rows == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
		// id is never assigned, so both paths return 0; the row is keyed by the type and reason
		// code pair.
		return id;
	}

	@Override
	public long create(PreparedStatement stmt, long parentID, RouteTransTypeReasonCode po, long sysUserID) throws SQLException
	{
		return createOrStore(stmt, parentID, po, sysUserID, true);
	}

	@Override
	public void store(PreparedStatement stmt, long parentID, RouteTransTypeReasonCode po, long sysUserID) throws SQLException
	{
		createOrStore(stmt, parentID, po, sysUserID, false);
	}

	@Override
	public long getParentID(PersistentObject po)
	{
		RouteTransTypeReasonCode routetranstypereasoncode = (RouteTransTypeReasonCode) po;
		return -1;
	}

	@Override
	public String getErrorMessage(PersistentObject po)
	{
		RouteTransTypeReasonCode routetranstypereasoncode = (RouteTransTypeReasonCode) po;
		// The object's toString serves as the error text.
		return routetranstypereasoncode.toString();
	}

	@Override
	protected void remove(PreparedStatement stmt, long parentID, RouteTransTypeReasonCode po) throws SQLException
	{
		RouteTransTypeReasonCode cib = (RouteTransTypeReasonCode) po;

		// Delete binds the same pair as update, parentID and then the reason code id; deleting
		// nothing raises NO_DATA_FOUND.
		stmt.setLong(1, parentID);
		stmt.setLong(2, cib.getReasonCode().getID());
		int result = stmt.executeUpdate();
		if (result < 1) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	private static String getSQLSelectAll()
	{
		return " select " + "rttrc.ROUTETRANSACTIONTYPE_ID,\n       " + "rttrc.REASONCODE_ID,\n       " + "rttrc.SYSTEMUSER_ID,\n       " + "rttrc.TIMESTAMP,\n       "
				+ "rc.code\n  from ROUTETRANSTYPEREASONCODE rttrc, REASONCODE rc\n"
				+ " where rttrc.ROUTETRANSACTIONTYPE_ID = ?\n   and rttrc.reasoncode_id = rc.reasoncode_id\n ";
	}

	private static String getSQLSelectOneRecord()
	{
		return " select " + "ROUTETRANSACTIONTYPE_ID, " + "REASONCODE_ID, " + "SYSTEMUSER_ID, " + "TIMESTAMP "
				+ " from ROUTETRANSTYPEREASONCODE " + " where ROUTETRANSACTIONTYPE_ID = ? ";
	}

	private static String getSQLInsert()
	{
		// getParams(4) supplies one placeholder for each of the four listed columns.
		return " insert into ROUTETRANSTYPEREASONCODE " + " (ROUTETRANSACTIONTYPE_ID, REASONCODE_ID, SYSTEMUSER_ID, TIMESTAMP ) "
				+ " values ( " + getParams(4) + " )";
	}

	private static String getSQLUpdate()
	{
		return " update ROUTETRANSTYPEREASONCODE " + " set  SYSTEMUSER_ID = ?, TIMESTAMP = ? "
				+ " where ROUTETRANSACTIONTYPE_ID = ? and REASONCODE_ID = ? ";
	}

	private static String getSQLDelete()
	{
		return " delete from ROUTETRANSTYPEREASONCODE where Routetransactiontype_Id = ? and Reasoncode_Id = ? ";
	}

	private static String getLockAndGetUpdateInfo()
	{
		return " select SYSTEMUSER_ID, TIMESTAMP from ROUTETRANSTYPEREASONCODE where null for update ";
	}

	@Override
	public ArrayList getAvailableReasonCodesForRouteTrans(long routeTransactionType_ID) throws ServerArchipelException
	{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList al = null;
		String sqlStmt = null;
		// The default "1 = 1" lets the export clause always be appended with "and"; a type id that
		// falls in no branch therefore lists every reason code flagged for the handheld.
		String sqlWhere = " where 1 = 1 ";
		try {
			sqlStmt = " select " + "rc.REASONCODE_ID, \n       " + "rc.code, \n"
					+ getCFsDescriptionSubSelect("RC.REASONCODE_ID", "REASONCODE", String.valueOf(getSession().getCurrentLanguage().getID()))
					+ "  from REASONCODE rc\n";

			// Ranges are inclusive and tested in order, for example 702 gives the invoice
			// adjustment filter, 305 garment reasons, 309 triggers 1, 2, 3 and 5, 310 trigger 10,
			// 805 trigger 6, and 500 only the export flag.
			if (routeTransactionType_ID >= 701 && routeTransactionType_ID <= 702) // invoice adjustment
			{
				sqlWhere = " where  rc.invoiceadjustment = 2 and rc.affectscurrentinvoice = 'Y' ";
			} else if (routeTransactionType_ID >= 300 && routeTransactionType_ID <= 307) // garment
			{
				sqlWhere = "  where ( rc.garmentreason = 'Y' )\n";
			} else if (routeTransactionType_ID >= 308 && routeTransactionType_ID <= 309)
			{
				sqlWhere = " where rc.inventorytrigger in (1,2,3,5) ";
			} else if (routeTransactionType_ID == 310)
			{
				sqlWhere = " where rc.inventorytrigger = 10";
			} else if (isRouteTransactionTypeScanGarment(routeTransactionType_ID))
			{
				sqlWhere = " where rc.inventorytrigger = 6";
			}

			// INCLUDE ONLY FLAGGED REASON CODES
			sqlWhere += " and rc.exporttohandheld = 'Y' ";

			sqlStmt += sqlWhere;

			// No parameters are bound; the type id only chooses the where text.
			stmt = con.prepareStatement(sqlStmt);

			rs = stmt.executeQuery();
			al = new ArrayList();
			while (rs.next()) {
				int index = 1;
				// Columns are read in order: reason code id, code, description.
				ReasonCode reasoncode = new ReasonCode(rs.getLong(index++));
				reasoncode.setCode(rs.getString(index++));

				ArrayList allDescriptions = new ArrayList();
				allDescriptions.add(new DescriptionObject('X', this.getSession().getCurrentLanguage(), rs.getString(index++)));
				reasoncode.setAllDescriptions(allDescriptions);

				al.add(reasoncode);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			try {
				DbUtils.close(rs, stmt);
			} catch (Exception ee) {
				ExceptionHandlerServer.handle(ee);
			}
		}
		return al;
	}

	private boolean isRouteTransactionTypeScanGarment(long routeTransactionType_ID)
	{
		// Exactly these four ids take the inventory trigger 6 filter.
		return routeTransactionType_ID == 801 || routeTransactionType_ID == 805 || routeTransactionType_ID == 806 || routeTransactionType_ID == 807;
	}

	@Override
	public ArrayList getReasonCodesForSpecificRouteTransactionType(long routeTransactionType_ID) throws ServerArchipelException
	{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList al = null;
		String sqlStmt = null;
		try {
			// A positive id returns only the reason codes linked to that type through the join;
			// zero or a negative id returns every reason code and the SQL has no placeholder.
			if (routeTransactionType_ID > 0) {
				sqlStmt = "select rc.reasoncode_id, rc.code, "
						+ getCFsDescriptionSubSelect("RC.REASONCODE_ID", "REASONCODE", String.valueOf(getSession().getCurrentLanguage().getID()))
						+ "  from routetranstypereasoncode rtr,\n"
						+ "       reasoncode               rc,\n"
						+ "       routetransactiontype     rtt\n"
						+ " where rtr.reasoncode_id = rc.reasoncode_id\n"
						+ "   and rtr.routetransactiontype_id = rtt.routetransactiontype_id\n"
						+ "   and rtt.routetransactiontype_id = ?\n";
			} else {
				sqlStmt = "select rc.reasoncode_id, rc.code, " + getCFsDescriptionSubSelect("RC.REASONCODE_ID", "REASONCODE", String.valueOf(getSession().getCurrentLanguage().getID()))+" from reasoncode rc\n";
			}
			stmt = con.prepareStatement(sqlStmt);
			// The placeholder exists only in the join query, so binding must follow the same test.
			if (routeTransactionType_ID > 0) {
				stmt.setLong(1, routeTransactionType_ID);
			}
			rs = stmt.executeQuery();
			al = new ArrayList();
			while (rs.next()) {
				int index = 1;
				ReasonCode reasoncode = new ReasonCode(rs.getLong(index++));
				reasoncode.setCode(rs.getString(index++));
				// Adds the description to the reason code rather than replacing a list as the
				// other methods do.
				reasoncode.addDescription(new DescriptionObject('X', this.getSession().getCurrentLanguage(), rs.getString(index++)));

				al.add(reasoncode);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			try {
				DbUtils.close(rs, stmt);
			} catch (Exception ee) {
				ExceptionHandlerServer.handle(ee);
			}
		}
		return al;
	}

	/**
	 *  getting all trans type reason codes for RA
	 */
	@Override
	public ArrayList<TransactionTypeReasonDTO> getAllTransTypeReasonCodesForRA() throws ServerArchipelException
	{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<TransactionTypeReasonDTO> list = null;
		String sqlStatement = null;
		try {
			sqlStatement = "select t.routetransactiontype_id, t.reasoncode_id\n  from routetranstypereasoncode t";
			stmt = con.prepareStatement(sqlStatement);
			rs = stmt.executeQuery();
			// The fetch size only sets the starting capacity; the list grows as rows are added.
			list = new ArrayList<TransactionTypeReasonDTO>(rs.getFetchSize());
			while (rs.next()) {
				TransactionTypeReasonDTO ttDTO = new TransactionTypeReasonDTO();
				ttDTO.setTransactionType_ID(rs.getLong(1));
				ttDTO.setReasonCode_id(rs.getLong(2));
				list.add(ttDTO);
			}
			// The list is returned from inside the try; null is reached only when the catch
			// finishes without throwing.
			return list;
		} catch (SQLException sqle) {
			ExceptionHandlerServer.handle(sqle);
		} finally {
			// The close here is not wrapped in its own try, unlike in the other methods.
			DbUtils.close(rs, stmt);
		}
		return null;
	}
}
