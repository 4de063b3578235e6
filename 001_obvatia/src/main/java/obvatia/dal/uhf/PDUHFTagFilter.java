package obvatia.dal.uhf;

import obvatia.bl.uhf.UHFTagFilter;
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
 * This class handles the persistence-related behaviour of the <code>UHFTagFilter</code> persistent object class.
 */
@Repository
public final class PDUHFTagFilter extends PersistenceDelegate<UHFTagFilter> implements IPDUHFTagFilter {

	private static final String COLUMNS = "UHFTAGFILTER_ID, CODE, DESCRIPTION, TAGPREFIX, SYSTEMUSER_ID, TIMESTAMP";

	public PDUHFTagFilter() {
		TABLENAME = "UHFTAGFILTER";
		CREATE = " insert into UHFTAGFILTER (" + COLUMNS + ") values ( " + getParams(6) + " )";
		STORE = " update UHFTAGFILTER set CODE = ?, DESCRIPTION = ?, TAGPREFIX = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UHFTAGFILTER_ID = ? ";
		REMOVE = " delete from UHFTAGFILTER where UHFTAGFILTER_ID = ? ";
		LOAD = " select " + COLUMNS + " from UHFTAGFILTER where UHFTAGFILTER_ID = ? ";
	}

	@Override
	public long create(PreparedStatement stmt, UHFTagFilter po, long sysUserID) throws Exception {
		po.setID(getTableNextID(Transaction.getConnection(), TABLENAME));
		stmt.setLong(1, po.getID());
		bind(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		return po.getID();
	}

	@Override
	public void store(PreparedStatement stmt, UHFTagFilter po, long sysUserID) throws Exception {
		bind(stmt, 1, po, sysUserID);
		stmt.setLong(6, po.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private void bind(PreparedStatement stmt, int index, UHFTagFilter po, long sysUserID) throws SQLException {
		stmt.setString(index, po.getCode());
		stmt.setString(index + 1, po.getDescription());
		stmt.setString(index + 2, po.getTagPrefix());
		stmt.setLong(index + 3, sysUserID);
		stmt.setTimestamp(index + 4, new Timestamp(System.currentTimeMillis()));
	}

	@Override
	public void loadInfo(PreparedStatement stmt, UHFTagFilter po) throws Exception {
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

	private static void read(ResultSet rs, UHFTagFilter po) throws SQLException {
		po.setCode(rs.getString(2));
		po.setDescription(rs.getString(3));
		po.setTagPrefix(rs.getString(4));
		po.setSystemUserID(rs.getLong(5));
		po.setTimestamp(rs.getTimestamp(6));
	}

	public ArrayList<UHFTagFilter> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		ArrayList<UHFTagFilter> list = new ArrayList<>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			String where = getSQLWhere(sc);
			stmt = Transaction.getConnection().prepareStatement(" select " + COLUMNS + " from UHFTAGFILTER "
					+ (where == null ? "" : " where " + where) + " order by CODE ");
			if (where != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next()) {
				UHFTagFilter po = new UHFTagFilter(rs.getLong(1));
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
