/*
 * Stores scheduled runs of a process at a plant. Each run is assigned to an application server
 * cluster and carries parameters, next run, interval in minutes, last run and status. Every load
 * joins PLANT and PROCESS, so the object arrives with the plant's code and name and the process's
 * bean class, method and log file. getDuePlantProcesses lists the cluster's due rows that are not
 * running. claimPlantProcess then marks one row running with a conditional update, so of two
 * claims on the same row only the first sees true.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.AppServerCluster;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.Process;
import obvatia.bl.plant.Plant;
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
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>PlantProcess</code> persistent object class. A
 * plant process is loaded with its plant and its process.
 */
@Repository
public final class PDPlantProcess extends PersistenceDelegate<PlantProcess> implements IPDPlantProcess {

    /**
     * read takes columns 2 to 17 by position, and callers read the ID in column 1. Changing the
     * column list means renumbering read.
     */
    private static final String SELECT = " select PP.PLANTPROCESS_ID, PP.PLANT_ID, P.CODE, P.NAME, PP.PROCESS_ID, R.DESCRIPTION, R.BEANCLASS, "
            + " R.METHODNAME, R.LOGFILENAME, PP.APPSERVERCLUSTER_ID, PP.PARAMETERVALUES, PP.NEXTRUN, PP.INTERVALMINUTES, PP.LASTRUN, "
            + " PP.STATUS, PP.SYSTEMUSER_ID, PP.TIMESTAMP "
            + " from PLANTPROCESS PP join PLANT P on P.PLANT_ID = PP.PLANT_ID join PROCESS R on R.PROCESS_ID = PP.PROCESS_ID ";

    public PDPlantProcess() {
        TABLENAME = "PLANTPROCESS";
        // Eleven parameters: the ID, then the ten that bindValues fills from index 2.
        CREATE = " insert into PLANTPROCESS (PLANTPROCESS_ID, PLANT_ID, PROCESS_ID, APPSERVERCLUSTER_ID, PARAMETERVALUES, NEXTRUN, "
                + " INTERVALMINUTES, LASTRUN, STATUS, SYSTEMUSER_ID, TIMESTAMP) values ( " + getParams(11) + " )";
        STORE = " update PLANTPROCESS set PLANT_ID = ?, PROCESS_ID = ?, APPSERVERCLUSTER_ID = ?, PARAMETERVALUES = ?, NEXTRUN = ?, "
                + " INTERVALMINUTES = ?, LASTRUN = ?, STATUS = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where PLANTPROCESS_ID = ? ";
        REMOVE = " delete from PLANTPROCESS where PLANTPROCESS_ID = ? ";
        LOAD = SELECT + " where PP.PLANTPROCESS_ID = ? ";
    }

    @Override
    public long create(PreparedStatement stmt, PlantProcess po, long sysUserID) throws Exception {
        // The new ID comes from the table's next ID and is set on po, unlike PDFailOverProcess,
        // which takes po's own ID.
        po.setID(getTableNextID(Transaction.getConnection(), TABLENAME));
        stmt.setLong(1, po.getID());
        bindValues(stmt, 2, po, sysUserID);
        stmt.executeUpdate();
        return po.getID();
    }

    @Override
    public void store(PreparedStatement stmt, PlantProcess po, long sysUserID) throws Exception {
        bindValues(stmt, 1, po, sysUserID);
        // bindValues filled parameters 1 to 10, so the ID is parameter 11.
        stmt.setLong(11, po.getID());
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    /**
     * Plant, process and cluster must not be null, because their IDs are read unconditionally.
     */
    private void bindValues(PreparedStatement stmt, int i, PlantProcess po, long sysUserID) throws SQLException {
        stmt.setLong(i++, po.getPlant().getID());
        stmt.setLong(i++, po.getProcess().getID());
        stmt.setLong(i++, po.getAppServerCluster().getID());
        stmt.setString(i++, po.getParameterValues());
        stmt.setTimestamp(i++, po.getNextRun());
        stmt.setInt(i++, po.getIntervalMinutes());
        stmt.setTimestamp(i++, po.getLastRun());
        stmt.setInt(i++, po.getStatus());
        stmt.setLong(i++, sysUserID);
        stmt.setTimestamp(i, new Timestamp(System.currentTimeMillis()));
    }

    @Override
    public void loadInfo(PreparedStatement stmt, PlantProcess po) throws Exception {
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

    public ArrayList<PlantProcess> getDuePlantProcesses(long appServerClusterID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<PlantProcess> due = new ArrayList<PlantProcess>();
        try {
            stmt = Transaction.getConnection().prepareStatement(SELECT
                    + " where PP.APPSERVERCLUSTER_ID = ? and PP.NEXTRUN <= ? and PP.STATUS <> ? order by PP.NEXTRUN ");
            stmt.setLong(1, appServerClusterID);
            // "Now" is the application server's clock, not the database's.
            stmt.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
            stmt.setInt(3, PlantProcess.STATUS_RUNNING);
            rs = stmt.executeQuery();
            while (rs.next()) {
                PlantProcess po = new PlantProcess(rs.getLong(1));
                read(rs, po);
                due.add(po);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return due;
    }

    public boolean claimPlantProcess(long plantProcessID) throws ServerArchipelException {
        // True only when a row changed. It is false when the ID has no row or the row is already
        // running.
        return DTOQuery.update(" update PLANTPROCESS set STATUS = ? where PLANTPROCESS_ID = ? and STATUS <> ? ", PlantProcess.STATUS_RUNNING, plantProcessID,
                PlantProcess.STATUS_RUNNING) > 0;
    }

    /**
     * The cluster object carries only its ID. Plant and process carry just the joined columns.
     */
    private void read(ResultSet rs, PlantProcess po) throws SQLException {
        Plant plant = new Plant(rs.getLong(2));
        plant.setCode(rs.getString(3));
        plant.setName(rs.getString(4));
        po.setPlant(plant);
        Process process = new Process(rs.getLong(5));
        process.setDescription(rs.getString(6));
        process.setBeanClassName(rs.getString(7));
        process.setMethodName(rs.getString(8));
        process.setLogFileName(rs.getString(9));
        po.setProcess(process);
        po.setAppServerCluster(new AppServerCluster(rs.getLong(10)));
        po.setParameterValues(rs.getString(11));
        po.setNextRun(rs.getTimestamp(12));
        po.setIntervalMinutes(rs.getInt(13));
        po.setLastRun(rs.getTimestamp(14));
        po.setStatus(rs.getInt(15));
        po.setSystemUserID(rs.getLong(16));
        po.setTimestamp(rs.getTimestamp(17));
    }
}
