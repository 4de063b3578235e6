/*
 * Maps CGPBatch objects to and from the CGPBATCH table over JDBC, using the connection held by
 * Transaction. The constructor puts the table name and SQL text into fields inherited from
 * PersistenceDelegate, which drives the create, store, remove, load and lock steps. getCollection
 * and loadInfo read rows in the column order of the select statements, and createOrStore binds
 * parameters in the column order of the insert and update statements, so the SQL and these methods
 * must change together. The finder queries close their own result set and statement but leave the
 * shared connection open.
 */
package obvatia.dal.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.delivery.District;
import obvatia.bl.product.WashingProcess;
import obvatia.bl.scan.CGPBatch;
import obvatia.bl.scan.CGPBatchContents;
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
import java.sql.Types;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

@Repository
public final class PDCGPBatch extends PersistenceDelegate<CGPBatch> implements IPDCGPBatch {

	public PDCGPBatch() {
		// The SQL strings are built once per instance and kept in inherited fields, so the base
		// class can run them without asking this class again.
		TABLENAME = "CGPBATCH";

		CREATE = getSQLInsert();
		STORE = getSQLUpdate();
		REMOVE = getSQLDelete();
		LOAD = getSQLSelectOneRecord();
		LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();
	}

	@Override
	public ArrayList<CGPBatch> getCollection(SelectionCriteria sc) throws ServerArchipelException {

		// The connection belongs to the current transaction, so only the statement and result set
		// are closed in finally.
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<CGPBatch> al = null;
		try {
			String sqlStatement = getSQLSelectAll();
			String sqlWhere = getSQLWhere(sc);
			// The base select ends in "where 0=0", so any criteria clause can always be joined
			// with " AND " without checking whether a where clause exists.
			if (sqlWhere != null)
				sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
			stmt = con.prepareStatement(sqlStatement);
			// Variables are bound only when a where clause was added, because the bare select has
			// no placeholders.
			if (sqlWhere != null)
				doBindVariables(stmt, sc);

			rs = stmt.executeQuery();
			// The fetch size is only a hint for the list's starting capacity; the list still grows
			// as rows are added.
			al = new ArrayList<>(rs.getFetchSize());
			while (rs.next()) {
				long _id = rs.getLong(1);
				// Column 1 is the ID, already read above, so the cursor for the remaining fields
				// starts at column 2.
				int i = 1;
				i++;
				CGPBatch cgpbatch = new CGPBatch(_id);

				cgpbatch.setBatchNumber(rs.getInt(i++));
				long washingprocess_id = rs.getLong(i++);
				// getLong returns 0 for SQL NULL, so wasNull is the only way to tell an unset
				// foreign key from ID 0; each nullable reference is then left null instead of
				// pointing to object 0.
				if (rs.wasNull())
					cgpbatch.setWashingProcess(null);
				else
					cgpbatch.setWashingProcess(new WashingProcess(washingprocess_id));
				// Related objects are created holding only their ID; their other fields stay empty
				// until loadDetails or a separate load fills them.
				long workstation_id = rs.getLong(i++);
				if (rs.wasNull())
					cgpbatch.setSoilWorkstation(null);
				else
					cgpbatch.setSoilWorkstation(new Workstation(workstation_id));
				long sysuserprofile_id = rs.getLong(i++);
				if (rs.wasNull())
					cgpbatch.setSoilSystemUser(null);
				else
					cgpbatch.setSoilSystemUser(new SysUserProfile(sysuserprofile_id));
				cgpbatch.setSoilTimestamp(rs.getTimestamp(i++));
				cgpbatch.setWeight(rs.getDouble(i++));
				long district_id = rs.getLong(i++);
				if (rs.wasNull())
					cgpbatch.setDistrict(null);
				else
					cgpbatch.setDistrict(new District(district_id));
				long workstation_id2 = rs.getLong(i++);
				if (rs.wasNull())
					cgpbatch.setCleanWorkstation(null);
				else
					cgpbatch.setCleanWorkstation(new Workstation(workstation_id2));
				long sysuserprofile_id2 = rs.getLong(i++);
				if (rs.wasNull())
					cgpbatch.setCleanSystemUser(null);
				else
					cgpbatch.setCleanSystemUser(new SysUserProfile(sysuserprofile_id2));
				cgpbatch.setCleanTimestamp(rs.getTimestamp(i++));
				int cartnumber = rs.getInt(i++);
				// The cart number is the one nullable integer, so NULL maps to a null value rather
				// than the 0 that getInt returns.
				if (rs.wasNull())
					cgpbatch.setCartNumber(null);
				else
					cgpbatch.setCartNumber(cartnumber);
				cgpbatch.setStatus(rs.getInt(i++));
				cgpbatch.setSystemUserID(rs.getLong(i++));
				cgpbatch.setTimestamp(rs.getTimestamp(i++));

				al.add(cgpbatch);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			try {
				DbUtils.close(rs, stmt);
			} catch (Exception e) {
				ExceptionHandlerServer.handle(e);
			}
		}
		return al;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, CGPBatch po) throws Exception {
		// The statement is the single-record select, whose only placeholder is the batch ID.
		int i = 1;
		CGPBatch cgpbatch = (CGPBatch) po;
		ResultSet rs = null;
		try {
			stmt.setLong(i++, cgpbatch.getID());
			rs = stmt.executeQuery();
			if (rs.next()) {
				// Column 1 is the ID the object already holds, so reading restarts at column 2 in
				// the same order used by getCollection.
				i = 2;
				cgpbatch.setBatchNumber(rs.getInt(i++));
				long washingprocess_id = rs.getLong(i++);
				if (rs.wasNull())
					cgpbatch.setWashingProcess(null);
				else
					cgpbatch.setWashingProcess(new WashingProcess(washingprocess_id));
				long workstation_id = rs.getLong(i++);
				if (rs.wasNull())
					cgpbatch.setSoilWorkstation(null);
				else
					cgpbatch.setSoilWorkstation(new Workstation(workstation_id));
				long sysuserprofile_id2 = rs.getLong(i++);
				if (rs.wasNull())
					cgpbatch.setSoilSystemUser(null);
				else
					cgpbatch.setSoilSystemUser(new SysUserProfile(sysuserprofile_id2));
				cgpbatch.setSoilTimestamp(rs.getTimestamp(i++));
				cgpbatch.setWeight(rs.getDouble(i++));
				long district_id = rs.getLong(i++);
				if (rs.wasNull())
					cgpbatch.setDistrict(null);
				else
					cgpbatch.setDistrict(new District(district_id));
				long workstation_id2 = rs.getLong(i++);
				if (rs.wasNull())
					cgpbatch.setCleanWorkstation(null);
				else
					cgpbatch.setCleanWorkstation(new Workstation(workstation_id2));
				long sysuserprofile_id3 = rs.getLong(i++);
				if (rs.wasNull())
					cgpbatch.setCleanSystemUser(null);
				else
					cgpbatch.setCleanSystemUser(new SysUserProfile(sysuserprofile_id3));
				cgpbatch.setCleanTimestamp(rs.getTimestamp(i++));
				int cartnumber = rs.getInt(i++);
				if (rs.wasNull())
					cgpbatch.setCartNumber(null);
				else
					cgpbatch.setCartNumber(cartnumber);
				cgpbatch.setStatus(rs.getInt(i++));
				cgpbatch.setSystemUserID(rs.getLong(i++));
				cgpbatch.setTimestamp(rs.getTimestamp(i++));
			} else
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		} finally {
			DbUtils.close(rs);
		}
	}

	@Override
	public void loadDetails(CGPBatch po) throws ServerArchipelException {
		CGPBatch cgpbatch = (CGPBatch) po;
		// The washing process, district and clean workstation are loaded only when set; the soil
		// workstation is loaded unconditionally, and neither system user is loaded here.
		if (cgpbatch.getWashingProcess() != null)
			genericLoadInfo(cgpbatch.getWashingProcess());
		genericLoadInfo(cgpbatch.getSoilWorkstation());
		if (cgpbatch.getDistrict() != null)
			genericLoadInfo(cgpbatch.getDistrict());
		if (cgpbatch.getCleanWorkstation() != null)
			genericLoadInfo(cgpbatch.getCleanWorkstation());

		// The contents belonging to this batch are fetched by its ID and replace the batch's
		// contents collection.
		cgpbatch.setAllCGPBatchContents(this.<CGPBatchContents>genericLoadAll(cgpbatch.getID(), CGPBatchContents.class));
	}

	public long createOrStore(PreparedStatement stmt, PersistentObject po, long sysUserID, boolean createOperation)
			throws Exception {
		// On create the new ID is returned; on store nothing is assigned, so the result is 0.
		long result = 0;
		int i = 1;
		CGPBatch cgpbatch = (CGPBatch) po;
		if (createOperation) {
			try {
				// The ID is taken from the table's next-ID source before the insert and written
				// back to the object, so the caller sees the key as soon as the insert has run.
				result = getTableNextID(Transaction.getConnection(), "CGPBATCH");
			} catch (Exception e) {
				// Any failure to get an ID is turned into an SQLException with a localized
				// message, and the original cause is not kept.
				throw new SQLException(this.getResourceBundle().getString("msgFail_to_get_nextID"));
			}
			cgpbatch.setID(result);
			// The ID is bound first only on insert, because the insert lists CGPBATCH_ID as its
			// first column, while the update uses it in the where clause.
			stmt.setLong(i++, cgpbatch.getID());
		}
		stmt.setInt(i++, cgpbatch.getBatchNumber());
		if (cgpbatch.getWashingProcess() == null)
			stmt.setNull(i++, Types.NUMERIC);
		else
			stmt.setLong(i++, cgpbatch.getWashingProcess().getID());
		// The soil workstation and soil user have no null branch, so both must be set before
		// saving.
		stmt.setLong(i++, cgpbatch.getSoilWorkstation().getID());
		stmt.setLong(i++, cgpbatch.getSoilSystemUser().getID());
		stmt.setTimestamp(i++, cgpbatch.getSoilTimestamp());
		stmt.setDouble(i++, cgpbatch.getWeight());
		if (cgpbatch.getDistrict() == null)
			stmt.setNull(i++, Types.NUMERIC);
		else
			stmt.setLong(i++, cgpbatch.getDistrict().getID());
		if (cgpbatch.getCleanWorkstation() == null)
			stmt.setNull(i++, Types.NUMERIC);
		else
			stmt.setLong(i++, cgpbatch.getCleanWorkstation().getID());
		if (cgpbatch.getCleanSystemUser() == null)
			stmt.setNull(i++, Types.NUMERIC);
		else
			stmt.setLong(i++, cgpbatch.getCleanSystemUser().getID());
		stmt.setTimestamp(i++, cgpbatch.getCleanTimestamp());
		if (cgpbatch.getCartNumber() == null)
			stmt.setNull(i++, Types.NUMERIC);
		else
			stmt.setInt(i++, cgpbatch.getCartNumber());
		stmt.setInt(i++, cgpbatch.getStatus());

		// The audit columns record the acting user passed in and the current server time, not
		// values taken from the object.
		stmt.setLong(i++, sysUserID);

		stmt.setTimestamp(i++, new java.sql.Timestamp(System.currentTimeMillis()));

		// On update the ID fills the fifteenth placeholder, the where clause; on insert the
		// fifteen placeholders are the ID, twelve data columns and the two audit columns.
		if (!createOperation)
			stmt.setLong(i++, po.getID());
		int result2 = stmt.executeUpdate();
		// An update that matches no row means the batch no longer exists, and this is reported
		// with the same NO_DATA_FOUND code that loadInfo uses.
		if (!createOperation && result2 == 0)
			throw new java.sql.SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);

		return result;
	}

