/*
 * Maps the runs of plant processes to PlantProcessHistory objects in table PLANTPROCESSHISTORY.
 * The constructor sets the insert, update, delete and select statements, and create, store and
 * loadInfo bind or read their parameters by position. create and store share bindValues, which
 * fills the eight columns after the ID in the order both statements list them. A column added to
 * one statement must therefore be added to the other, and to bindValues, at the same place.
 * endRunningHistories closes every still-open run of a plant process in one update, outside these
 * statements.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.ApplicationServer;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.PlantProcessHistory;
import obvatia.dal.DTOQuery;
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
 * This class handles the persistence-related behaviour of the <code>PlantProcessHistory</code> persistent object
 * class.
 */
@Repository
public final class PDPlantProcessHistory extends PersistenceDelegate<PlantProcessHistory> implements IPDPlantProcessHistory {

    public PDPlantProcessHistory() {
        TABLENAME = "PLANTPROCESSHISTORY";
        // The insert lists the ID first and the update puts it last in its where clause. That is
        // why create binds the ID at 1 and bindValues from 2, while store binds from 1 and puts
        // the ID at 9.
        CREATE = " insert into PLANTPROCESSHISTORY (PLANTPROCESSHISTORY_ID, PLANTPROCESS_ID, APPLICATIONSERVER_ID, STARTTIMESTAMP, "
                + " ENDTIMESTAMP, STATUS, LOGTEXT, SYSTEMUSER_ID, TIMESTAMP) values ( " + getParams(9) + " )";
        STORE = " update PLANTPROCESSHISTORY set PLANTPROCESS_ID = ?, APPLICATIONSERVER_ID = ?, STARTTIMESTAMP = ?, ENDTIMESTAMP = ?, "
                + " STATUS = ?, LOGTEXT = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where PLANTPROCESSHISTORY_ID = ? ";
        REMOVE = " delete from PLANTPROCESSHISTORY where PLANTPROCESSHISTORY_ID = ? ";
        LOAD = " select PLANTPROCESSHISTORY_ID, PLANTPROCESS_ID, APPLICATIONSERVER_ID, STARTTIMESTAMP, ENDTIMESTAMP, STATUS, LOGTEXT, "
                + " SYSTEMUSER_ID, TIMESTAMP from PLANTPROCESSHISTORY where PLANTPROCESSHISTORY_ID = ? ";
    }

    @Override
    public long create(PreparedStatement stmt, PlantProcessHistory po, long sysUserID) throws Exception {
        // The new ID comes from getTableNextID on the current transaction's connection and is set
        // on the object before binding, so the object holds it as well as the return value.
        po.setID(getTableNextID(Transaction.getConnection(), TABLENAME));
        stmt.setLong(1, po.getID());
        bindValues(stmt, 2, po, sysUserID);
        stmt.executeUpdate();
        return po.getID();
    }

    @Override
    public void store(PreparedStatement stmt, PlantProcessHistory po, long sysUserID) throws Exception {
        bindValues(stmt, 1, po, sysUserID);
        stmt.setLong(9, po.getID());
        // No updated row means there is no record with this ID, and that case is raised as an
        // SQLException carrying NO_DATA_FOUND.
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    /**
     * Binds the eight columns from position i on, advancing i after each. Started at 2, it fills
     * plant process 2, application server 3, start 4, end 5, status 6, log 7, system user 8 and,
     * without advancing, the row timestamp 9. The plant process must be set, since its ID is read
     * without a check. The row timestamp is the current time, not the object's.
     */
    private void bindValues(PreparedStatement stmt, int i, PlantProcessHistory po, long sysUserID) throws SQLException {
        stmt.setLong(i++, po.getPlantProcess().getID());
        // A missing application server is written as SQL NULL rather than as an ID.
        if (po.getApplicationServer() == null)
            stmt.setNull(i++, Types.NUMERIC);
        else
            stmt.setLong(i++, po.getApplicationServer().getID());
        stmt.setTimestamp(i++, po.getStartTimestamp());
        stmt.setTimestamp(i++, po.getEndTimestamp());
        stmt.setInt(i++, po.getStatus());
        stmt.setString(i++, po.getLog());
        stmt.setLong(i++, sysUserID);
        stmt.setTimestamp(i, new Timestamp(System.currentTimeMillis()));
    }

    @Override
    public void loadInfo(PreparedStatement stmt, PlantProcessHistory po) throws Exception {
        ResultSet rs = null;
        try {
            stmt.setLong(1, po.getID());
            rs = stmt.executeQuery();
            // No row for the ID raises NO_DATA_FOUND. Column 1, the ID, is not read back, since
            // the object already holds it.
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            po.setPlantProcess(new PlantProcess(rs.getLong(2)));
            long serverID = rs.getLong(3);
            // getLong returns 0 for a NULL column, so wasNull is checked to load a missing server
            // as null instead of as a server with ID 0. Both related objects are built with their
            // ID only.
            po.setApplicationServer(rs.wasNull() ? null : new ApplicationServer(serverID));
            po.setStartTimestamp(rs.getTimestamp(4));
            po.setEndTimestamp(rs.getTimestamp(5));
            po.setStatus(rs.getInt(6));
            po.setLog(rs.getString(7));
            po.setSystemUserID(rs.getLong(8));
            po.setTimestamp(rs.getTimestamp(9));
        } finally {
            // Only the result set is closed here; the statement is not.
            DbUtils.close(rs);
        }
    }

    /**
     * Ends every history of the plant process whose end timestamp is still null, setting it to the
     * current time with the status and log given. Zero or several rows may match, and the row's
     * system user and timestamp stay as they were.
     */
    public void endRunningHistories(long plantProcessID, int status, String log) throws ServerArchipelException {
        DTOQuery.update(" update PLANTPROCESSHISTORY set ENDTIMESTAMP = ?, STATUS = ?, LOGTEXT = ? where PLANTPROCESS_ID = ? and ENDTIMESTAMP is null ",
                new Timestamp(System.currentTimeMillis()), status, log, plantProcessID);
    }
}
