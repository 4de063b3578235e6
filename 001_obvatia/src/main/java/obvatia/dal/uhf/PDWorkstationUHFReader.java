package obvatia.dal.uhf;

import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.uhf.UHFConcentrator;
import obvatia.bl.uhf.UhfReaderConfiguration;
import obvatia.bl.uhf.WorkstationUHFReader;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.uhf.MonitorWorkstationDTO;
import obvatia.dto.uhf.ProductionProcessBufferDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>WorkstationUHFReader</code> persistent object
 * class.
 */
@Repository
public final class PDWorkstationUHFReader extends PersistenceDelegate<WorkstationUHFReader> implements IPDWorkstationUHFReader {

	/** The UHF workstations (W) with their readers' configurations (RC) and concentrators (C). */
	private static final String PLANT_READERS = " from WORKSTATIONUHFREADER WUR "
			+ " join WORKSTATION W on W.WORKSTATION_ID = WUR.WORKSTATION_ID "
			+ " join UHFCONCENTRATOR C on C.UHFCONCENTRATOR_ID = WUR.UHFCONCENTRATOR_ID "
			+ " join UHFREADERCONFIGURATION RC on RC.UHFREADERCONFIGURATION_ID = WUR.UHFREADERCONFIGURATION_ID ";

	public PDWorkstationUHFReader() {
		TABLENAME = "WORKSTATIONUHFREADER";
		CREATE = " insert into WORKSTATIONUHFREADER (WORKSTATIONUHFREADER_ID, WORKSTATION_ID, UHFREADERCONFIGURATION_ID, UHFCONCENTRATOR_ID, SYSTEMUSER_ID, TIMESTAMP) values ( " + getParams(6) + " )";
		STORE = " update WORKSTATIONUHFREADER set WORKSTATION_ID = ?, UHFREADERCONFIGURATION_ID = ?, UHFCONCENTRATOR_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where WORKSTATIONUHFREADER_ID = ? ";
		REMOVE = " delete from WORKSTATIONUHFREADER where WORKSTATIONUHFREADER_ID = ? ";
		LOAD = " select WORKSTATIONUHFREADER_ID, WORKSTATION_ID, UHFREADERCONFIGURATION_ID, UHFCONCENTRATOR_ID, SYSTEMUSER_ID, TIMESTAMP from WORKSTATIONUHFREADER where WORKSTATIONUHFREADER_ID = ? ";
	}

	@Override
	public long create(PreparedStatement stmt, WorkstationUHFReader po, long sysUserID) throws Exception {
		po.setID(getTableNextID(Transaction.getConnection(), TABLENAME));
		stmt.setLong(1, po.getID());
		bind(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		return po.getID();
	}

	@Override
	public void store(PreparedStatement stmt, WorkstationUHFReader po, long sysUserID) throws Exception {
		bind(stmt, 1, po, sysUserID);
		stmt.setLong(6, po.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private void bind(PreparedStatement stmt, int index, WorkstationUHFReader po, long sysUserID) throws SQLException {
		stmt.setLong(index, po.getWorkstation().getID());
		stmt.setLong(index + 1, po.getUhfReaderConfiguration().getID());
		stmt.setLong(index + 2, po.getUhfConcentrator().getID());
		stmt.setLong(index + 3, sysUserID);
		stmt.setTimestamp(index + 4, new Timestamp(System.currentTimeMillis()));
	}

	@Override
	public void loadInfo(PreparedStatement stmt, WorkstationUHFReader po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			po.setWorkstation(new Workstation(rs.getLong(2)));
			po.setUhfReaderConfiguration(new UhfReaderConfiguration(rs.getLong(3)));
			po.setUhfConcentrator(new UHFConcentrator(rs.getLong(4)));
			po.setSystemUserID(rs.getLong(5));
			po.setTimestamp(rs.getTimestamp(6));
		} finally {
			DbUtils.close(rs);
		}
	}

	public List<WorkstationUHFReader> findWorkstationUHFReaderForConcentratorCode(String concentratorCode) throws ServerArchipelException {
		List<WorkstationUHFReader> list = new ArrayList<>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(" select WUR.WORKSTATIONUHFREADER_ID from WORKSTATIONUHFREADER WUR "
					+ " join UHFCONCENTRATOR C on C.UHFCONCENTRATOR_ID = WUR.UHFCONCENTRATOR_ID "
					+ " join WORKSTATION W on W.WORKSTATION_ID = WUR.WORKSTATION_ID where C.CODE = ? order by W.CODE ");
			stmt.setString(1, concentratorCode);
			rs = stmt.executeQuery();
			while (rs.next())
				list.add(new WorkstationUHFReader(rs.getLong(1)));
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return list;
	}

	public List<MonitorWorkstationDTO> findMonitorWorkstations(long plantID, long transactionTypeID) throws ServerArchipelException {
		List<MonitorWorkstationDTO> list = new ArrayList<>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(" select W.WORKSTATION_ID, W.CODE, nvl(S.STATUS, 0) "
					+ PLANT_READERS + " left join UHFREADERSTATUS S on S.UHFREADERCONFIGURATION_ID = RC.UHFREADERCONFIGURATION_ID "
					+ " where C.PLANT_ID = ? and RC.TRANSACTIONTYPE_ID = ? order by W.CODE ");
			stmt.setLong(1, plantID);
			stmt.setLong(2, transactionTypeID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				MonitorWorkstationDTO dto = new MonitorWorkstationDTO();
				dto.setWorkstationID(rs.getLong(1));
				dto.setWorkstationCode(rs.getString(2));
				dto.setReaderStatus(rs.getInt(3));
				list.add(dto);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return list;
	}

	public Map<Integer, List<ProductionProcessBufferDTO>> findProductionProcessBuffersPerPlant(long plantID, Timestamp since) throws ServerArchipelException {
		Map<Integer, List<ProductionProcessBufferDTO>> map = new LinkedHashMap<>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(" select TT.UHFMONITORSEQUENCE, TT.TRANSACTIONTYPE_ID, W.CODE, "
					+ " (select count(*) from UNIQUEITEM U where U.LASTWORKSTATION_ID = W.WORKSTATION_ID "
					+ " and U.LASTTRANSACTIONTYPE_ID = TT.TRANSACTIONTYPE_ID and U.LASTSCANTIMESTAMP >= ?) "
					+ PLANT_READERS + " join TRANSACTIONTYPE TT on TT.TRANSACTIONTYPE_ID = RC.TRANSACTIONTYPE_ID "
					+ " where C.PLANT_ID = ? order by TT.UHFMONITORSEQUENCE, W.CODE ");
			stmt.setTimestamp(1, since);
			stmt.setLong(2, plantID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				ProductionProcessBufferDTO dto = new ProductionProcessBufferDTO();
				dto.setTransactionTypeID(rs.getLong(2));
				dto.setWorkstationCode(rs.getString(3));
				dto.setNumberOfItems(rs.getInt(4));
				map.computeIfAbsent(rs.getInt(1), sequence -> new ArrayList<>()).add(dto);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return map;
	}
}