	@Override
	public long create(PreparedStatement stmt, CGPBatch po, long sysUserID) throws Exception {
		return createOrStore(stmt, po, sysUserID, true);
	}

	@Override
	public void store(PreparedStatement stmt, CGPBatch po, long sysUserID) throws Exception {
		this.createOrStore(stmt, po, sysUserID, false);
	}

	private static String getSQLSelectAll() {
		return ""
				+ " select CGPBATCH_ID, BATCHNUMBER, WASHINGPROCESS_ID, SOILWORKSTATION_ID, SOILSYSTEMUSER_ID, SOILTIMESTAMP, WEIGHT, DISTRICT_ID, CLEANWORKSTATION_ID, CLEANSYSTEMUSER_ID, CLEANTIMESTAMP, CARTNUMBER, STATUS, SYSTEMUSER_ID, TIMESTAMP  from CGPBATCH  where 0=0";
	}

	private static String getSQLSelectOneRecord() {
		return "" + " select CGPBATCH_ID, BATCHNUMBER, WASHINGPROCESS_ID, SOILWORKSTATION_ID, SOILSYSTEMUSER_ID, "
				+ "SOILTIMESTAMP, WEIGHT, DISTRICT_ID, CLEANWORKSTATION_ID, CLEANSYSTEMUSER_ID, CLEANTIMESTAMP, "
				+ "CARTNUMBER, STATUS, SYSTEMUSER_ID, TIMESTAMP  from CGPBATCH  where CGPBATCH_ID = ? ";
	}

