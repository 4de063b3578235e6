package obvatia.dal.uhf;

import obvatia.bl.PersistentObject;
import obvatia.bl.scan.TransactionType;
import obvatia.bl.uhf.UHFTagFilter;
import obvatia.bl.uhf.UhfReaderConfiguration;
import obvatia.bl.uhf.UhfRegion;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>UhfReaderConfiguration</code> persistent object
 * class.
 */
@Repository
public final class PDUhfReaderConfiguration extends PersistenceDelegate<UhfReaderConfiguration> implements IPDUhfReaderConfiguration {

	public PDUhfReaderConfiguration() {
		TABLENAME = "UHFREADERCONFIGURATION";
		CREATE = " insert into UHFREADERCONFIGURATION (UHFREADERCONFIGURATION_ID, DESCRIPTION, IPADDRESS, UHFREGION_ID, UHFTAGFILTER_ID, TRANSACTIONTYPE_ID, SYSTEMUSER_ID, TIMESTAMP) values ( " + getParams(8) + " )";
		STORE = " update UHFREADERCONFIGURATION set DESCRIPTION = ?, IPADDRESS = ?, UHFREGION_ID = ?, UHFTAGFILTER_ID = ?, TRANSACTIONTYPE_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UHFREADERCONFIGURATION_ID = ? ";
		REMOVE = " delete from UHFREADERCONFIGURATION where UHFREADERCONFIGURATION_ID = ? ";
		LOAD = " select UHFREADERCONFIGURATION_ID, DESCRIPTION, IPADDRESS, UHFREGION_ID, UHFTAGFILTER_ID, TRANSACTIONTYPE_ID, SYSTEMUSER_ID, TIMESTAMP from UHFREADERCONFIGURATION where UHFREADERCONFIGURATION_ID = ? ";
	}

	@Override
	public long create(PreparedStatement stmt, UhfReaderConfiguration po, long sysUserID) throws Exception {
		po.setID(getTableNextID(Transaction.getConnection(), TABLENAME));
		stmt.setLong(1, po.getID());
		bind(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		return po.getID();
	}

	@Override
	public void store(PreparedStatement stmt, UhfReaderConfiguration po, long sysUserID) throws Exception {
		bind(stmt, 1, po, sysUserID);
		stmt.setLong(8, po.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private void bind(PreparedStatement stmt, int index, UhfReaderConfiguration po, long sysUserID) throws SQLException {
		stmt.setString(index, po.getDescription());
		stmt.setString(index + 1, po.getIpAddress());
		bindID(stmt, index + 2, po.getUhfRegion());
		bindID(stmt, index + 3, po.getUhfTagFilter());
		bindID(stmt, index + 4, po.getTransactionType());
		stmt.setLong(index + 5, sysUserID);
		stmt.setTimestamp(index + 6, new Timestamp(System.currentTimeMillis()));
	}

	private static void bindID(PreparedStatement stmt, int index, PersistentObject po) throws SQLException {
		if (po == null)
			stmt.setNull(index, Types.NUMERIC);
		else
			stmt.setLong(index, po.getID());
	}

	@Override
	public void loadInfo(PreparedStatement stmt, UhfReaderConfiguration po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			po.setDescription(rs.getString(2));
			po.setIpAddress(rs.getString(3));
			long id = rs.getLong(4);
			po.setUhfRegion(rs.wasNull() ? null : new UhfRegion(id));
			id = rs.getLong(5);
			po.setUhfTagFilter(rs.wasNull() ? null : new UHFTagFilter(id));
			id = rs.getLong(6);
			po.setTransactionType(rs.wasNull() ? null : new TransactionType(id));
			po.setSystemUserID(rs.getLong(7));
			po.setTimestamp(rs.getTimestamp(8));
		} finally {
			DbUtils.close(rs);
		}
	}

	public UhfReaderConfiguration getUhfReaderConfigForWorkstation(long workstationID) throws ServerArchipelException {
		UhfReaderConfiguration po = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(" select UHFREADERCONFIGURATION_ID from WORKSTATIONUHFREADER where WORKSTATION_ID = ? ");
			stmt.setLong(1, workstationID);
			rs = stmt.executeQuery();
			if (rs.next())
				po = new UhfReaderConfiguration(rs.getLong(1));
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		if (po != null)
			load(po);
		return po;
	}
}
