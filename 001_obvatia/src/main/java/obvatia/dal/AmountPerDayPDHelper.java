/*
 * Stores and reloads a list of per-day amounts belonging to one parent record, using three SQL
 * statements supplied by the caller at construction. Loading maps each result row to an
 * AmountPerDay, while storing replaces the whole set: it deletes every row for the parent and then
 * inserts the given values one by one. Each inserted row is stamped with the current session
 * user's profile ID and the time of insertion. Both methods work on the caller's connection and
 * never commit, so transaction handling stays with the caller.
 */
package obvatia.dal;

import obvatia.bl.AmountPerDay;
import obvatia.bl.customer.Day;
import obvatia.bl.session.Session;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;

public class AmountPerDayPDHelper {

     private String create = null;
     private String removeAll = null;
     private String loadAll = null;

     private Session session;


     public AmountPerDayPDHelper(String create, String removeAll, String loadAll, Session session) {
          this.create = create;
          this.removeAll = removeAll;
          this.loadAll = loadAll;
          this.session = session;
     }



     /**
      * The load statement must take the parent ID as its only parameter and return day ID, day
      * number, amount and previous amount in columns 1 to 4. The amount passed to the constructor
      * is a placeholder that is overwritten from column 3.
      */
     public ArrayList loadAll(Connection conn, long parentID) throws SQLException {
          PreparedStatement stmtLoadAll = null;
          ResultSet rs = null;

          try {

               stmtLoadAll = conn.prepareStatement(loadAll);

               stmtLoadAll.setLong(1, parentID);
               rs = stmtLoadAll.executeQuery();

               ArrayList result = new ArrayList();
               while (rs.next()) {

                    AmountPerDay amountPerDay = new AmountPerDay(new Day(rs.getLong(1)), 0);

                    amountPerDay.setDayNumber(rs.getByte(2));
                    amountPerDay.setAmount(rs.getInt(3));
                    amountPerDay.setPreviousAmount(rs.getInt(4));

                    result.add(amountPerDay);

               }


               return result;

          } finally {
               DbUtils.close(rs);
               if (stmtLoadAll != null) stmtLoadAll.close();
          }
     }

     public void storeAll(Connection conn, long parentID, ArrayList values) throws SQLException {
          storeAll(conn, parentID, values, false);
     }

     /**
      * Because the delete runs first, a null list clears the parent's rows and stores nothing.
      */
     public void storeAll(Connection conn, long parentID, ArrayList values, boolean onlyPos) throws SQLException {
          PreparedStatement stmt = null;

          try {

               stmt = conn.prepareStatement(removeAll);
               stmt.setLong(1, parentID);
               stmt.execute();

               // Closed here because the same variable is reused for the insert statement below.
               DbUtils.close(stmt);

               if (values == null) return;

               stmt = conn.prepareStatement(create);

               Iterator it = values.iterator();

               while (it.hasNext()) {

                    AmountPerDay amountPerDay = (AmountPerDay) it.next();
                    // With onlyPos set, an amount of 0 or -3 is skipped and an amount of 5 is
                    // stored; without it every element is written.
                    if(onlyPos && amountPerDay.getAmount()<=0) continue;

                    stmt.setLong(1, parentID);
                    stmt.setLong(2, amountPerDay.getID());
                    stmt.setInt(3, amountPerDay.getAmount());
                    stmt.setInt(4, amountPerDay.getPreviousAmount());
                    stmt.setLong(5, session.getSysUserProfile().getID());
                    // The timestamp is taken per row, so rows from one call can differ by a few
                    // milliseconds.
                    stmt.setTimestamp(6, new Timestamp(System.currentTimeMillis()));

                    stmt.execute();

               }

          } finally {
               DbUtils.close(stmt);
          }

     }

}
