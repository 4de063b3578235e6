/*
 * Maps rows of table CGPBATCHCONTENTS, identified by the pair CGPBATCH_ID and CUSTOMER_LINK_ID, to
 * and from CGPBatchContents objects, using the connection that Transaction supplies. Private
 * static helpers build every SQL string, and the constructor hands the insert, update and delete
 * texts to PDPOChild. The superclass prepares those statements and calls create or store, which
 * both go through createOrStore to bind parameters in the order each statement's placeholders
 * expect. The read methods (loadAll, load, getUnique) run their own queries, pass any exception to
 * ExceptionHandlerServer and close the result set and statement in finally.
 */
package obvatia.dal.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.delivery.Route;
import obvatia.bl.scan.CGPBatch;
import obvatia.bl.scan.CGPBatchContents;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>CGPBatchContents</code> persistent object class.<br>
 */
@Repository
public final class PDCGPBatchContents extends PDPOChild<CGPBatchContents> implements IPDCGPBatchContents {
	/**
	 * The SQL helpers are static, so they can be called in the super arguments. The inherited
	 * LOCK_AND_GET_UPD_INFO can only be assigned after super returns.
	 */
	public PDCGPBatchContents() {
		super(getSQLInsert(), getSQLUpdate(), getSQLDelete());
	    LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();
	}
	
	@Override
	public ArrayList<CGPBatchContents> loadAll(long parentID) throws ServerArchipelException {
		Connection con=Transaction.getConnection();
		PreparedStatement stmtLoadAll = null;
		ResultSet rs = null;
		ArrayList<CGPBatchContents> al = null;
		try	{
			// The query has one placeholder, the parent batch ID, so it returns every content row
			// of that batch.
			String loadAll=getSQLSelectAll();
			stmtLoadAll = con.prepareStatement(loadAll);
			stmtLoadAll.setLong(1,parentID);
			rs = stmtLoadAll.executeQuery();
			// The list is created only after the query runs. If an exception is handled without
			// being rethrown, the method returns null or a partly filled list.
			al= new ArrayList<CGPBatchContents>();
			while (rs.next()) {  
				CGPBatchContents cgpbatchcontents = new CGPBatchContents();
				// Columns are read in select order: CGPBATCH_ID, CUSTOMER_LINK_ID, ROUTE_ID,
				// DELIVERYDATE, SYSTEMUSER_ID, TIMESTAMP.
				int index=1;
				
				final long id1 = rs.getLong(index++);
				// wasNull must follow getLong directly, because getLong returns 0 for SQL NULL and
				// could not tell a missing key from ID 0.
				if(rs.wasNull()) cgpbatchcontents.setCgpBatch(null);
				else			 cgpbatchcontents.setCgpBatch(new CGPBatch(id1));
				
				final long id2 = rs.getLong(index++);
				if(rs.wasNull()) cgpbatchcontents.setCustomerLink(null);
				else			 cgpbatchcontents.setCustomerLink(new CustomerLink(id2));
				
				final long id3 = rs.getLong(index++);
				// Unlike load, a null route is left unset here. A present route is also filled
				// through genericLoadInfo rather than kept as an ID-only object.
				if(!rs.wasNull()) {
					cgpbatchcontents.setRoute(new Route(id3));
					genericLoadInfo(cgpbatchcontents.getRoute());
				}

				cgpbatchcontents.setDeliveryDate(rs.getDate(index++));
				// A NULL SYSTEMUSER_ID arrives as 0.
				cgpbatchcontents.setSystemUserID(rs.getLong(index++));
				cgpbatchcontents.setTimestamp(rs.getTimestamp(index++));
				al.add(cgpbatchcontents);
			}
		} catch (Exception e)  {
			ExceptionHandlerServer.handle(e);
		} finally {
            // ensure closing of database resources
            try {
                DbUtils.close(rs);
                if(stmtLoadAll != null) stmtLoadAll.close();
            } catch (Exception e) {
                ExceptionHandlerServer.handle(e);
            }
        }
		return al;
	}
	
