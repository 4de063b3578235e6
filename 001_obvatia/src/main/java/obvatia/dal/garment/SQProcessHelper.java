/*
 * Builds SQL fragments such as " STATUSQUOHEADER_ID in ( 11, 12) and " that select the status quo
 * headers of a year and week. prepareStatementsForInvInAdvance must run first: it resets the
 * caches and prepares the statements, and its reference and lookAlsoForTheCurrentWeek flags decide
 * which statement fields get filled. getSQHeaderInClause returns a cached fragment or calls
 * calculateSQHeaderInClause, which queries the given week and, when needed, the latest earlier
 * week that has headers. When no header is found, the caller's sqObject comes back instead of a
 * string. closeStatementsForInvInAdvance closes the statements and clears the caches.
 */
package obvatia.dal.garment;

import obvatia.bl.MethodObject;
import obvatia.bl.PersistentObject;
import obvatia.cache.Cache;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class SQProcessHelper implements MethodObject {

	
	
	/**
	 * Three public caches, reset by prepareStatementsForInvInAdvance and cleared on close; only
	 * the first is read and written in this class.
	 */
	public Cache sqHeaderInClauseCache = new Cache();
	public Cache sqItemIncirculationCurrentOrnextRecordCache = new Cache();
	public Cache relatedTaxGroupCache = new Cache();

	/**
	 * Each statement stays null until prepareStatementsForInvInAdvance fills it. The unit
	 * placeholder exists only if the unit ID was above zero at prepare time, so later calls must
	 * pass an ID with the same sign.
	 */
	private PreparedStatement stmtSQForEqualYearWeek;
	private PreparedStatement stmtSQForLowerYearWeek;
	private PreparedStatement stmtSQForEqualYearWeekReferenceBased;
	private PreparedStatement stmtSQForLowerYearWeekReferenceBased;	
	private PreparedStatement stmtSQForLowerYearWeekFirstWeek;

	protected Object getSQHeaderInClause(PersistentObject sqObject, boolean alsoCurrent, long invoiceBusinessUnitID, 
			int year, int week, boolean firstWeekMonthlyInvoice, boolean useReference, Date invoiceStartDate) throws SQLException {
		// Example: unit 7, alsoCurrent true, year 1, week 10 gives the key "7*true*1*10".
		// sqObject, firstWeekMonthlyInvoice, useReference and invoiceStartDate are not in the key,
		// so calls that differ only in those share one cached result.
		String key= invoiceBusinessUnitID+"*"+alsoCurrent+"*"+year+"*"+week;
		if(sqHeaderInClauseCache.containsKey(key)) return sqHeaderInClauseCache.get(key);
		else{
			Object sqHeaderInClauseValue=calculateSQHeaderInClause(sqObject, alsoCurrent, invoiceBusinessUnitID, year, week,firstWeekMonthlyInvoice,useReference,invoiceStartDate);
			sqHeaderInClauseCache.put(key, sqHeaderInClauseValue);
			return sqHeaderInClauseValue;
		}
	}
	
	/**
	 * Returns the clause string, or sqObject when no header is found or any step fails.
	 */
	protected Object calculateSQHeaderInClause(PersistentObject sqObject, boolean alsoCurrent, long invoiceBusinessUnitID, 
			int year, int week, boolean firstWeekMonthlyInvoice, boolean useReference, Date invoiceStartDate) throws SQLException {
		
		String sqHeaderInClause = "";
		ResultSet rsSQForEqualYearWeek = null;
		ResultSet rsSQForLowerYearWeek = null;
		
		try{
		
			//boolean to say if search for past sq should be done
			boolean searchForPast = true;
	
			// With alsoCurrent the given week is tried first; header IDs 11 and 12 give "
			// STATUSQUOHEADER_ID in ( 11, 12) and ", which is returned without the past search.
			if (alsoCurrent) {
					stmtSQForEqualYearWeek.setInt(1, year);
					stmtSQForEqualYearWeek.setInt(2,week);
					if(invoiceBusinessUnitID>0) stmtSQForEqualYearWeek.setLong(3, invoiceBusinessUnitID);
					rsSQForEqualYearWeek = stmtSQForEqualYearWeek.executeQuery();
					// get sqheaderclause
					if(rsSQForEqualYearWeek.next()){
						sqHeaderInClause =  " STATUSQUOHEADER_ID in ( " + String.valueOf(rsSQForEqualYearWeek.getLong(1));
						searchForPast = false;
					}
					// append the remaining header ids
					StringBuilder sb = new StringBuilder(sqHeaderInClause);
					while (rsSQForEqualYearWeek.next())
						sb.append(", ").append(String.valueOf(rsSQForEqualYearWeek.getLong(1)));
					
					sqHeaderInClause = sb.toString();
					if (!sqHeaderInClause.equals("")){
						sqHeaderInClause += ") and ";
						return sqHeaderInClause;
					}
			}
		
			if (!searchForPast)
				return sqHeaderInClause;
		
			// Placeholders are filled in SQL order: year, year again, week, then a date in the
			// first-week variants, then the unit ID when it is above zero.
			int index=1;
			if(firstWeekMonthlyInvoice){
				if(useReference){
					stmtSQForLowerYearWeekReferenceBased.setInt(index++, year);
					stmtSQForLowerYearWeekReferenceBased.setInt(index++, year);
					stmtSQForLowerYearWeekReferenceBased.setInt(index++, week);
					// A null start date is replaced by ABSUtil.getABSMaxDate(), so the
					// statusquodate placeholder is always set.
					stmtSQForLowerYearWeekReferenceBased.setDate(index++,invoiceStartDate!=null?invoiceStartDate:ABSUtil.getABSMaxDate());				
					if(invoiceBusinessUnitID>0) stmtSQForLowerYearWeekReferenceBased.setLong(index++, invoiceBusinessUnitID);
					rsSQForLowerYearWeek = stmtSQForLowerYearWeekReferenceBased.executeQuery();
				}else{
					stmtSQForLowerYearWeekFirstWeek.setInt(index++, year);
					stmtSQForLowerYearWeekFirstWeek.setInt(index++, year);
					stmtSQForLowerYearWeekFirstWeek.setInt(index++, week);
					stmtSQForLowerYearWeekFirstWeek.setDate(index++,invoiceStartDate!=null?invoiceStartDate:ABSUtil.getABSMaxDate());
					if(invoiceBusinessUnitID>0) stmtSQForLowerYearWeekFirstWeek.setLong(index++, invoiceBusinessUnitID);
					rsSQForLowerYearWeek = stmtSQForLowerYearWeekFirstWeek.executeQuery();
				}
			}else{
				stmtSQForLowerYearWeek.setInt(index++, year);
				stmtSQForLowerYearWeek.setInt(index++, year);
				stmtSQForLowerYearWeek.setInt(index++, week);
				if(invoiceBusinessUnitID>0) stmtSQForLowerYearWeek.setLong(index++, invoiceBusinessUnitID);
				rsSQForLowerYearWeek = stmtSQForLowerYearWeek.executeQuery();
			}
		
			// With no earlier header there is no clause, and the caller's sqObject is returned.
			if (!rsSQForLowerYearWeek.next()) 		
				return sqObject;
			
			// Rows come ordered by year and week descending, so the first row is the latest
			// earlier week; e.g. for year 1 week 10, week 7 of year 1 comes before any week of an
			// earlier year.
			int maxSQYear = rsSQForLowerYearWeek.getInt(1);
			int maxSQWeek = rsSQForLowerYearWeek.getInt(2);
			
			// The current-week result set is closed before the variable is reassigned, because the
			// finally block closes only the last one.
			if(rsSQForEqualYearWeek != null) rsSQForEqualYearWeek.close();
			
			// The headers of that latest earlier week are then collected; the reference-based
			// equal-week statement is used only when both first-week and reference are set.
			if(firstWeekMonthlyInvoice && useReference){
				stmtSQForEqualYearWeekReferenceBased.setInt(1, maxSQYear);
				stmtSQForEqualYearWeekReferenceBased.setInt(2, maxSQWeek);
				if(invoiceBusinessUnitID>0) stmtSQForEqualYearWeekReferenceBased.setLong(3, invoiceBusinessUnitID);
				rsSQForEqualYearWeek = stmtSQForEqualYearWeekReferenceBased.executeQuery();
			}else{
				stmtSQForEqualYearWeek.setInt(1, maxSQYear);
				stmtSQForEqualYearWeek.setInt(2, maxSQWeek);
				if(invoiceBusinessUnitID>0) stmtSQForEqualYearWeek.setLong(3, invoiceBusinessUnitID);
				rsSQForEqualYearWeek = stmtSQForEqualYearWeek.executeQuery();
			}
			// get sqheaderclause
			if(rsSQForEqualYearWeek.next())
				sqHeaderInClause = " STATUSQUOHEADER_ID in ( " + String.valueOf(rsSQForEqualYearWeek.getLong(1));
			else	
				return sqObject;
			
			while (rsSQForEqualYearWeek.next())
				sqHeaderInClause += ", " + String.valueOf(rsSQForEqualYearWeek.getLong(1));
			
			if (!sqHeaderInClause.equals("")){
				sqHeaderInClause += ") and ";
				return sqHeaderInClause;
			}
		}catch (Exception ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex, "");
		} finally{
			if(rsSQForEqualYearWeek != null) rsSQForEqualYearWeek.close();
			if(rsSQForLowerYearWeek != null) rsSQForLowerYearWeek.close();
		}
		
		return sqObject;
	}
	
	/**
	 * initializes the in-circulation record cache of this instance
	 * @throws ServerArchipelException
	 */
	public void prepareCache() throws ServerArchipelException{
		// Only the in-circulation cache is reset here; the statements and other caches are left
		// alone.
		try {
			this.sqItemIncirculationCurrentOrnextRecordCache.initialize();
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		}
	}
	
	/**
	 * resets the caches and prepares the status quo header statements
	 * used by the in-advance invoice calculation
	 * @throws ServerArchipelException
	 */
	public void prepareStatementsForInvInAdvance(long invoiceBusinessUnitID, int sqType, ArrayList<Integer> subTypes, boolean reference, boolean lookAlsoForTheCurrentWeek) throws ServerArchipelException{

			try {

				// All three caches are reset, so results from an earlier preparation are not
				// reused.
				sqHeaderInClauseCache.initialize();
				sqItemIncirculationCurrentOrnextRecordCache.initialize();
				relatedTaxGroupCache.initialize();
				
				Connection con = Transaction.getConnection();
				
				// sqType and subtypes go into the SQL as literal numbers, while year, week and
				// unit are placeholders; e.g. subtypes [3, 5] add " and SQH.subtype in ( 3, 5 ) ".
				String sqlStatement = "select SQH.STATUSQUOHEADER_ID from STATUSQUOHEADER SQH where SQH.YEAR = ? and SQH.WEEK = ? "
						+ ((invoiceBusinessUnitID > 0) ? " and SQH.INVOICEBUSINESSUNIT_ID = ? " : "") 
						+ " and SQH.statusquotype = "+ sqType + " ";
				if(subTypes!=null && subTypes.size()>0) {
					 sqlStatement = sqlStatement + " and SQH.subtype in ( "+ subTypes.get(0).intValue();
					 StringBuilder sb = new StringBuilder(sqlStatement);
					 for(int i = 1; i<= subTypes.size() -1; i++)
						 sb.append(", ").append(subTypes.get(i).intValue());
					 sqlStatement = sb.toString();
					 sqlStatement = sqlStatement+ " ) ";
				}
				
				// Each call fills only one of the two equal-week fields, picked by reference.
				if(!reference){
					stmtSQForEqualYearWeek = con.prepareStatement(sqlStatement);
				}else{
					stmtSQForEqualYearWeekReferenceBased =con.prepareStatement(sqlStatement); 
				}
				
				
				// Without the current week and without reference, only strictly earlier weeks
				// match; otherwise the same week also matches, but only headers with a
				// statusquodate before the bound date.
				sqlStatement = "select SQH.YEAR, SQH.WEEK from STATUSQUOHEADER SQH where (SQH.YEAR < ? or (SQH.YEAR = ?" 
								+ (!lookAlsoForTheCurrentWeek && !reference ? "and SQH.WEEK < ?" :  
										"and SQH.WEEK <= ? and SQH.statusquodate < ?") 
											+ ")) ";
		
				sqlStatement = sqlStatement + ((invoiceBusinessUnitID > 0) ? " and SQH.INVOICEBUSINESSUNIT_ID = ? " : " ") + 
								" and SQH.statusquotype = "+ sqType ;	
				if(subTypes!=null && subTypes.size()>0) {
					sqlStatement = sqlStatement + " and SQH.subtype in ( "+ subTypes.get(0).intValue();
					for(int i = 1; i<= subTypes.size() -1; i++)
						sqlStatement = sqlStatement+ ", " +  subTypes.get(i).intValue() ;
					sqlStatement = sqlStatement+ " ) ";
				}
				
				sqlStatement = sqlStatement + " order by SQH.YEAR desc, SQH.WEEK desc ";
				
				// The earlier-week query goes into one of three fields: first-week, plain, or
				// reference-based.
				if(!reference){
					if(lookAlsoForTheCurrentWeek)
						stmtSQForLowerYearWeekFirstWeek = con.prepareStatement(sqlStatement);
					else
						stmtSQForLowerYearWeek = con.prepareStatement(sqlStatement);
				}else{
					stmtSQForLowerYearWeekReferenceBased = con.prepareStatement(sqlStatement);
				}
				
			}catch (Exception e) {
				ExceptionHandlerServer.handle(e);
			}
	}
	
	
	/**
	 * Closes each statement that was prepared and clears all three caches; any failure is passed
	 * to ExceptionHandlerServer.handle.
	 */
	public void closeStatementsForInvInAdvance() throws ServerArchipelException{
		try {
		if (stmtSQForEqualYearWeek != null)
			stmtSQForEqualYearWeek.close();
		if (stmtSQForLowerYearWeek != null)
			stmtSQForLowerYearWeek.close();
		if(stmtSQForEqualYearWeekReferenceBased != null)
			stmtSQForEqualYearWeekReferenceBased.close();
		if(stmtSQForLowerYearWeekReferenceBased != null)
			stmtSQForLowerYearWeekReferenceBased.close();
		if(stmtSQForLowerYearWeekFirstWeek != null)
			stmtSQForLowerYearWeekFirstWeek.close();
		this.sqItemIncirculationCurrentOrnextRecordCache.clear();
		this.relatedTaxGroupCache.clear();
		this.sqHeaderInClauseCache.clear();
		
			} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		}
	}
}
