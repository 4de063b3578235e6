package obvatia.dal.uhf;

import obvatia.bl.uhf.UHFReaderStatus;
import obvatia.bl.uhf.UhfReaderConfiguration;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>UHFReaderStatus</code> persistent object class.
 */
@Repository
public final class PDUHFReaderStatus extends PersistenceDelegate<UHFReaderStatus> implements IPDUHFReaderStatus {

	public PDUHFReaderStatus() {
		TABLENAME = "UHFREADERSTATUS";
		CREATE = " insert into UHFREADERSTATUS (UHFREADERSTATUS_ID, UHFREADERCONFIGURATION_ID, STATUS, SYSTEMUSER_ID, TIMESTAMP) values ( " + getParams(5) + " )";
		STORE = " update UHFREADERSTATUS set UHFREADERCONFIGURATION_ID = ?, STATUS = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UHFREADERSTATUS_ID = ? ";
		REMOVE = " delete from UHFREADERSTATUS where UHFREADERSTATUS_ID = ? ";
		LOAD = " select UHFREADERSTATUS_ID, UHFREADERCONFIGURATION_ID, STATUS, SYSTEMUSER_ID, TIMESTAMP from UHFREADERSTATUS where UHFREADERSTATUS_ID = ? ";
	}

	@Override
	public long create(PreparedStatement stmt, UHFReaderStatus po, long sysUserID) throws Exception {
		po.setID(getTableNextID(Transaction.getConnection(), TABLENAME));
		stmt.setLong(1, po.getID());
		bind(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		return po.getID();
	}

	@Override
	public void store(PreparedStatement stmt, UHFReaderStatus po, long sysUserID) throws Exception {
		bind(stmt, 1, po, sysUserID);
		stmt.setLong(5, po.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private void bind(PreparedStatement stmt, int index, UHFReaderStatus po, long sysUserID) throws SQLException {
		stmt.setLong(index, po.getUhfReaderConfiguration().getID());
		stmt.setInt(index + 1, po.getStatus());
		stmt.setLong(index + 2, sysUserID);
		stmt.setTimestamp(index + 3, new Timestamp(System.currentTimeMillis()));
	}

	@Override
	public void loadInfo(PreparedStatement stmt, UHFReaderStatus po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			po.setUhfReaderConfiguration(new UhfReaderConfiguration(rs.getLong(2)));
			po.setStatus(rs.getInt(3));
			po.setSystemUserID(rs.getLong(4));
			po.setTimestamp(rs.getTimestamp(5));
		} finally {
			DbUtils.close(rs);
		}
	}

	public UHFReaderStatus findUHFReaderStatus(long uhfReaderConfigurationID) throws ServerArchipelException {
		UHFReaderStatus po = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(" select UHFREADERSTATUS_ID from UHFREADERSTATUS where UHFREADERCONFIGURATION_ID = ? ");
			stmt.setLong(1, uhfReaderConfigurationID);
			rs = stmt.executeQuery();
			if (rs.next())
				po = new UHFReaderStatus(rs.getLong(1));
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		if (po != null)
			loadInfo(po);
		return po;
	}
}
