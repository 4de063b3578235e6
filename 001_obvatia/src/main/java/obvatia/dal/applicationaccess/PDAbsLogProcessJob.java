/*
 * Stores process-job records in table ABSLOGPROCESSJOB. The constructor hands the table name and
 * its columns, each paired with a property name, to the table delegate it extends. The one
 * statement written out here sets only the end time of a job's run, on the connection that
 * Transaction.getConnection() returns.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.AbsLogProcessJob;
import obvatia.dal.DbUtils;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.Timestamp;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>AbsLogProcessJob</code> persistent object class.
 */
@Repository
public final class PDAbsLogProcessJob extends TablePersistenceDelegate<AbsLogProcessJob> implements IPDAbsLogProcessJob {

    public PDAbsLogProcessJob() {
        super("ABSLOGPROCESSJOB",
                "PLANT_ID", "plant",
                "WORKSTATION_ID", "workstation",
                "STARTTIMESTAMP", "startTimestamp",
                "ENDTIMESTAMP", "endTimestamp",
                "WRITEALSOINFILE", "writeAlsoInFile");
    }

    @Override
    public void updateEndTimestamp(long absLogProcessJobID, Timestamp endTimestamp) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("update ABSLOGPROCESSJOB set ENDTIMESTAMP = ? where ABSLOGPROCESSJOB_ID = ?");
            stmt.setTimestamp(1, endTimestamp);
            stmt.setLong(2, absLogProcessJobID);
            // The end time is bound first and the job id second. A job id with no row updates
            // nothing and reports nothing, unlike the store methods of the other delegates here.
            stmt.executeUpdate();
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }
    }
}
