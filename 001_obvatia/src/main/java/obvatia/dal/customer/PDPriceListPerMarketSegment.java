/*
 * Persists price-list assignments for a market segment: each row links a currency, a price type,
 * an optional general price list and a priority to one market segment. The constructor passes
 * insert, update and delete SQL to PDPOChild and sets LOAD. loadAll reads all rows of a segment,
 * adding currency and general price list codes through joins. load refreshes one object by its ID,
 * and create and store share createOrStore, which draws a new ID from the table's sequence when
 * inserting.
 */
package obvatia.dal.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.GeneralPriceList;
import obvatia.bl.customer.MarketSegment;
import obvatia.bl.customer.PriceListPerMarketSegment;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

@Repository
public final class PDPriceListPerMarketSegment extends PDPOChild<PriceListPerMarketSegment> implements IPDPriceListPerMarketSegment
{

	public PDPriceListPerMarketSegment()
	{

		// The insert takes the ID first and 8 placeholders; the update sets seven columns and
		// takes the ID as its eighth parameter, which is the order createOrStore binds in.
		super("insert into PRICELISTPERMARKETSEGMENT " + "(pricelistpermarketsegment_id, " + "currency_id, " + "marketsegment_id, " + "pricetype, " + "generalpricelist_id, " + "priority, " + "systemuser_id, " + "timestamp" + ") values (" + getParams(8)
				+ ")", "update PRICELISTPERMARKETSEGMENT set " + "currency_id = ?, " + "marketsegment_id = ?, " + "pricetype = ?, " + "generalpricelist_id = ?, " + "priority = ?, " + "systemuser_id = ?, " + "timestamp = ? "
				+ "where pricelistpermarketsegment_id = ? ", "delete from PRICELISTPERMARKETSEGMENT where " + "pricelistpermarketsegment_id = ? ");
		// LOAD selects by the row ID only, so load needs just the object's ID.
		LOAD = "select pricelistpermarketsegment_id, " + "currency_id, " + "marketsegment_id, " + "pricetype, " + "generalpricelist_id, " + "priority, " + "systemuser_id, " + "timestamp " + "from PRICELISTPERMARKETSEGMENT " + "where pricelistpermarketsegment_id = ? ";
	}

	/**
	 * Reads every assignment of the market segment given as parentID, ordered by currency code and
	 * then price type.
	 */
	@Override
	public ArrayList loadAll(long parentID) throws ServerArchipelException
	{
		Connection con = Transaction.getConnection();
		PreparedStatement stmtLoadAll = null;
		ResultSet rs = null;
		ArrayList al = null;
		try

		{
			String loadAll = "SELECT " + "A.PRICELISTPERMARKETSEGMENT_ID, " + "A.CURRENCY_ID, " + "A.MARKETSEGMENT_ID, " + "A.PRICETYPE,  " + "A.GENERALPRICELIST_ID, " + "A.PRIORITY, " + "A.SYSTEMUSER_ID, " + "A.TIMESTAMP,  " + "CURRENCY.CODE, "
					+ "GENERALPRICELIST.CODE, " + "GENERALPRICELIST.DESCRIPTION " + "FROM " + "PRICELISTPERMARKETSEGMENT A  " + "left outer join  " + "GENERALPRICELIST on A.GENERALPRICELIST_ID = GENERALPRICELIST.GENERALPRICELIST_ID  , " + "CURRENCY "
					+ "WHERE A.CURRENCY_ID = CURRENCY.CURRENCY_ID " + "AND A.MARKETSEGMENT_ID = ? " + "ORDER BY " + "CURRENCY.CODE, " + "A.PRICETYPE ";

			stmtLoadAll = con.prepareStatement(loadAll);
			stmtLoadAll.setLong(1, parentID);
			rs = stmtLoadAll.executeQuery();
			al = new ArrayList(rs.getFetchSize());
			// One MarketSegment object, holding only the ID, is shared by every row returned.
			MarketSegment ms = new MarketSegment(parentID);
			while (rs.next())
			{
				long id = rs.getLong(1);
				PriceListPerMarketSegment priceListPerMarketSegment = new PriceListPerMarketSegment(id);
				priceListPerMarketSegment.setDbFlag('X');
				priceListPerMarketSegment.setCurrency(new Currency(rs.getLong(2))); // CURRENCY_ID;
				priceListPerMarketSegment.setMarketSegment(ms); // MARKETSEGMENT_ID;
				priceListPerMarketSegment.setPriceType(rs.getShort(4)); // PRICETYPE;

				long gplID = rs.getLong(5); // GENERALPRICELIST_ID;
				// wasNull refers to the most recent read, so it must come straight after
				// getLong(5); a NULL ID is read as 0, and only this check tells the two apart.
				if (rs.wasNull() == true)
				{
					priceListPerMarketSegment.setGeneralPriceList(null);
				}
				else
				{
					GeneralPriceList gpl = new GeneralPriceList(gplID);
					gpl.setCode(rs.getString(10));
					gpl.setDescription(rs.getString(11));
					priceListPerMarketSegment.setGeneralPriceList(gpl);
				}
				// The currency code comes from column 9 of the join and is set on the Currency
				// built from column 2.
				priceListPerMarketSegment.getCurrency().setCode(rs.getString(9));
				priceListPerMarketSegment.setPriority(rs.getShort(6)); // PRIORITY;
				priceListPerMarketSegment.setSystemUserID(rs.getLong(7)); // SYSTEMUSER_ID;
				priceListPerMarketSegment.setTimestamp(rs.getTimestamp(8)); //TIMESTAMP;

				al.add(priceListPerMarketSegment);
			}

		}
		catch (Exception e)
		{
			ExceptionHandlerServer.handle(e);
		}
		finally
		{
			try
			{
				// The result set is closed through DbUtils and the statement directly, and a
				// failure while closing also goes to the handler.
				DbUtils.close(rs);
				if (stmtLoadAll != null)
					stmtLoadAll.close();
			}
			catch (Exception ee)
			{
				ExceptionHandlerServer.handle(ee);
			}
		}
		return al;
	}

