/*
 * Maps WorkstationUHFReader rows, each linking a workstation to a reader configuration and a
 * concentrator, and builds the monitoring views of a plant. Finder methods go through the base
 * class's loadWhere. The two report methods run their own joined SQL on the transaction's
 * connection and fill DTOs from it, closing the result set and statement in finally. Both report
 * queries share the same join of workstations, concentrators and reader configurations, and filter
 * by the concentrator's plant.
 */
package obvatia.dal.uhf;

import obvatia.bl.uhf.WorkstationUHFReader;
import obvatia.dal.DbUtils;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.uhf.MonitorWorkstationDTO;
import obvatia.dto.uhf.ProductionProcessBufferDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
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
public final class PDWorkstationUHFReader extends TablePersistenceDelegate<WorkstationUHFReader> implements IPDWorkstationUHFReader {

	/** The UHF workstations (W) with their readers' configurations (RC) and concentrators (C). */
	private static final String PLANT_READERS = " from WORKSTATIONUHFREADER WUR "
			+ " join WORKSTATION W on W.WORKSTATION_ID = WUR.WORKSTATION_ID "
			+ " join UHFCONCENTRATOR C on C.UHFCONCENTRATOR_ID = WUR.UHFCONCENTRATOR_ID "
			+ " join UHFREADERCONFIGURATION RC on RC.UHFREADERCONFIGURATION_ID = WUR.UHFREADERCONFIGURATION_ID ";

	public PDWorkstationUHFReader() {
		super("WORKSTATIONUHFREADER",
				"WORKSTATION_ID", "workstation",
				"UHFREADERCONFIGURATION_ID", "uhfReaderConfiguration",
				"UHFCONCENTRATOR_ID", "uhfConcentrator");
	}

	public List<WorkstationUHFReader> findWorkstationUHFReaderForConcentratorCode(String concentratorCode) throws ServerArchipelException {
		// The readers of the concentrator with this code, ordered by workstation.
		return loadWhere("UHFCONCENTRATOR_ID in (select UHFCONCENTRATOR_ID from UHFCONCENTRATOR where CODE = ?) order by WORKSTATION_ID",
				concentratorCode);
	}

	public List<MonitorWorkstationDTO> findMonitorWorkstations(long plantID, long transactionTypeID) throws ServerArchipelException {
		List<MonitorWorkstationDTO> list = new ArrayList<>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// The left join keeps workstations whose reader has no status row, and nvl reports
			// their status as 0.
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
			// Exceptions are passed to the server's handler; otherwise the DTOs read so far are
			// returned.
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
			// The subquery counts the unique items last scanned at the workstation with its
			// reader's transaction type at or after since.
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
				// Groups the rows by UHFMONITORSEQUENCE; the LinkedHashMap keeps the query's
				// order, so rows (1, A), (1, B), (2, C) give {1: [A, B], 2: [C]} with keys
				// ascending. A null sequence is read as 0.
				map.computeIfAbsent(rs.getInt(1), sequence -> new ArrayList<>()).add(dto);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			// Closing in finally frees the result set and statement even when the query fails.
			DbUtils.close(rs, stmt);
		}
		return map;
	}
}
