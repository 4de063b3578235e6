/*
 * Reads and writes rows of PRICEINDEXHISTORY, where each row holds ten percentage values for one
 * price index from one start date on, keyed by PRICEINDEX_ID together with STARTDATE. The
 * constructor hands the insert, update and delete SQL to PDPOChild and sets LOAD, and the create,
 * store and remove callbacks bind values to statements the base class prepares. Read paths build
 * PriceIndexHistory objects whose ID is the parent price index ID, not a per-row key. Update
 * matches the row by its previous start date, so that date can itself be changed.
 */
package obvatia.dal.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.PriceIndexHistory;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Registered as a Spring repository; being final, changes to its SQL must be made here rather than
 * in a subclass.
 */
@Repository
public final class PDPriceIndexHistory extends PDPOChild<PriceIndexHistory> implements IPDPriceIndexHistory
{
	/**
	 * The SQL getters are static so they can be evaluated in the super call before the instance
	 * exists; LOAD must be set afterwards because it is a field of the base class.
	 */
	public PDPriceIndexHistory()
	{
		super(getSQLInsert(), getSQLUpdate(), getSQLDelete());
		LOAD = getSQLSelectOneRecord();
	}

	/**
	 * Runs the select-all query filtered by the criteria's WHERE clause, binding values only if a
	 * clause exists, and maps every row in the same column order as getInfoCollection.
	 */
	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException
	{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList al = null;
		try

		{
			String sqlStatement = getSQLSelectAll();
			String sqlWhere = getSQLWhere(sc);
			if (sqlWhere != null)
			{
				// The base query ends in "WHERE 0=0", which is always true, so the extra condition
				// can always be appended with AND.
				sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
			}
			stmt = con.prepareStatement(sqlStatement);
			if (sqlWhere != null)
			{
				// The criteria's values are bound only when a clause was produced, since without
				// one the statement has no placeholders.
				this.doBindVariables(stmt, sc);
			}

			rs = stmt.executeQuery();
			// getFetchSize is the driver's fetch hint, not the row count, so it only sets the
			// list's starting capacity.
			al = new ArrayList(rs.getFetchSize());

			while (rs.next())
			{
				long id = rs.getLong(1);
				int index = 1;

				// Column 1 was already read as the object's ID, so reading of the remaining fields
				// starts at column 2, STARTDATE.
				index++; // PRICEINDEX_ID;

				PriceIndexHistory priceIndexHistory = new PriceIndexHistory(id);

				priceIndexHistory.setDate(rs.getDate(index++)); // STARTDATE ;
				priceIndexHistory.setPercWashLog(rs.getDouble(index++)); // PERCWASHLOG;
				priceIndexHistory.setPercWashCog(rs.getDouble(index++)); // PERCWASHCOG;
				priceIndexHistory.setPercRent(rs.getDouble(index++)); // PERCRENT;
				priceIndexHistory.setPercSales(rs.getDouble(index++)); // PERCSALES;
				priceIndexHistory.setPercReplace(rs.getDouble(index++)); // PERCREPLACE;
				priceIndexHistory.setPercWeight(rs.getDouble(index++)); // PERCWEIGHT;
				priceIndexHistory.setPercEmblem(rs.getDouble(index++)); // PERCEMBLEM;
				priceIndexHistory.setPercRepair(rs.getDouble(index++)); // PERCREPAIR;
				priceIndexHistory.setPercInsurance(rs.getDouble(index++)); // PERCINSURANCE;
				priceIndexHistory.setPercSpecialCharge(rs.getDouble(index++)); // PERCSPECIALCHARGE;
				priceIndexHistory.setSystemUserID(rs.getLong(index++)); // SYSTEMUSER_ID;
				priceIndexHistory.setTimestamp(rs.getTimestamp(index++)); //TIMESTAMP;

				al.add(priceIndexHistory);
			}

		}
		catch (Exception e)
		{
			ExceptionHandlerServer.handle(e);
		}
		finally
		{
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * Reloads po in place from the single row matching its ID and date; both must be set before
	 * the call, because together they are the row key.
	 */
	@Override
	public void loadInfo(PriceIndexHistory po) throws ServerArchipelException
	{
		Connection conn = null;
		PreparedStatement stmt = null;
		long sysUserID = 0L;
		ResultSet rs = null;
		try
		{
			conn = Transaction.getConnection();

			stmt = conn.prepareStatement(LOAD);

			PriceIndexHistory priceIndexHistory = po;
			stmt.setLong(1, priceIndexHistory.getID());
			stmt.setDate(2, priceIndexHistory.getDate());
			rs = stmt.executeQuery();
			if (rs.next())
			{
				int index = 1;

				priceIndexHistory.setID(rs.getLong(index++));
				priceIndexHistory.setDate(rs.getDate(index++)); // STARTDATE ;
				priceIndexHistory.setPercWashLog(rs.getDouble(index++)); // PERCWASHLOG;
				priceIndexHistory.setPercWashCog(rs.getDouble(index++)); // PERCWASHCOG;
				priceIndexHistory.setPercRent(rs.getDouble(index++)); // PERCRENT;
				priceIndexHistory.setPercSales(rs.getDouble(index++)); // PERCSALES;
				priceIndexHistory.setPercReplace(rs.getDouble(index++)); // PERCREPLACE;
				priceIndexHistory.setPercWeight(rs.getDouble(index++)); // PERCWEIGHT;
				priceIndexHistory.setPercEmblem(rs.getDouble(index++)); // PERCEMBLEM;
				priceIndexHistory.setPercRepair(rs.getDouble(index++)); // PERCREPAIR;
				priceIndexHistory.setPercInsurance(rs.getDouble(index++)); // PERCINSURANCE;
				priceIndexHistory.setPercSpecialCharge(rs.getDouble(index++)); // PERCSPECIALCHARGE;
				priceIndexHistory.setSystemUserID(rs.getLong(index++)); // SYSTEMUSER_ID;
				priceIndexHistory.setTimestamp(rs.getTimestamp(index++)); //TIMESTAMP;
			}
			else
			{
				// A missing row is reported as an SQLException with the NO_DATA_FOUND code and
				// passed to the handler like any other failure.
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
		}
		catch(Exception ex)
		{
			ExceptionHandlerServer.handle(ex);
		}
		finally
		{
			DbUtils.close(rs, stmt);
		}
	}

	/**
	 * Binds one object to either the insert or the update statement and executes it. Create binds
	 * 1 parent ID, 2 start date, 3 to 12 percentages, 13 user, 14 timestamp. Update binds 1 to 10
	 * percentages, 11 new start date, 12 user, 13 timestamp, 14 parent ID, 15 match date. The
	 * order must follow the column order in getSQLInsert and getSQLUpdate.
	 */
	public long createOrStore(PreparedStatement stmt, long parentID, PersistentObject po, long sysUserID, boolean createOperation) throws Exception
	{
		long id = 0L;

		int index = 1;

		PriceIndexHistory priceIndexHistory = (PriceIndexHistory) po;

		if (createOperation)
		{
			// Only the insert lists the key columns first; the update sets no PRICEINDEX_ID and
			// places STARTDATE after the percentages.
			stmt.setLong(index++, parentID);
			stmt.setDate(index++, priceIndexHistory.getDate());
		}

		stmt.setDouble(index++, priceIndexHistory.getPercWashLog());
		stmt.setDouble(index++, priceIndexHistory.getPercWashCog());
		stmt.setDouble(index++, priceIndexHistory.getPercRent());
		stmt.setDouble(index++, priceIndexHistory.getPercSales());
		stmt.setDouble(index++, priceIndexHistory.getPercReplace());
		stmt.setDouble(index++, priceIndexHistory.getPercWeight());
		stmt.setDouble(index++, priceIndexHistory.getPercEmblem());
		stmt.setDouble(index++, priceIndexHistory.getPercRepair());
		stmt.setDouble(index++, priceIndexHistory.getPercInsurance());
		stmt.setDouble(index++, priceIndexHistory.getPercSpecialCharge());

		if (!createOperation)
		{
			// In update mode the current date fills "STARTDATE = ?", which writes a changed start
			// date into the row.
			stmt.setDate(index++, priceIndexHistory.getDate());
		}

		stmt.setLong(index++, sysUserID);
		// The stored timestamp is the current server time, not the object's own timestamp.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));

		if (!createOperation)
		{
			stmt.setLong(index++, parentID);
			// The WHERE date is the old date when one is set, so a row whose start date was edited
			// is still found under its previous key; with no old date the row is matched by its
			// current date.
			if (priceIndexHistory.getOldDate() == null)
			{
				stmt.setDate(index++, priceIndexHistory.getDate()); // where condition
			}
			else
			{
				stmt.setDate(index++, priceIndexHistory.getOldDate()); // where condition
			}
		}

		int rows = stmt.executeUpdate();

		// An update that matches no row raises NO_DATA_FOUND; an insert is not checked this way.
		if (!createOperation && rows == 0)
		{
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
		// The returned value is 0 in both modes, because the key comes from the parent ID and the
		// date rather than from a generated number.
		return id;
	}

	/**
	 * Returns every history row for one price index, unordered, with the same column-to-field
	 * mapping as getCollection.
	 */
	public ArrayList getInfoCollection(long priceIndexID) throws ServerArchipelException
	{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList al = null;
		try

		{
			String sqlStatement = "SELECT " + "PRICEINDEX_ID, " + "STARTDATE, " + "PERCWASHLOG, " + "PERCWASHCOG, " + "PERCRENT, " + "PERCSALES, " + "PERCREPLACE, " + "PERCWEIGHT, " + "PERCEMBLEM, " + "PERCREPAIR, " + "PERCINSURANCE, " + "PERCSPECIALCHARGE, " + "SYSTEMUSER_ID, " + "TIMESTAMP "
					+ "FROM PRICEINDEXHISTORY WHERE PRICEINDEX_ID = ?";

			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, priceIndexID);

			rs = stmt.executeQuery();
			al = new ArrayList(rs.getFetchSize());

			while (rs.next())
			{
				long id = rs.getLong(1);
				int index = 1;

				index++; // priceIndexID;

				PriceIndexHistory priceIndexHistory = new PriceIndexHistory(id);

				priceIndexHistory.setDate(rs.getDate(index++)); // STARTDATE ;
				priceIndexHistory.setPercWashLog(rs.getDouble(index++)); // PERCWASHLOG;
				priceIndexHistory.setPercWashCog(rs.getDouble(index++)); // PERCWASHCOG;
				priceIndexHistory.setPercRent(rs.getDouble(index++)); // PERCRENT;
				priceIndexHistory.setPercSales(rs.getDouble(index++)); // PERCSALES;
				priceIndexHistory.setPercReplace(rs.getDouble(index++)); // PERCREPLACE;
				priceIndexHistory.setPercWeight(rs.getDouble(index++)); // PERCWEIGHT;
				priceIndexHistory.setPercEmblem(rs.getDouble(index++)); // PERCEMBLEM;
				priceIndexHistory.setPercRepair(rs.getDouble(index++)); // PERCREPAIR;
				priceIndexHistory.setPercInsurance(rs.getDouble(index++)); // PERCINSURANCE;
				priceIndexHistory.setPercSpecialCharge(rs.getDouble(index++)); // PERCSPECIALCHARGE;
				priceIndexHistory.setSystemUserID(rs.getLong(index++)); // SYSTEMUSER_ID;
				priceIndexHistory.setTimestamp(rs.getTimestamp(index++)); //TIMESTAMP;

				al.add(priceIndexHistory);
			}

		}
		catch (Exception e)
		{
			ExceptionHandlerServer.handle(e);
		}
		finally
		{
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * Loading all children of a parent is the same query as getInfoCollection.
	 */
	@Override
	public ArrayList loadAll(long priceIndexID) throws ServerArchipelException
	{
		return getInfoCollection(priceIndexID);
	}

	@Override
	public long create(PreparedStatement stmt, long parentID, PriceIndexHistory po, long sysUserID) throws Exception
	{
		return createOrStore(stmt, parentID, po, sysUserID, true);
	}

	@Override
	public void store(PreparedStatement stmt, long parentID, PriceIndexHistory po, long sysUserID) throws Exception
	{
		createOrStore(stmt, parentID, po, sysUserID, false);
	}

	/**
	 * "WHERE 0=0" lets getCollection append criteria with a leading AND.
	 */
	private static String getSQLSelectAll()
	{
		return "select PRICEINDEX_ID, " + "STARTDATE, " + "PERCWASHLOG, " + "PERCWASHCOG,  " + "PERCRENT, " + "PERCSALES, " + "PERCREPLACE, " + "PERCWEIGHT, " + "PERCEMBLEM, " + "PERCREPAIR, " + "PERCINSURANCE, " + "PERCSPECIALCHARGE, " + "SYSTEMUSER_ID, " + "TIMESTAMP " + "from PRICEINDEXHISTORY "
				+ " WHERE 0=0 ";
	}

	private static String getSQLSelectOneRecord()
	{
		return "select PRICEINDEX_ID, " + "STARTDATE, " + "PERCWASHLOG, " + "PERCWASHCOG, " + "PERCRENT, " + "PERCSALES, " + "PERCREPLACE, " + "PERCWEIGHT, " + "PERCEMBLEM, " + "PERCREPAIR, " + "PERCINSURANCE, " + "PERCSPECIALCHARGE, " + "SYSTEMUSER_ID, " + "TIMESTAMP " + "from PRICEINDEXHISTORY "
				+ "where PRICEINDEX_ID = ? and STARTDATE = ?";
	}

	private static String getSQLInsert()
	{
		// The 14 passed to getParams equals the number of listed columns, and createOrStore binds
		// exactly 14 values in create mode.
		return "insert into PRICEINDEXHISTORY (" + "PRICEINDEX_ID, " + "STARTDATE, " + "PERCWASHLOG, " + "PERCWASHCOG, " + "PERCRENT, " + "PERCSALES, " + "PERCREPLACE, " + "PERCWEIGHT, " + "PERCEMBLEM, " + "PERCREPAIR, " + "PERCINSURANCE, " + "PERCSPECIALCHARGE, " + "SYSTEMUSER_ID, " + "TIMESTAMP "
				+ ") values ( " + getParams(14) + " )";
	}

	private static String getSQLUpdate()
	{
		// STARTDATE appears both in SET and in WHERE, which is what allows the start date to be
		// changed by an update.
		return "update PRICEINDEXHISTORY set " + "PERCWASHLOG = ?, " + "PERCWASHCOG = ?, " + "PERCRENT = ?, " + "PERCSALES = ?, " + "PERCREPLACE = ?, " + "PERCWEIGHT = ?, " + "PERCEMBLEM = ?, " + "PERCREPAIR = ?, "
				+ "PERCINSURANCE = ?, " + "PERCSPECIALCHARGE = ?, " + "STARTDATE = ?, " + "SYSTEMUSER_ID = ?, " + "TIMESTAMP = ? "
				+ " where PRICEINDEX_ID = ? and STARTDATE = ? ";
	}

	private static String getSQLDelete()
	{
		return "delete from PRICEINDEXHISTORY where PRICEINDEX_ID = ? and STARTDATE = ? ";
	}

	private static String getLockAndGetUpdateInfo()
	{
		// FOR UPDATE locks the matched row within the current transaction while its user and
		// timestamp are read.
		return "select SYSTEMUSER_ID, TIMESTAMP from PRICEINDEXHISTORY where PRICEINDEX_ID = ? and STARTDATE = ? for update ";
	}

	@Override
	protected long getParentID(PersistentObject po)
	{
		PriceIndexHistory obj = (PriceIndexHistory) po;
		return obj.getPriceIndex().getID();
	}

	@Override
	protected String getErrorMessage(PersistentObject po)
	{
		PriceIndexHistory obj = (PriceIndexHistory) po;
		return "PriceIndexHistory " + obj.getID();
	}

//Delete

	@Override
	protected void remove(PreparedStatement stmt, long parentID, PriceIndexHistory po) throws SQLException
	{
		// Rows are deleted by price index ID and start date, so the object's date must match the
		// stored row.
		stmt.setLong(1, po.getID());

		stmt.setDate(2, po.getDate());

		int result = stmt.executeUpdate();
		// A delete affecting no rows is treated as NO_DATA_FOUND.
		if (result < 1)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	@Override
	public String getDBColumnByProperty(String property)
	{
		return property;
	}
}
