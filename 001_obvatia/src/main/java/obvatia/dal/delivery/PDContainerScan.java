/*
 * Stores and queries container scan rows in the CONTAINERSCAN table. The constructor fills the
 * inherited statement fields from the static SQL builders. loadInfo and createOrStore bind and
 * read those statements by column position. getCollection runs a wider joined query that fills
 * each scan's linked business unit, stay, container type, transaction type and customer data. The
 * remaining queries follow one container's scans, found by primary ID and ordered by scan
 * timestamp, to read its latest scan, find the scan after a given time, rewrite a previous-stay
 * link and count a customer's scans. Each method takes its connection from Transaction and closes
 * only the result set and statement it opened, never the connection.
 */
package obvatia.dal.delivery;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.delivery.ContainerScan;
import obvatia.bl.delivery.ContainerType;
import obvatia.bl.garment.Stay;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.scan.TransactionType;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

@Repository
public final class PDContainerScan extends PersistenceDelegate<ContainerScan> implements IPDContainerScan {
	/**
	 * The placeholder and column order in each stored text is a positional contract with
	 * createOrStore and loadInfo, so a column added to one must be added in the same place in the
	 * other.
	 */
	public PDContainerScan() {
		CREATE = getSQLInsert();
		STORE = getSQLUpdate();
		REMOVE = getSQLDelete();
		LOAD = getSQLSelectOneRecord();
		LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();
	}

