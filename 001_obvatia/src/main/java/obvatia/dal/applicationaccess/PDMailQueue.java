/*
 * Queues outgoing mail by inserting a MAILQUEUE row with SENT set to 'N'. Nothing here reads the
 * queue or sends mail.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.session.AppServer;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.Timestamp;

import org.springframework.stereotype.Repository;

/**
 * Queues the mails the server sends.
 */
@Repository
public final class PDMailQueue implements IPDMailQueue {

    public void queue(String recipients, String subject, String body) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(" insert into MAILQUEUE (MAILQUEUE_ID, RECIPIENTS, SUBJECT, BODY, SENT, "
                    + " SYSTEMUSER_ID, TIMESTAMP) values (MAILQUEUE_SEQ.nextval, ?, ?, ?, 'N', ?, ?) ");
            stmt.setString(1, recipients);
            stmt.setString(2, subject);
            stmt.setString(3, body);
            // The recording user is the session's current system user, not a parameter.
            stmt.setLong(4, AppServer.getCurrentSysUserID());
            stmt.setTimestamp(5, new Timestamp(System.currentTimeMillis()));
            stmt.executeUpdate();
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }
    }
}