	/**
	 * Refreshes po by its ID; the currency and general price list are set as ID-only objects
	 * without codes, and the market segment is not set.
	 */
	@Override
	public void load(PriceListPerMarketSegment po) throws ServerArchipelException
	{
		Connection conn = null;
		PreparedStatement stmt = null;
		long sysUserID = 0L;
		ResultSet rs = null;
		try
		{
			conn = Transaction.getConnection();

			stmt = conn.prepareStatement(LOAD);

			PriceListPerMarketSegment priceListPerMarketSegment = po;
			stmt.setLong(1, priceListPerMarketSegment.getID());
			rs = stmt.executeQuery();
			if (rs.next())
			{
				priceListPerMarketSegment.setCurrency(new Currency(rs.getLong(2))); // CURRENCY_ID;
				priceListPerMarketSegment.setPriceType(rs.getShort(4)); // PRICETYPE;

				long id5 = rs.getLong(5); // GENERALPRICELIST_ID;
				if (rs.wasNull() == true)
					priceListPerMarketSegment.setGeneralPriceList(null);
				else
					priceListPerMarketSegment.setGeneralPriceList(new GeneralPriceList(id5));

				priceListPerMarketSegment.setPriority(rs.getShort(6)); // PRIORITY;
				priceListPerMarketSegment.setSystemUserID(rs.getLong(7)); // SYSTEMUSER_ID;
				priceListPerMarketSegment.setTimestamp(rs.getTimestamp(8)); //TIMESTAMP;
			}
			else
			{
				// No matching row raises NO_DATA_FOUND, which is passed to the handler.
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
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
	}

	/**
	 * Binds and executes the insert or update. Create binds 1 new ID, 2 currency, 3 parentID as
	 * market segment, 4 price type, 5 general price list or NULL, 6 priority, 7 user, 8 timestamp;
	 * update binds the same values from currency on as 1 to 7, with the row ID as 8.
	 */
	public long createOrStore(PreparedStatement stmt, long parentID, PersistentObject po, long sysUserID, boolean createOperation) throws SQLException
	{

		long id = 0;
		int index = 1;

		PriceListPerMarketSegment priceListPerMarketSegment = (PriceListPerMarketSegment) po;

		if (createOperation)
		{
			// pricelistpermarketsegment_id
			try
			{
				// The new ID is drawn from the table's next ID on the current transaction's
				// connection, and any failure is turned into an SQLException with a message from
				// the resource bundle.
				id = this.getTableNextID(Transaction.getConnection(), "PRICELISTPERMARKETSEGMENT");
			}
			catch (Exception ex)
			{
				throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
			}
			stmt.setLong(index++, id);
			// The new ID is also written back to po, so the caller's object holds its key after
			// the insert.
			po.setID(id);

		}

		//currency_id;
		stmt.setLong(index++, priceListPerMarketSegment.getCurrency().getID());
		//marketsegment_id;
		stmt.setLong(index++, parentID);
		//pricetype;
		stmt.setShort(index++, priceListPerMarketSegment.getPriceType());
		//generalpricelist_id;
		if (priceListPerMarketSegment.getGeneralPriceList() == null)
		{
			// With no general price list the column is set to SQL NULL, which loadAll and load
			// read back as a null reference.
			stmt.setNull(index++, Types.NUMERIC);
		}
		else
		{
			stmt.setLong(index++, priceListPerMarketSegment.getGeneralPriceList().getID());
		}
		//priority;
		stmt.setShort(index++, priceListPerMarketSegment.getPriority());
		//systemuser_id;
		stmt.setLong(index++, sysUserID);
		//timestamp;
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		if (!createOperation)
		{
			// pricelistpermarketsegment_id
			stmt.setLong(index++, po.getID());
		}

		int rows = stmt.executeUpdate();

		if (!createOperation)
		{
			// An update that changes no row raises NO_DATA_FOUND.
			if (rows == 0)
			{
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
		}

		// The result is the new ID on create and 0 on store.
		return id;

	}

	@Override
	public long create(PreparedStatement stmt, long parentID, PriceListPerMarketSegment po, long sysUserID) throws SQLException
	{
		return createOrStore(stmt, parentID, po, sysUserID, true);
	}

	@Override
	public void store(PreparedStatement stmt, long parentID, PriceListPerMarketSegment po, long sysUserID) throws SQLException
	{
		createOrStore(stmt, parentID, po, sysUserID, false);
	}

	@Override
	public long getParentID(PersistentObject po)
	{
		PriceListPerMarketSegment priceListPerMarketSegment = (PriceListPerMarketSegment) po;
		// The parent key is the ID of the object's market segment, so that segment must be set
		// before this is called.
		return priceListPerMarketSegment.getMarketSegment().getID();
	}

	@Override
	public String getErrorMessage(PersistentObject po)
	{
		PriceListPerMarketSegment priceListPerMarketSegment = (PriceListPerMarketSegment) po;
		return ("formatted message here");
	}

}