	/**
	 * Maps each joined row to a ContainerScan with its linked objects partly filled, newest scan
	 * first, ties broken by descending ID.
	 */
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList al = null;
		try {
			String sqlStatement = getSQLSelectAll();

			// getSQLSelectAll already ends inside a where clause, so criteria are appended with
			// AND; a null from getSQLWhere means no filter and no criteria binds.
			String sqlWhere = getSQLWhere(sc);
			if (sqlWhere != null) {
				sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
			}
			sqlStatement = sqlStatement.concat(" order by SCANTIMESTAMP desc, CONTAINERSCAN_ID desc ");
			stmt = con.prepareStatement(sqlStatement);
			// Placeholders 1 to 3 come before the where clause and each takes the current session
			// language ID, so criteria values are bound starting at index 4.
			stmt.setLong(1, getSession().getCurrentLanguage().getID());
			stmt.setLong(2, getSession().getCurrentLanguage().getID());
			stmt.setLong(3, getSession().getCurrentLanguage().getID());
			if (sqlWhere != null)
				doBindVariables(4, stmt, sc);
			rs = stmt.executeQuery();
			al = new ArrayList(rs.getFetchSize());
			ContainerScan containerscan = null;
			while (rs.next()) {
				containerscan = new ContainerScan(rs.getLong(1));
				containerscan.setScanTimestamp(rs.getTimestamp(2));
				containerscan.setBusinessUnit(new BusinessUnit(rs.getLong(3)));
				containerscan.setPrimaryID(rs.getString(4));
				containerscan.setSecondaryID(rs.getString(5));
				// wasNull must be checked right after getLong, because getLong returns 0 for SQL
				// NULL; a missing link leaves the distribution point null instead of an object
				// with ID 0.
				long distributionPointID = rs.getLong(6);
				if (rs.wasNull())
					containerscan.setDistributionPoint(null);
				else
					containerscan.setDistributionPoint(new DistributionPoint(distributionPointID));
				containerscan.setContainerType(new ContainerType(rs.getLong(7)));
				containerscan.setStay(new Stay(rs.getLong(8)));
				long prevStayID = rs.getLong(9);
				if (rs.wasNull())
					containerscan.setPrevStay(null);
				else
					containerscan.setPrevStay(new Stay(prevStayID));
				containerscan.setTransactionType(new TransactionType(rs.getLong(10)));
				containerscan.setScanStation(rs.getString(11));
				// CUSTOMEROWNED holds Y or N; anything other than exactly Y, including NULL, maps
				// to false.
				containerscan.setCustomerOwned("Y".equals(rs.getString(12)));
				containerscan.setYear(rs.getInt(13));
				containerscan.setWeek(rs.getInt(14));
				containerscan.setDayNo(rs.getInt(15));
				containerscan.setContainer_ID(rs.getLong(16));
				containerscan.setTareWeight(rs.getDouble(17));
				containerscan.setSystemUserID(rs.getLong(18));
				containerscan.setTimestamp(rs.getTimestamp(19));

				// Columns 20 to 25 come from left outer joins, so they are read only when a
				// distribution point exists; otherwise they would be NULL and yield a department
				// and customer with ID 0.
				if (containerscan.getDistributionPoint() != null) {
					containerscan.getDistributionPoint().setDepartment(new Department(rs.getLong(20)));
					containerscan.getDistributionPoint().getDepartment().setNumber(rs.getLong(21));
					containerscan.getDistributionPoint().getDepartment().setDescription(rs.getString(22));

					containerscan.getDistributionPoint().getDepartment().setCustomer(new Customer(rs.getLong(23)));
					containerscan.getDistributionPoint().getDepartment().getCustomer().setNumber(rs.getLong(24));
					containerscan.getDistributionPoint().getDepartment().getCustomer().setName(rs.getString(25));
				}
				// BUSINESSUNIT
				containerscan.getBusinessUnit().setCode(rs.getString(26));
				containerscan.getBusinessUnit().setDescription(rs.getString(27));

				// STAY
				containerscan.getStay().setFactoryDescription(rs.getString(28));
				// The description is tagged with the same session language that was bound to the
				// query.
				containerscan.getStay().addDescription(
						new DescriptionObject(' ', getSession().getCurrentLanguage(), rs.getString(29)));
				// prevSTAY is an outer join, so its description is set only when a previous stay
				// ID was read.
				if (containerscan.getPrevStay() != null) {
					containerscan.getPrevStay().setFactoryDescription(rs.getString(30));
				}
				// CONTAINERTYPE
				containerscan.getContainerType().setCode(rs.getString(31));
				containerscan.getContainerType().addDescription(
						new DescriptionObject(' ', getSession().getCurrentLanguage(), rs.getString(32)));

				// TRANSACTIONTYPE
				containerscan.getTransactionType().setFactoryDescription(rs.getString(33));
				containerscan.getTransactionType().addDescription(
						new DescriptionObject(' ', getSession().getCurrentLanguage(), rs.getString(34)));

				al.add(containerscan);
			}
		} catch (Exception e) {
			// Exceptions from building, binding or mapping are passed to the shared server handler
			// instead of propagating from here.
			ExceptionHandlerServer.handle(e);
		} finally {
			// Only the result set and statement are closed; the connection came from Transaction
			// and stays open for later work.
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * Binds the ID to the single-record statement, then copies columns 2 to 19 in
	 * getSQLSelectOneRecord order into the given object, throwing NoDataFoundException when no row
	 * matches. Unlike getCollection, every foreign key is null-checked, so any linked object may
	 * come back null.
	 */
	public void loadInfo(PreparedStatement stmt, ContainerScan po) throws Exception {
		int index = 1;
		ResultSet rs = null;

		try {
			ContainerScan containerscan = (ContainerScan) po;
			stmt.setLong(1, containerscan.getID());

			rs = stmt.executeQuery();
			if (!rs.next())
				throw new NoDataFoundException("No data found while searching in table CONTAINERSCAN for id "
						+ containerscan.getID(), "");
			// Reading starts at column 2 because column 1 is CONTAINERSCAN_ID, which the object
			// already carries.
			index = 2;
			containerscan.setScanTimestamp(rs.getTimestamp(index++));
			long businessUnitID = rs.getLong(index++);
			if (rs.wasNull())
				containerscan.setBusinessUnit(null);
			else
				containerscan.setBusinessUnit(new BusinessUnit(businessUnitID));
			containerscan.setPrimaryID(rs.getString(index++));
			containerscan.setSecondaryID(rs.getString(index++));
			long distributionPointID = rs.getLong(index++);
			if (rs.wasNull())
				containerscan.setDistributionPoint(null);
			else
				containerscan.setDistributionPoint(new DistributionPoint(distributionPointID));
			long containerTypeID = rs.getLong(index++);
			if (rs.wasNull())
				containerscan.setContainerType(null);
			else
				containerscan.setContainerType(new ContainerType(containerTypeID));
			long stayID = rs.getLong(index++);
			if (rs.wasNull())
				containerscan.setStay(null);
			else
				containerscan.setStay(new Stay(stayID));
			long prevStayID = rs.getLong(index++);
			if (rs.wasNull())
				containerscan.setPrevStay(null);
			else
				containerscan.setPrevStay(new Stay(prevStayID));
			long transactionTypeID = rs.getLong(index++);
			if (rs.wasNull())
				containerscan.setTransactionType(null);
			else
				containerscan.setTransactionType(new TransactionType(transactionTypeID));
			containerscan.setScanStation(rs.getString(index++));
			containerscan.setCustomerOwned("Y".equals(rs.getString(index++)));
			containerscan.setYear(rs.getInt(index++));
			containerscan.setWeek(rs.getInt(index++));
			containerscan.setDayNo(rs.getInt(index++));
			containerscan.setContainer_ID(rs.getLong(index++));
			containerscan.setTareWeight(rs.getDouble(index++));
			containerscan.setSystemUserID(rs.getLong(index++));
			containerscan.setTimestamp(rs.getTimestamp(index++));
		} finally {
			// Only the result set is closed here; the prepared statement is passed in by the
			// caller, which closes it.
			if (rs != null)
				rs.close();
		}
	}

	public void loadDetails(ContainerScan po) throws ServerArchipelException {
		ContainerScan containerscan = (ContainerScan) po;
	}

	/**
	 * Binds the insert and the update text alike: both list the same 18 data columns in the same
	 * order and differ only in where the row ID goes. On create the new ID takes index 1 and the
	 * data runs 2 to 19, matching getParams(19). On update the data runs 1 to 18 and the ID is
	 * bound to 19 for the where clause. Returns the new ID, or 0 on update.
	 */
	public long createOrStore(PreparedStatement stmt, PersistentObject po, long sysUserID, boolean createOperation)
			throws Exception {
		long id = 0;
		int index = 1;
		ContainerScan containerscan = (ContainerScan) po;
		if (createOperation) {
			try {
				// A new ID is drawn only when creating; any failure is rethrown as an SQLException
				// carrying the localized message.
				id = getTableNextID(Transaction.getConnection(), "CONTAINERSCAN");
			} catch (Exception ex) {
				throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
			}
			// The ID is written back to the object before execute, so the caller's object holds it
			// as soon as it is drawn.
			containerscan.setID(id);
			stmt.setLong(1, containerscan.getID());
			index++;
		}
		stmt.setTimestamp(index++, containerscan.getScanTimestamp());
		// Business unit, container type, stay and transaction type are dereferenced directly and
		// must be set; only distribution point and previous stay may be null.
		stmt.setLong(index, containerscan.getBusinessUnit().getID());
		index++;
		stmt.setString(index++, containerscan.getPrimaryID());
		stmt.setString(index++, containerscan.getSecondaryID());

		// A missing distribution point or previous stay is written as NUMERIC NULL, not 0, so
		// reads see wasNull.
		if (containerscan.getDistributionPoint() == null)
			stmt.setNull(index, Types.NUMERIC);
		else
			stmt.setLong(index, containerscan.getDistributionPoint().getID());
		index++;

		stmt.setLong(index, containerscan.getContainerType().getID());
		index++;
		stmt.setLong(index, containerscan.getStay().getID());
		index++;
		if (containerscan.getPrevStay() == null)
			stmt.setNull(index, Types.NUMERIC);
		else
			stmt.setLong(index, containerscan.getPrevStay().getID());
		index++;
		stmt.setLong(index, containerscan.getTransactionType().getID());
		index++;
		stmt.setString(index++, containerscan.getScanStation());
		// Written as Y or N to match the exact Y comparison used when reading.
		stmt.setString(index++, containerscan.isCustomerOwned() ? "Y" : "N");
		stmt.setInt(index++, containerscan.getYear());
		stmt.setInt(index++, containerscan.getWeek());
		stmt.setInt(index++, containerscan.getDayNo());
		stmt.setLong(index++, containerscan.getContainer_ID());
		stmt.setDouble(index++, containerscan.getTareWeight());
		// The audit columns take the caller's user ID and the current server time, not the values
		// held on the object.
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		if (!createOperation)
			stmt.setLong(index++, po.getID());
		stmt.execute();
		return id;
	}

	public long create(PreparedStatement stmt, ContainerScan po, long sysUserID) throws Exception {
		return createOrStore(stmt, po, sysUserID, true);
	}

	public void store(PreparedStatement stmt, ContainerScan po, long sysUserID) throws Exception {
		createOrStore(stmt, po, sysUserID, false);
	}

	/**
	 * The select list order is the contract for getCollection's reads 1 to 34. Business unit,
	 * stay, container type and transaction type are joined through the comma list and where
	 * clause, so a scan lacking any of them is not listed. Distribution point, department,
	 * customer and previous stay are outer joins and may be absent. The text ends inside the where
	 * clause so callers can append AND conditions.
	 */
	private static String getSQLSelectAll() {
		return "select CONTAINERSCAN_ID, SCANTIMESTAMP, CONTAINERSCAN.BUSINESSUNIT_ID, PRIMARYID, "
				+ " SECONDARYID, CONTAINERSCAN.DISTRIBUTIONPOINT_LINK_ID, CONTAINERSCAN.CONTAINERTYPE_ID, CONTAINERSCAN.STAY_ID, "
				+ " PREVSTAY_ID, CONTAINERSCAN.TRANSACTIONTYPE_ID, SCANSTATION, CUSTOMEROWNED, YEAR, "
				+ " WEEK, DAYNO, CONTAINER_ID, TAREWEIGHT, CONTAINERSCAN.SYSTEMUSER_ID, CONTAINERSCAN.TIMESTAMP, "
				// DEPARTMENT_LINK
				+ " DEPARTMENT_LINK.DEPARTMENT_LINK_ID, DEPARTMENT_LINK.DEPARTMENTNUMBER, DEPARTMENT_LINK.DESCRIPTION, "
				// CUSTOMER_LINK
				+ " CUSTOMER_LINK.CUSTOMER_LINK_ID, CUSTOMER_LINK.CUSTOMERNUMBER, CUSTOMER_LINK.NAME, "
				// BUSINESSUNIT
				+ " BUSINESSUNIT.CODE, BUSINESSUNIT.DESCRIPTION, "
				// STAY
				+ " STAY.FACTORYDESCRIPTION, STAY_DESC.DESCRIPTION, " + " prevSTAY.FACTORYDESCRIPTION, "
				// CONTAINERTYPE
				+ " CONTAINERTYPE.CODE, CONTAINERTYPE_DESC.DESCRIPTION, "
				// TRANSACTIONTYPE
				+ " TRANSACTIONTYPE.FACTORYDESCRIPTION, TRANSACTIONTYPE_DESC.DESCRIPTION "
				+ "from CONTAINERSCAN "
				+ getCFsDescription("CONTAINERSCAN.STAY_ID", "STAY")
				+ getCFsDescription("CONTAINERSCAN.TRANSACTIONTYPE_ID", "TRANSACTIONTYPE")
				+ getCFsDescription("CONTAINERSCAN.CONTAINERTYPE_ID", "CONTAINERTYPE") +

				"left outer join DISTRIBUTIONPOINT_LINK ON (CONTAINERSCAN.DISTRIBUTIONPOINT_LINK_ID = DISTRIBUTIONPOINT_LINK.DISTRIBUTIONPOINT_LINK_ID)  "
				+ "left outer join DEPARTMENT_LINK ON (DISTRIBUTIONPOINT_LINK.DEPARTMENT_LINK_ID = DEPARTMENT_LINK.DEPARTMENT_LINK_ID) "
				+ "left outer join CUSTOMER_LINK ON (DEPARTMENT_LINK.CUSTOMER_LINK_ID = CUSTOMER_LINK.CUSTOMER_LINK_ID) "
				+ "left outer join STAY prevSTAY on (prevSTAY.STAY_ID = CONTAINERSCAN.PREVSTAY_ID) "
				+

				", BUSINESSUNIT, STAY, CONTAINERTYPE, TRANSACTIONTYPE where"
				+ " CONTAINERSCAN.BUSINESSUNIT_ID = BUSINESSUNIT.BUSINESSUNIT_ID AND "
				+ " STAY.STAY_ID = CONTAINERSCAN.STAY_ID AND "
				+ " CONTAINERTYPE.CONTAINERTYPE_ID = CONTAINERSCAN.CONTAINERTYPE_ID AND "
				+ " TRANSACTIONTYPE.TRANSACTIONTYPE_ID = CONTAINERSCAN.TRANSACTIONTYPE_ID ";
	}

	/**
	 * Selects the 19 columns loadInfo reads, in that order, keyed by CONTAINERSCAN_ID.
	 */
	private static String getSQLSelectOneRecord() {
		return "select CONTAINERSCAN_ID, SCANTIMESTAMP, BUSINESSUNIT_ID, PRIMARYID, SECONDARYID, DISTRIBUTIONPOINT_LINK_ID, CONTAINERTYPE_ID, STAY_ID, PREVSTAY_ID, TRANSACTIONTYPE_ID, SCANSTATION, CUSTOMEROWNED, YEAR, WEEK, DAYNO, CONTAINER_ID, TAREWEIGHT, SYSTEMUSER_ID, TIMESTAMP from CONTAINERSCAN where CONTAINERSCAN_ID = ?";
	}

	/**
	 * One placeholder per listed column, in the order createOrStore binds them on create.
	 */
	private static String getSQLInsert() {
		return "insert into CONTAINERSCAN (CONTAINERSCAN_ID, SCANTIMESTAMP, BUSINESSUNIT_ID, PRIMARYID, SECONDARYID, DISTRIBUTIONPOINT_LINK_ID, CONTAINERTYPE_ID, STAY_ID, PREVSTAY_ID, TRANSACTIONTYPE_ID, SCANSTATION, CUSTOMEROWNED, YEAR, WEEK, DAYNO, CONTAINER_ID, TAREWEIGHT, SYSTEMUSER_ID, TIMESTAMP ) values ( "
				+ getParams(19) + " )";
	}

	/**
	 * Eighteen set placeholders plus the trailing ID, matching createOrStore's update path.
	 */
	private static String getSQLUpdate() {
		return "update CONTAINERSCAN set SCANTIMESTAMP = ?, BUSINESSUNIT_ID = ?, PRIMARYID = ?, SECONDARYID = ?, DISTRIBUTIONPOINT_LINK_ID = ?, CONTAINERTYPE_ID = ?, STAY_ID = ?, PREVSTAY_ID = ?, TRANSACTIONTYPE_ID = ?, SCANSTATION = ?, CUSTOMEROWNED = ?, YEAR = ?, WEEK = ?, DAYNO = ?, CONTAINER_ID = ?, TAREWEIGHT = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ?  where CONTAINERSCAN_ID = ? ";
	}

	private static String getSQLDelete() {
		return "delete from CONTAINERSCAN where CONTAINERSCAN_ID = ? ";
	}

	/**
	 * FOR UPDATE locks the row and returns its audit user and timestamp; the lock lasts until the
	 * surrounding transaction ends.
	 */
	private static String getLockAndGetUpdateInfo() {
		return "select SYSTEMUSER_ID, TIMESTAMP from CONTAINERSCAN where CONTAINERSCAN_ID = ? for update ";
	}

	/**
	 * Maps a property name to a table-qualified column for criteria building; an unknown property
	 * returns null, and a null property throws NullPointerException because equals is called on
	 * it.
	 */
	public String getDBColumnByProperty(String property) {
		if (property.equals("container_ID"))
			return "CONTAINERSCAN.CONTAINER_ID";
		else if (property.equals("primaryID"))
			return "CONTAINERSCAN.PRIMARYID";
		else if (property.equals("secondaryID"))
			return "CONTAINERSCAN.SECONDARYID";
		else if (property.equals("tareWeight"))
			return "CONTAINERSCAN.TAREWEIGHT";
		else if (property.equals("scanStation"))
			return "CONTAINERSCAN.SCANSTATION";
		else if (property.equals("customerOwned"))
			return "CONTAINERSCAN.CUSTOMEROWNED";
		else if (property.equals("scanTimestamp"))
			return "CONTAINERSCAN.SCANTIMESTAMP";
		return null;
	}

	/**
	 * Returns the newest scan for the primary ID with only ID, stay and previous stay filled, or
	 * null when the container has no scan. The ordering sits in a subquery because ROWNUM is
	 * assigned before ORDER BY at the same level; filtering in the outer query yields the newest
	 * row. Equal timestamps leave the chosen row unspecified.
	 */
	@Override
	public ContainerScan getCurrentAndPreviousStay(String containerPrimaryID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ContainerScan cs = null;
		try {
			// latest scan of the container
			String sqlStatement = "select CONTAINERSCAN_ID, STAY_ID, PREVSTAY_ID  "
					+ "from (select * from CONTAINERSCAN CS        "
					+ "where CS.PRIMARYID = ?        order by CS.SCANTIMESTAMP desc) where ROWNUM <=1";
			stmt = con.prepareStatement(sqlStatement);
			stmt.setString(1, containerPrimaryID);

			rs = stmt.executeQuery();
			if (rs.next()) {
				cs = new ContainerScan(rs.getLong(1));
				long stayID = rs.getLong(2);
				if (!rs.wasNull()) {
					cs.setStay(new Stay(stayID));
				}
				long previousStayID = rs.getLong(3);
				if (!rs.wasNull()) {
					cs.setPrevStay(new Stay(previousStayID));
				}
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return cs;
	}

	/**
	 * Returns the first scan of the same container strictly later than the given timestamp, with
	 * only ID and previous stay filled, or null when none exists; a scan at exactly the same time
	 * is not treated as next.
	 */
	public ContainerScan getNextContainerScan(Timestamp scanTimestamp, String containerPrimaryID)
			throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ContainerScan cs = null;
		try {
			String sqlStatement = "select ID, PREVID  "
					+ "from (select CS.CONTAINERSCAN_ID as ID, CS.PREVSTAY_ID as PREVID  "
					+ "from CONTAINERSCAN CS  "
					+ "where CS.PRIMARYID = ?  "
					+ "and CS.SCANTIMESTAMP > ?  "
					+ "order by CS.SCANTIMESTAMP ASC)  "
					+ "where ROWNUM <=1";
			stmt = con.prepareStatement(sqlStatement);
			stmt.setString(1, containerPrimaryID);
			stmt.setTimestamp(2, scanTimestamp);

			rs = stmt.executeQuery();
			if (rs.next()) {
				cs = new ContainerScan(rs.getLong(1));
				long prevStayID = rs.getLong(2);
				if (!rs.wasNull()) {
					cs.setPrevStay(new Stay(prevStayID));
				}
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return cs;
	}

	/**
	 * Overwrites PREVSTAY_ID of one scan; the value is always bound as a number, so this cannot
	 * clear it to NULL, and an unknown ID updates no rows without an error.
	 */
	public void updateNextContainerScan(long containerScanID, long previousStayID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			String sqlStatement = "update CONTAINERSCAN CS "
					+ " set CS.PREVSTAY_ID = ? "
					+ " where CS.CONTAINERSCAN_ID = ? ";
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, previousStayID);
			stmt.setLong(2, containerScanID);

			stmt.executeUpdate();
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return;
	}
	/**
	 * Counts scans of one business unit whose transaction type is 511 and whose department belongs
	 * to the customer, after the date from ABSUtil.getTruncSysdate. The joins are inner, so scans
	 * without a distribution point are never counted.
	 */
	@Override
	public long getNrOfInscannedContainersByCustomer(long buId, long customerId) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		long nrOfContainers = 0;
		try {
			String sqlStatement = "select count(1)\r\n" + 
					"  from CONTAINERSCAN S\r\n" + 
					"  join DISTRIBUTIONPOINT DP\r\n" + 
					"    on DP.DISTRIBUTIONPOINT_ID = S.DISTRIBUTIONPOINT_LINK_ID\r\n" + 
					"  join DEPARTMENT D\r\n" + 
					"    on D.DEPARTMENT_ID = DP.DEPARTMENT_ID\r\n" + 
					" where S.SCANTIMESTAMP > ? \r\n" + 
					"   and S.BUSINESSUNIT_ID = ? \r\n" + 
					"   and S.TRANSACTIONTYPE_ID = ? \r\n" + 
					"   and D.CUSTOMER_ID = ? ";
			stmt = con.prepareStatement(sqlStatement);
			// The lower bound is strict, so a scan at exactly that instant is excluded.
			stmt.setDate(1, ABSUtil.getTruncSysdate());
			stmt.setLong(2, buId);
			// transaction type of an inscan
			stmt.setLong(3, 511);
			stmt.setLong(4, customerId);

			rs = stmt.executeQuery();
			// A count query returns exactly one row, so the result of next is not checked.
			rs.next();
			nrOfContainers = rs.getLong(1);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return nrOfContainers;
	}

}