	private static String getSQLInsert() {
		return ""
				+ " insert into CGPBATCH  (CGPBATCH_ID, BATCHNUMBER, WASHINGPROCESS_ID, SOILWORKSTATION_ID, SOILSYSTEMUSER_ID, SOILTIMESTAMP, WEIGHT, DISTRICT_ID, CLEANWORKSTATION_ID, CLEANSYSTEMUSER_ID, CLEANTIMESTAMP, CARTNUMBER, STATUS, SYSTEMUSER_ID, TIMESTAMP )  values ( "
				+ getParams(15) + " )";
	}

	private static String getSQLUpdate() {
		return ""
				+ " update CGPBATCH  set BATCHNUMBER = ?, WASHINGPROCESS_ID = ?, SOILWORKSTATION_ID = ?, SOILSYSTEMUSER_ID = ?, SOILTIMESTAMP = ?, WEIGHT = ?, DISTRICT_ID = ?, CLEANWORKSTATION_ID = ?, CLEANSYSTEMUSER_ID = ?, CLEANTIMESTAMP = ?, CARTNUMBER = ?, STATUS = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ?  where CGPBATCH_ID = ? ";
	}

	private static String getSQLDelete() {
		return "" + " delete from CGPBATCH where CGPBATCH_ID = ? ";
	}

