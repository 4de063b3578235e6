package obvatia.dal.uhf;

import obvatia.bl.plant.Plant;
import obvatia.bl.uhf.UHFConcentrator;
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
 * This class handles the persistence-related behaviour of the <code>UHFConcentrator</code> persistent object class.
 */
@Repository
public final class PDUHFConcentrator extends PersistenceDelegate<UHFConcentrator> implements IPDUHFConcentrator {

	private static final String COLUMNS = "UHFCONCENTRATOR_ID, CODE, DESCRIPTION, PLANT_ID, HTTPPORTNUMBER, SYSTEMUSER_ID, TIMESTAMP";

	public PDUHFConcentrator() {
		TABLENAME = "UHFCONCENTRATOR";
		CREATE = " insert into UHFCONCENTRATOR (" + COLUMNS + ") values ( " + getParams(7) + " )";
		STORE = " update UHFCONCENTRATOR set CODE = ?, DESCRIPTION = ?, PLANT_ID = ?, HTTPPORTNUMBER = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UHFCONCENTRATOR_ID = ? ";
		REMOVE = " delete from UHFCONCENTRATOR where UHFCONCENTRATOR_ID = ? ";
		LOAD = " select " + COLUMNS + " from UHFCONCENTRATOR where UHFCONCENTRATOR_ID = ? ";
	}

	@Override
	public long create(PreparedStatement stmt, UHFConcentrator po, long sysUserID) throws Exception {
		po.setID(getTableNextID(Transaction.getConnection(), TABLENAME));
		stmt.setLong(1, po.getID());
		bind(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		return po.getID();
	}

	@Override
	public void store(PreparedStatement stmt, UHFConcentrator po, long sysUserID) throws Exception {
		bind(stmt, 1, po, sysUserID);
		stmt.setLong(7, po.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private void bind(PreparedStatement stmt, int index, UHFConcentrator po, long sysUserID) throws SQLException {
		stmt.setString(index, po.getCode());
		stmt.setString(index + 1, po.getDescription());
		stmt.setLong(index + 2, po.getPlant().getID());
		stmt.setInt(index + 3, po.getHttpPortNumber());
		stmt.setLong(index + 4, sysUserID);
		stmt.setTimestamp(index + 5, new Timestamp(System.currentTimeMillis()));
	}

	@Override
	public void loadInfo(PreparedStatement stmt, UHFConcentrator po) throws Exception {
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

	private static void read(ResultSet rs, UHFConcentrator po) throws SQLException {
		po.setCode(rs.getString(2));
		po.setDescription(rs.getString(3));
		po.setPlant(new Plant(rs.getLong(4)));
		po.setHttpPortNumber(rs.getInt(5));
		po.setSystemUserID(rs.getLong(6));
		po.setTimestamp(rs.getTimestamp(7));
	}

	/**
	 * Loads the concentrator's plant.
	 */
	@Override
	public void loadDetails(UHFConcentrator po) throws ServerArchipelException {
		genericLoadInfo(po.getPlant());
	}

	/**
	 * The column of a property named <code>UHFConcentrator.property</code>.
	 */
	@Override
	public String getDBColumnByProperty(String property) {
		return property.substring(property.indexOf('.') + 1).toUpperCase();
	}

	public ArrayList<UHFConcentrator> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		ArrayList<UHFConcentrator> list = new ArrayList<>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			String where = getSQLWhere(sc);
			stmt = Transaction.getConnection().prepareStatement(" select " + COLUMNS + " from UHFCONCENTRATOR "
					+ (where == null ? "" : " where " + where) + " order by CODE ");
			if (where != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next()) {
				UHFConcentrator po = new UHFConcentrator(rs.getLong(1));
				read(rs, po);
				list.add(po);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		for (UHFConcentrator po : list)
			loadDetails(po);
		return list;
	}

	public int getNumberOfConcentratorOnPlant(String plantCode) throws ServerArchipelException {
		int number = 0;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(" select count(*) from UHFCONCENTRATOR, PLANT "
					+ " where PLANT.PLANT_ID = UHFCONCENTRATOR.PLANT_ID and PLANT.CODE = ? ");
			stmt.setString(1, plantCode);
			rs = stmt.executeQuery();
			rs.next();
			number = rs.getInt(1);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return number;
	}
}
