/*
 * Reads and writes stock-location rows in the ACTIVESTOCKLOCATION table over JDBC, on top of the
 * PersistenceDelegate base. The constructor fills the inherited statement fields with SQL for
 * insert, update, delete, single-row select and a row lock. createOrStore and loadInfo bind or
 * read columns in exactly the order those SQL strings list them. Each location's day and
 * delivery-scheme children are loaded and saved through genericLoadAll and genericStoreAll, keyed
 * by the location ID. getCollection and getAvailableActiveStockLocation build their own queries on
 * the Transaction connection and pass any failure to ExceptionHandlerServer.handle.
 */
package obvatia.dal.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.scan.ActiveStockLocation;
import obvatia.bl.scan.ActiveStockLocationDay;
import obvatia.bl.scan.ActiveStockLocationDelScheme;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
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

@Repository
public final class PDActiveStockLocation extends PersistenceDelegate<ActiveStockLocation> implements IPDActiveStockLocation {

	/**
	 * The SQL strings are built once per instance and stored in fields inherited from
	 * PersistenceDelegate.
	 */
	public PDActiveStockLocation () {
		CREATE = getSQLInsert ();
		STORE = getSQLUpdate ();
		REMOVE = getSQLDelete ();
		LOAD =  getSQLSelectOneRecord ();
		LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo ();
	}


	/**
	 * Builds the list query from the criteria, then fills each location together with its days and
	 * delivery schemes.
	 */
	@Override
	public ArrayList<ActiveStockLocation> getCollection (SelectionCriteria sc) throws ServerArchipelException {

		Connection con = Transaction.getConnection ();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<ActiveStockLocation> al = null;
		try {

			//remove the loadDays and loadDeliverySchemes conditions before building the WHERE clause
			if (sc != null) {
				// Neither property has a mapping in getDBColumnByProperty, so they are removed
				// first; this changes the caller's SelectionCriteria object.
				SelectionCriteria.ConditionObject co = sc.getConditionForField ("loadDays");
				if (co != null) 
					sc.removeCondition (co);
				co = sc.getConditionForField ("loadDeliverySchemes");
				if (co != null) 
					sc.removeCondition (co);
			}


			// The base query ends in "where 0=0", so extra conditions can always be appended with
			// " AND ".
			String sqlStatement = getSQLSelectAll ();
			String sqlWhere = getSQLWhere (sc);

			if (sqlWhere != null)
				sqlStatement = sqlStatement.concat (" AND " + sqlWhere);
			sqlStatement = sqlStatement.concat (" ORDER BY SECTION, LOCATION ");
			stmt = con.prepareStatement (sqlStatement);

			// Values are bound only when a WHERE fragment was produced, because only then does the
			// statement contain placeholders.
			if (sqlWhere != null)
				doBindVariables (stmt, sc);

			rs = stmt.executeQuery ();

			// The fetch size is only a capacity hint, not the row count; the list still grows as
			// needed.
			al = new ArrayList<ActiveStockLocation>(rs.getFetchSize ());
			while (rs.next ()) {
				int index = 1;
				// Columns are read by position, so this order must match the select list in
				// getSQLSelectAll.
				ActiveStockLocation activestocklocation = new ActiveStockLocation (rs.getLong (index++));

				activestocklocation.setBusinessUnit (new BusinessUnit (rs.getLong (index++)));
				activestocklocation.setSection (rs.getString (index++));
				activestocklocation.setLocation (rs.getString (index++));
				activestocklocation.setUniqueID (rs.getString (index++));
				activestocklocation.setPriority (rs.getInt (index++));
				// Only the exact string "Y" gives true; "N", any other value and NULL all give
				// false.
				activestocklocation.setActive ("Y".equals (rs.getString (index++)));
				activestocklocation.setMaximumLength (rs.getDouble (index++));
				activestocklocation.setMaximumWidth (rs.getDouble (index++));
				activestocklocation.setMultipleStorageAllowed ("Y".equals (rs.getString (index++)));
				activestocklocation.setMultipleCustomersAllowed ("Y".equals (rs.getString (index++)));
				activestocklocation.setMultipleProductSizeAllowed ("Y".equals (rs.getString (index++)));
				activestocklocation.setSystemUserID (rs.getLong (index++));
				activestocklocation.setTimestamp (rs.getTimestamp (index++));
				//FILL Days and Schemes
				activestocklocation.setAllDays (genericLoadAll (activestocklocation.getID (), ActiveStockLocationDay.class));
				activestocklocation.setAllDelSchemes (genericLoadAll (activestocklocation.getID (), ActiveStockLocationDelScheme.class));

				al.add (activestocklocation);
			}

		}
		catch (Exception e) {
			// If handle returns instead of throwing, the method returns al, which is null when the
			// failure came before the list was created.
			ExceptionHandlerServer.handle (e);
		}
		finally {
			DbUtils.close (rs, stmt);
		}
		return al;
	}

