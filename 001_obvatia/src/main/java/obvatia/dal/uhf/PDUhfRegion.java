package obvatia.dal.uhf;

import obvatia.bl.uhf.UhfRegion;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>UhfRegion</code> persistent object class.
 */
@Repository
public final class PDUhfRegion extends PersistenceDelegate<UhfRegion> implements IPDUhfRegion {

	private static final String COLUMNS = "UHFREGION_ID, CODE, DESCRIPTION, SYSTEMUSER_ID, TIMESTAMP";

	public PDUhfRegion() {
		TABLENAME = "UHFREGION";
		CREATE = " insert into UHFREGION (" + COLUMNS + ") values ( " + getParams(5) + " )";
		STORE = " update UHFREGION set CODE = ?, DESCRIPTION = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UHFREGION_ID = ? ";
		REMOVE = " delete from UHFREGION where UHFREGION_ID = ? ";
		LOAD = " select " + COLUMNS + " from UHFREGION where UHFREGION_ID = ? ";
	}

	@Override
	public long create(PreparedStatement stmt, UhfRegion po, long sysUserID) throws Exception {
		po.setID(getTableNextID(Transaction.getConnection(), TABLENAME));
		stmt.setLong(1, po.getID());
		bind(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		return po.getID();
	}

	@Override
	public void store(PreparedStatement stmt, UhfRegion po, long sysUserID) throws Exception {
		bind(stmt, 1, po, sysUserID);
		stmt.setLong(5, po.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private void bind(PreparedStatement stmt, int index, UhfRegion po, long sysUserID) throws SQLException {
		stmt.setString(index, po.getCode());
		stmt.setString(index + 1, po.getDescription());
		stmt.setLong(index + 2, sysUserID);
		stmt.setTimestamp(index + 3, new Timestamp(System.currentTimeMillis()));
	}

	@Override
	public void loadInfo(PreparedStatement stmt, UhfRegion po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, po);
		} finally {
			DbUtils.close(rs);
		}
	}

	private static void read(ResultSet rs, UhfRegion po) throws SQLException {
		po.setCode(rs.getString(2));
		po.setDescription(rs.getString(3));
		po.setSystemUserID(rs.getLong(4));
		po.setTimestamp(rs.getTimestamp(5));
	}

	public ArrayList<UhfRegion> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		ArrayList<UhfRegion> list = new ArrayList<>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			String where = getSQLWhere(sc);
			stmt = Transaction.getConnection().prepareStatement(" select " + COLUMNS + " from UHFREGION "
					+ (where == null ? "" : " where " + where) + " order by CODE ");
			if (where != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next()) {
				UhfRegion po = new UhfRegion(rs.getLong(1));
				read(rs, po);
				list.add(po);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return list;
	}
}