	@Override
	public void load(CGPBatchContents po) throws ServerArchipelException {
		int index=1;
		CGPBatchContents cgpbatchcontents=(CGPBatchContents)po;
		Connection con=Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try	{
			String sqlStatement=getSQLSelectOneRecord();
			stmt = con.prepareStatement(sqlStatement);
			// Both key parts must already be set on po. A null batch or customer link fails before
			// the query runs.
			stmt.setLong(index++,cgpbatchcontents.getCgpBatch().getID());
			stmt.setLong(index++,cgpbatchcontents.getCustomerLink().getID());
			rs = stmt.executeQuery();
			// A missing row becomes an SQLException carrying NO_DATA_FOUND, which the catch below
			// passes to the handler like any other error.
			if(rs.next()) {
				// result columns are read starting from the first one
				index=1;
				final long id1 = rs.getLong(index++);
				if(rs.wasNull()) cgpbatchcontents.setCgpBatch(null);
				else			 cgpbatchcontents.setCgpBatch(new CGPBatch(id1));

				final long id2 = rs.getLong(index++);
				if(rs.wasNull()) cgpbatchcontents.setCustomerLink(null);
				else			 cgpbatchcontents.setCustomerLink(new CustomerLink(id2));

				final long id3 = rs.getLong(index++);
				if(rs.wasNull()) cgpbatchcontents.setRoute(null);
				else			 cgpbatchcontents.setRoute(new Route(id3));

				cgpbatchcontents.setDeliveryDate(rs.getDate(index++));
				cgpbatchcontents.setSystemUserID(rs.getLong(index++));
				cgpbatchcontents.setTimestamp(rs.getTimestamp(index++));
			} else throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
		catch (Exception e)	{
			ExceptionHandlerServer.handle(e);
		}
		finally {
			// ensure closing of database resources
			DbUtils.close(rs, stmt);
		}
	}
	
	/**
	 * The placeholder order differs per statement. The insert binds 1 parentID, 2 link ID, 3
	 * route, 4 date, 5 user, 6 timestamp. The update binds the four set columns at 1..4, then the
	 * batch and link keys at 5..6. Either way index ends at 7.
	 */
	public long createOrStore(final PreparedStatement stmt, final long parentID, final PersistentObject po, final long sysUserID, final boolean createOperation) throws SQLException {
		// id is never assigned, so both create and store return 0.
		long id=0L;
		CGPBatchContents cgpbatchcontents=(CGPBatchContents)po;
		int index=1;
		
		if(createOperation) {
			// On insert the batch key comes from parentID, not from the object's own CGPBatch. On
			// update (below) it comes from the object.
			stmt.setLong(index++, parentID);
			stmt.setLong(index++, cgpbatchcontents.getCustomerLink().getID());
		}
		
		// A null route or date is bound as a typed SQL NULL, so the nullable columns can be
		// cleared on update.
		if(cgpbatchcontents.getRoute()==null)
			stmt.setNull(index++,java.sql.Types.NUMERIC);
		else
			stmt.setLong(index++, cgpbatchcontents.getRoute().getID());

		if(cgpbatchcontents.getDeliveryDate()==null)
			stmt.setNull(index++,java.sql.Types.DATE);
		else
			stmt.setDate(index++, cgpbatchcontents.getDeliveryDate());
		
		stmt.setLong(index++, sysUserID);
		// The stored timestamp is the server clock at write time; the object's own timestamp is
		// ignored.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		
		if(!createOperation) {
			stmt.setLong(index++, cgpbatchcontents.getCgpBatch().getID());
			stmt.setLong(index++, cgpbatchcontents.getCustomerLink().getID());
		}
		
		// execute the statement
		int rows = stmt.executeUpdate();
		
		// Only the update checks its row count. Zero matched rows means the key pair no longer
		// exists, reported as NO_DATA_FOUND. The insert count is not checked.
		if(!createOperation && rows==0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		
		return id;
	}

	
	@Override
	public long create(PreparedStatement stmt, long parentID, CGPBatchContents po, long sysUserID) throws SQLException {
		return createOrStore(stmt, parentID, po, sysUserID, true);
	}

	@Override
	public void store(PreparedStatement stmt, long parentID, CGPBatchContents po, long sysUserID) throws SQLException {
		createOrStore(stmt, parentID, po, sysUserID, false);
	}

	/**
	 * Returns the ID of the parent of the specified persistent object.
	 * 
	 * @param po The <code>PersistentObject</code> object whose parent is requested.
	 * @return The ID of the parent of the specified persistent object.
	 */
	@Override
	public long getParentID(PersistentObject po) {
		CGPBatchContents cgpbatchcontents=(CGPBatchContents)po;
		// The parent is the batch; this fails if the object has no CGPBatch set.
		return cgpbatchcontents.getCgpBatch().getID();
	}	
	
	/**
	 * Returns a textual description of the specified persistent object, to be used for error messages.
	 * 
	 * @param po The <code>PersistentObject</code> whose description is requested.
	 * @return The textual description of the specified persistent object.
	 */
	@Override
	public String getErrorMessage(PersistentObject po) {
		CGPBatchContents cgpbatchcontents=(CGPBatchContents)po;
		return cgpbatchcontents.toString();
	}

	private static String getSQLSelectAll() {
		return " select CGPBATCH_ID, CUSTOMER_LINK_ID, ROUTE_ID, DELIVERYDATE, SYSTEMUSER_ID, TIMESTAMP " +
			   " from CGPBATCHCONTENTS " +
			   " where CGPBATCH_ID = ?";
	}
	
	private static String getSQLSelectOneRecord() {
		return " select CGPBATCH_ID, CUSTOMER_LINK_ID, ROUTE_ID, DELIVERYDATE, SYSTEMUSER_ID, TIMESTAMP " +
			   " from CGPBATCHCONTENTS " +
			   " where CGPBATCH_ID = ? and CUSTOMER_LINK_ID = ?" ;
	}
	
	private static String getSQLInsert() {
		return " insert into CGPBATCHCONTENTS " +
			   " (CGPBATCH_ID, CUSTOMER_LINK_ID, ROUTE_ID, DELIVERYDATE, SYSTEMUSER_ID, TIMESTAMP ) " +
			   " values ( "+getParams(6)+" )";
	}

	private static String getSQLUpdate() {
		return " update CGPBATCHCONTENTS " +
			   " set  ROUTE_ID = ?, DELIVERYDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? " +
			   " where CGPBATCH_ID = ? and CUSTOMER_LINK_ID = ?";
	}

	private static String getSQLDelete() {
		return " delete from CGPBATCHCONTENTS where CGPBATCH_ID = ? and CUSTOMER_LINK_ID = ?";
	}

    /**
     * The lock query filters on CGPBATCH_ID alone, so it locks the audit columns of every row in
     * the batch.
     */
    private static String getLockAndGetUpdateInfo () {
        return " select SYSTEMUSER_ID, TIMESTAMP from CGPBATCHCONTENTS where CGPBATCH_ID = ? for update ";
    }

	
	@Override
	public long getUnique(CGPBatchContents po) throws ServerArchipelException {
		// -1 signals both a null argument and a key pair with no row.
		if(po == null) return -1;
		CGPBatchContents batchContents=(CGPBatchContents)po;
		Connection con=Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try	{
			// Unlike the other queries, this one reads the CGPBATCHCONTENTS_ID column.
			String sqlStatement="select CGPBATCHCONTENTS_ID from CGPBATCHCONTENTS where CGPBATCH_ID = ? and CUSTOMER_LINK_ID = ? ";
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1,batchContents.getCgpBatch().getID());
			stmt.setLong(2,batchContents.getCustomerLink().getID());
			rs = stmt.executeQuery();
			if (rs.next())
				return rs.getLong(1);
			else return -1;
		}
		catch (Exception e)	{
			ExceptionHandlerServer.handle(e);
		} 
		finally {
			  // ensure closing of database resources
			  DbUtils.close(rs, stmt);
		}
		// Reached only when the handler returns after an exception instead of throwing.
		return -1;
	}
}