	/**
	 * Expects stmt to select one row by ID as its only parameter, with columns in the same order
	 * as getSQLSelectOneRecord.
	 */
	public void loadInfo (PreparedStatement stmt, ActiveStockLocation po) throws Exception {
		int index = 1;
		ResultSet rs = null;

		try {

			ActiveStockLocation activestocklocation = po;
			stmt.setLong (1 , activestocklocation.getID ());
			rs = stmt.executeQuery ();

			if (!rs.next ()) {
				// A missing row is reported as an SQLException with NO_DATA_FOUND as the vendor
				// code, which the exception handling can recognise.
				throw new SQLException ("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			// Column 1 is the ID, which the object already holds.
			index = 2;// to skip id field

			activestocklocation.setBusinessUnit (new BusinessUnit (rs.getLong (index++)));
			activestocklocation.setSection (rs.getString (index++));
			activestocklocation.setLocation (rs.getString (index++));
			activestocklocation.setUniqueID (rs.getString (index++));
			activestocklocation.setPriority (rs.getInt (index++));
			activestocklocation.setActive ("Y".equals (rs.getString (index++)));
			activestocklocation.setMaximumLength (rs.getDouble (index++));
			activestocklocation.setMaximumWidth (rs.getDouble (index++));
			activestocklocation.setMultipleStorageAllowed ("Y".equals (rs.getString (index++)));
			activestocklocation.setMultipleCustomersAllowed ("Y".equals (rs.getString (index++)));
			activestocklocation.setMultipleProductSizeAllowed ("Y".equals (rs.getString (index++)));
			activestocklocation.setSystemUserID (rs.getLong (index++));
			activestocklocation.setTimestamp (rs.getTimestamp (index++));
		} 
		finally {
			DbUtils.close (rs);
		}
	}

	/**
	 * loadInfo leaves the business unit as a shell carrying only its ID; this call fills it in,
	 * along with the days and delivery schemes.
	 */
	public void loadDetails (ActiveStockLocation po) throws ServerArchipelException {
		ActiveStockLocation activestocklocation = po;

		activestocklocation.setAllDays (genericLoadAll (activestocklocation.getID (), ActiveStockLocationDay.class));
		activestocklocation.setAllDelSchemes (genericLoadAll (activestocklocation.getID (), ActiveStockLocationDelScheme.class));

		genericLoadInfo (activestocklocation.getBusinessUnit ());
	}

	/**
	 * Placeholders shift with the operation. On insert, the ID is 1 and the thirteen data columns
	 * are 2 to 14. On update, the data columns are 1 to 13 and the ID in the WHERE clause is 14.
	 */
	public long createOrStore (PreparedStatement stmt, PersistentObject po, long sysUserID, boolean createOperation)  throws Exception{
		long id = 0;
		int index =1;

		ActiveStockLocation activestocklocation = (ActiveStockLocation)po;

		if (createOperation) {
			try {
				// Any failure to get the next ID becomes an SQLException carrying only the
				// resource message; the original cause is dropped.
				id = getTableNextID (Transaction.getConnection (), "ACTIVESTOCKLOCATION");
			}
			catch (Exception ex) {
				throw new SQLException (getResourceBundle ().getString ("msgFail_to_get_nextID"));
			}
			// The new ID is set on the object before the insert runs, so the object keeps it even
			// if executeUpdate then fails.
			activestocklocation.setID (id);
			stmt.setLong (1, activestocklocation.getID ());
			index++;
		}
		// A missing business unit is written as SQL NULL instead of failing on getID.
		if (activestocklocation.getBusinessUnit () == null) stmt.setNull (index, java.sql.Types.NUMERIC); else stmt.setLong (index, activestocklocation.getBusinessUnit ().getID ());
		index++;
		stmt.setString (index++, activestocklocation.getSection ());
		stmt.setString (index++, activestocklocation.getLocation ());
		stmt.setString (index++, activestocklocation.getUniqueID ());
		stmt.setInt (index++, activestocklocation.getPriority ());
		stmt.setString (index++, activestocklocation.isActive () ? "Y" : "N");
		stmt.setDouble (index++, activestocklocation.getMaximumLength ());
		stmt.setDouble (index++, activestocklocation.getMaximumWidth ());
		stmt.setString (index++, activestocklocation.isMultipleStorageAllowed () ? "Y" : "N");
		stmt.setString (index++, activestocklocation.isMultipleCustomersAllowed () ? "Y" : "N");
		stmt.setString (index++, activestocklocation.isMultipleProductSizeAllowed () ? "Y" : "N");
		stmt.setLong (index++, sysUserID);
		// The stored timestamp is always the server's current time, not the value held by the
		// object.
		stmt.setTimestamp (index++, new java.sql.Timestamp (System.currentTimeMillis ()));
		if (!createOperation)
			stmt.setLong (index++, po.getID ());
		int rows = stmt.executeUpdate ();
		// Only updates check the row count. Zero rows means the ID no longer exists and raises
		// NO_DATA_FOUND. The method returns the new ID for inserts and 0 for updates.
		if (!createOperation && rows == 0) {
			throw new SQLException ("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
		return id;
	}

	public long create (PreparedStatement stmt, ActiveStockLocation po, long sysUserID) throws Exception {
		return createOrStore (stmt, po, sysUserID, true);
	}

	public void store (PreparedStatement stmt, ActiveStockLocation po, long sysUserID) throws Exception {
		createOrStore (stmt, po, sysUserID, false);
	}

	/**
	 * Children are written after the parent row, using the parent's ID as their key.
	 */
	@Override
	protected void actionsAfterStorePO (ActiveStockLocation obj) throws ServerArchipelException {

		ActiveStockLocation activestocklocation = obj;
		genericStoreAll (activestocklocation.getID (), activestocklocation.getAllDays ());
		genericStoreAll (activestocklocation.getID (), activestocklocation.getAllDelSchemes ());
	}

	/**
	 * The ID used here was assigned in createOrStore just before the insert.
	 */
	@Override
	protected void actionsAfterCreatePO (ActiveStockLocation obj) throws ServerArchipelException {

		ActiveStockLocation activestocklocation = obj;
		genericStoreAll (activestocklocation.getID (), activestocklocation.getAllDays ());
		genericStoreAll (activestocklocation.getID (), activestocklocation.getAllDelSchemes ()); 
	}

	/**
	 * Column order here drives the positional reads in getCollection.
	 */
	private static String getSQLSelectAll () {
		return 
			"select ACTIVESTOCKLOCATION_ID, BUSINESSUNIT_ID, SECTION, LOCATION, UNIQUEID, " +
				"PRIORITY, ACTIVE, MAXIMUMLENGTH, MAXIMUMWIDTH, MULTIPLESTORAGEALLOWED, " +
				"MULTIPLECUSTOMERSALLOWED, MULTIPLEPRODUCTSIZEALLOWED, SYSTEMUSER_ID, TIMESTAMP " +
				"from ACTIVESTOCKLOCATION " +
				"where 0=0";
	}

	private static String getSQLSelectOneRecord () {
		return 
			"select ACTIVESTOCKLOCATION_ID, BUSINESSUNIT_ID, SECTION, LOCATION, UNIQUEID, " +
				"PRIORITY, ACTIVE, MAXIMUMLENGTH, MAXIMUMWIDTH, MULTIPLESTORAGEALLOWED, " +
				"MULTIPLECUSTOMERSALLOWED, MULTIPLEPRODUCTSIZEALLOWED, SYSTEMUSER_ID, TIMESTAMP " +
				"from ACTIVESTOCKLOCATION " +
				"where ACTIVESTOCKLOCATION_ID = ?";
	}

	/**
	 * Fourteen placeholders, one per listed column, filled by createOrStore with the ID first.
	 */
	private static String getSQLInsert () {
		return 
			"insert into ACTIVESTOCKLOCATION " +
				"(ACTIVESTOCKLOCATION_ID, BUSINESSUNIT_ID, SECTION, LOCATION, UNIQUEID, " +
				"PRIORITY, ACTIVE, MAXIMUMLENGTH, MAXIMUMWIDTH, MULTIPLESTORAGEALLOWED, " +
				"MULTIPLECUSTOMERSALLOWED, MULTIPLEPRODUCTSIZEALLOWED, SYSTEMUSER_ID, TIMESTAMP ) " +
				"values ( " + getParams (14) + " )";
	}

	/**
	 * The ID is the last placeholder, matching the extra bind at the end of createOrStore.
	 */
	private static String getSQLUpdate () {
		return 
			"update ACTIVESTOCKLOCATION " +
				"set BUSINESSUNIT_ID = ?, SECTION = ?, LOCATION = ?, UNIQUEID = ?, " +
				"PRIORITY = ?, ACTIVE = ?, MAXIMUMLENGTH = ?, MAXIMUMWIDTH = ?, " +
				"MULTIPLESTORAGEALLOWED = ?, MULTIPLECUSTOMERSALLOWED = ?, MULTIPLEPRODUCTSIZEALLOWED = ?, " +
				"SYSTEMUSER_ID = ?, TIMESTAMP = ?  where ACTIVESTOCKLOCATION_ID = ? ";
	}


	private static String getSQLDelete () {
		return 
			"delete from ACTIVESTOCKLOCATION where ACTIVESTOCKLOCATION_ID = ? ";
	}

	/**
	 * "for update" locks the row until the transaction ends, while returning the last user and
	 * timestamp.
	 */
	private static String getLockAndGetUpdateInfo () {
		return 
			"select SYSTEMUSER_ID, TIMESTAMP " +
				"from ACTIVESTOCKLOCATION " +
				"where ACTIVESTOCKLOCATION_ID = ? for update ";
	}

	/**
	 * Only these five property names are supported; any other name, including loadDays and
	 * loadDeliverySchemes, throws IllegalArgumentException.
	 */
	public String getDBColumnByProperty (String property) {

		if(property.equals("businessUnit"))
			return "ACTIVESTOCKLOCATION.BUSINESSUNIT_ID";

		else if(property.equals("section"))
			return "ACTIVESTOCKLOCATION.SECTION";

		else if(property.equals("active"))
			return "ACTIVESTOCKLOCATION.ACTIVE";

		else if(property.equals("uniqueID"))
			return "ACTIVESTOCKLOCATION.UNIQUEID";

		else if(property.equals("id"))
			return "ACTIVESTOCKLOCATION.ACTIVESTOCKLOCATION_ID";

		else
			throw new IllegalArgumentException ("Wrong property : " +property);
	}

	/**
	 * Returns the first fitting active location by priority, section and location, fully loaded,
	 * or null when none fits.
	 */
	@Override
	public ActiveStockLocation getAvailableActiveStockLocation(long businessUnitID, long customerID, long productID,
															   long sizeID, int width, int length, String schemes, String days) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// An empty string means no IDs. Otherwise the text is parsed, so "(3,5)" gives two
			// IDs. A null argument fails here and goes to the exception handler.
			long[] schemeIDs = schemes.equals("") ? new long[0] : parseIdList(schemes);
			long[] dayIDs = days.equals("") ? new long[0] : parseIdList(days);
			// A location qualifies if it allows multiple storage or holds no items, allows
			// multiple customers or holds only this customer's items, and allows multiple product
			// sizes or holds only this product and size. Its maximums must also be strictly larger
			// than the requested size. A location with no scheme or day rows always matches that
			// filter; otherwise one of its rows must be in the given list. The joins can return a
			// location more than once, but only the first row is read.
			String sqlStatement = "select a.activestocklocation_id " +
					"from activestocklocation a " +
					"left  outer join activestocklocationdelscheme a2 on a.activestocklocation_id = a2.activestocklocation_id " +
					"left outer join  activestocklocationday a3 on a.activestocklocation_id = a3.activestocklocation_id " +
					"where a.businessunit_id = ? and a.active = 'Y' " +
					"and " +
					"(((a.multiplestorageallowed = 'N') and " +
					"  not exists (select * from uniqueitem b where b.activestocklocation_id = a.activestocklocation_id)) " +
					"  or (a.multiplestorageallowed = 'Y')) " +
					"and ((a.multiplecustomersallowed = 'Y') or " +
					"     ((a.multiplecustomersallowed = 'N') and not exists " +
					"     (select * from uniqueitem c where c.activestocklocation_id = a.activestocklocation_id and c.relatedcustomer_id <> ?))) " +
					"and ((a.multipleproductsizeallowed = 'Y') or " +
					"     ((a.multipleproductsizeallowed = 'N') and not exists " +
					"      (select * from uniqueitem d where d.activestocklocation_id = a.activestocklocation_id and (d.product_id <> ? or " +
					"        d.sizedefinition_id <> ?)))) " +
					"and a.maximumlength > ? and a.maximumwidth > ? " +
					 (schemes.equals("")? " and nvl(a2.deliveryscheme_id, 0) = 0 " : "and (a2.deliveryscheme_id in ( " + getParams (schemeIDs.length) + " ) or nvl(a2.deliveryscheme_id, 0) = 0)") +
					 (days.equals("") ? " and nvl(a3.day_id, 0) = 0 " : "and (a3.day_id in ( " + getParams (dayIDs.length) + " ) or nvl(a3.day_id, 0) = 0)") +
					"order by a.priority,a.section,a.location ";
			stmt = con.prepareStatement (sqlStatement);
			stmt.setLong(1, businessUnitID);
			stmt.setLong(2, customerID);
			stmt.setLong(3, productID);
			stmt.setLong(4, sizeID);
			// The SQL compares maximumlength before maximumwidth, so length goes to placeholder 5
			// and width to 6, the reverse of the parameter order.
			stmt.setInt(5, length);
			stmt.setInt(6, width);
			// Scheme IDs are bound before day IDs, matching their order in the SQL. For schemes
			// "(3,5)" and days "", the binds are 3 at index 7 and 5 at index 8, for eight
			// placeholders in all.
			int index = 7;
			for (long schemeID : schemeIDs)
				stmt.setLong(index++, schemeID);
			for (long dayID : dayIDs)
				stmt.setLong(index++, dayID);
			rs = stmt.executeQuery ();

			if (!rs.next())
				return null;

			ActiveStockLocation activeStockLocation = new ActiveStockLocation(rs.getLong(1));
			// The query returns only the ID, so the inherited load fills in the remaining fields.
			load(activeStockLocation);
			return activeStockLocation;
		}
		catch (Exception e) {
			ExceptionHandlerServer.handle (e);
		}
		finally {
			DbUtils.close (rs, stmt);
		}

		// Reached only when the exception handler returns instead of throwing.
		return null;
	}

	/**
	 * Accepts comma-separated IDs with optional surrounding parentheses and spaces: " (3, 5) "
	 * gives {3, 5} and "7" gives {7}. An empty part, as in "3,,5", or a non-numeric one throws
	 * NumberFormatException.
	 */
	private static long[] parseIdList (String list) {
		String body = list.trim ();
		if (body.startsWith ("(") && body.endsWith (")"))
			body = body.substring (1, body.length () - 1);
		String[] parts = body.split (",");
		long[] ids = new long[parts.length];
		for (int i = 0; i < parts.length; i++)
			ids[i] = Long.parseLong (parts[i].trim ());
		return ids;
	}
}