	private static String getLockAndGetUpdateInfo() {
		// The row is locked with for update and its audit columns are returned, so the base class
		// can compare them with the object's values before it writes.
		return " select SYSTEMUSER_ID, TIMESTAMP from CGPBATCH where CGPBATCH_ID = ? for update ";
	}

	@Override
	public CGPBatch getLastBatch(long workstationID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// The subquery finds the latest clean timestamp for the workstation; if several
			// batches share that timestamp, only the first row returned is used.
			String sqlStatement = ""
					+ "select b.cgpbatch_id\n" + "  from cgpbatch b\n"
					+ " where b.cleanworkstation_id = ?\n"
					+ "   and b.cleantimestamp =\n"
					+ "       (select max(cb.cleantimestamp)\n"
					+ "          from cgpbatch cb\n"
					+ "         where cb.cleanworkstation_id = ?)";
			stmt = con.prepareStatement(sqlStatement);
			// The workstation ID is bound twice, once for the outer query and once for the
			// subquery.
			stmt.setLong(1, workstationID);
			stmt.setLong(2, workstationID);
			rs = stmt.executeQuery();
			if (rs.next()) {
				long batchID = rs.getLong(1);
				if (rs.wasNull())
					return null;
				CGPBatch cgpbatch = new CGPBatch(batchID);
				// Only the ID comes from the query; the inherited load fills the rest of the batch
				// through the single-record select.
				load(cgpbatch);
				return cgpbatch;
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			try {
				DbUtils.close(rs, stmt);
			} catch (Exception e) {
				ExceptionHandlerServer.handle(e);
			}
		}

		return null;
	}

	@Override
	public String determineHighestCGPBatchSequenceNumber(final String year, final String week, final int region) throws ServerArchipelException
	{
		String sequenceNumber = null;
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			String sqlStatement = ""
                + "select b.batchnumber"
                + "   from cgpbatch b"
                + "  where b.batchnumber like ?"   //e.g. 17432005     17(year)43(week)2(regionnum)005(sequentialnumberpernumberallocationgroup)
                + "    order by b.batchnumber desc";
			stmt = con.prepareStatement(sqlStatement);
			// For year "17", week "43" and region 2 the pattern is "17432%", which matches every
			// batch number with that prefix.
			stmt.setString(1, year + week + region +"%");
			rs = stmt.executeQuery();
			if (rs.next()) {
			    // The descending order puts the highest batch number first, and dropping the five
			    // prefix characters leaves its sequence part; this split holds only when year and
			    // week have two characters each and the region has one digit. If no batch matches,
			    // the result stays null.
			    sequenceNumber =  rs.getString(1).substring(5); //e.g. 005
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			try {
				DbUtils.close(rs, stmt);
			} catch (Exception e) {
				ExceptionHandlerServer.handle(e);
			}
		}

		return sequenceNumber;
	}
}
