/*
 * Turns bound JDBC values into SQL literal text for the debug log. Null becomes NULL; Calendar,
 * java.sql.Date, Time and Timestamp become TO_DATE expressions to whole seconds; anything else
 * goes to the SqlFormatter superclass. Each date variant builds timestamp-like text, drops the
 * fraction after the last '.', and pairs it with a format mask.
 */
package obvatia.dal.transactiondebug;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

public class DefaultSqlFormatter extends SqlFormatter {
	
	private String format(Calendar cal ) {

		String timeStampSQLFormat = new Timestamp(cal.getTime().getTime()).toString();

		// Example: a Calendar at 10:15:30.250 yields TO_DATE('<date> 10:15:30','YYYY-MM-DD
		// HH24:MI:SS').
		return new StringBuilder( ).append( "TO_DATE(").append( "'" ).append( removeMilliseconds(timeStampSQLFormat ) ).append( "'" ).append( "," ).append( ymd24String ).append( ")" ).toString( );
	}


	private String format(Date date) {

		String timeStampSQLFormat = new Timestamp(date.getTime()).toString();

		return new StringBuilder( ).append( "TO_DATE(").append( "'" ).append( removeMilliseconds(timeStampSQLFormat ) ).append( "'" ).append( "," ).append( ymd24String ).append( ")" ).toString( );
	}
	
	private String format(Time time) {

		Calendar cal = Calendar.getInstance( );
		cal.setTime(new java.util.Date(time.getTime()));
		// Fields are not zero-padded, e.g. 9:05:03.007 gives "9:5:3.7", which removeMilliseconds
		// cuts to "9:5:3"; the date part is left out and the time-only mask is used.
		String timeStampSQLFormat = cal.get(Calendar.HOUR_OF_DAY)+
		":" +cal.get(Calendar.MINUTE)+
		":" +cal.get(Calendar.SECOND)+
		"." +cal.get(Calendar.MILLISECOND);
		
		return new StringBuilder( ).append( "TO_DATE(").append( "'" ).append( removeMilliseconds(timeStampSQLFormat ) ).append( "'" ).append( "," ).append( d24String ).append( ")" ).toString( );
	}

	private String format( Timestamp timestamp ) 
	{

		String timeStampSQLFormat = timestamp.toString( );

		return new StringBuilder( ).append( "TO_DATE(").append( "'" ).append( removeMilliseconds(timeStampSQLFormat ) ).append( "'" ).append( "," ).append( ymd24String ).append( ")" ).toString( );


	}


	@Override
	public String format(Object o) throws SQLException {

		if( o == null ) return "NULL";

		// The Date test matches java.sql.Date only, so a Timestamp, which extends java.util.Date,
		// falls through to its own branch.
		if(o instanceof Calendar ) 
		{
			return format(( java.util.Calendar) o);
		}

		if( o instanceof Date ) {
			return format((java.sql.Date) o );
		}
		if( o instanceof Time ) {
			return format((java.sql.Time) o );
		}

		if( o instanceof Timestamp ) {
			return format((Timestamp) o );
		}

		return super.format( o );

	}


	/**
	 * Format masks passed as the second TO_DATE argument, quotes included.
	 */
	static final String ymd24String = "'YYYY-MM-DD HH24:MI:SS'";
	static final String d24 = "HH24:MI:SS";
	static final String d24String = "'" + d24 + "'";

	private String removeMilliseconds( String timeStampSQLFormat ) {

		// Timestamp.toString always ends with a fraction after '.', so cutting at the last '.'
		// keeps "yyyy-mm-dd hh:mm:ss".
		int idx = timeStampSQLFormat.lastIndexOf(".");
		timeStampSQLFormat = timeStampSQLFormat.substring(0, idx);
		return timeStampSQLFormat;

	}
}
