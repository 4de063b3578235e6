package obvatia.dal.session;

import java.sql.Connection;
import java.util.Vector;

/**
 * Data base object.
 * Holds the database alias, host name, tcp port number and oracle instance name (SID).
 * In addition, the object will hold the instantiated database connection.
 */


public class DatabaseObject
{
	/**
	 * Two instances are equal when their aliases match, so the alias identifies a database entry.
	 */
	private String alias;
	private String host;
	private String port;
	private String sid;
	private Connection dbConnection;
	private Vector dbUsers;
	
	/**
	 * Create a new DBObject and store the object's data members.
	 * 
	 * @param databaseName		the alias of the database
	 * @param hostName			the IP address or name of the host computer
	 * @param portNo			the TCP port number associated with the SID
	 * @param sidName			the Oracle SID of the necessary database
	 */
	public DatabaseObject(String databaseName, String hostName, String portNo, String sidName)
	{
		alias = databaseName;
		host = hostName;
		port = portNo;
		sid = sidName;
		// The connection and users list start unset; their getters return null until the setters
		// are called.
		dbConnection = null;
		dbUsers = null;
	}

	/**
	 * Get the instantiated database connection.
	 */
	public Connection getConnection()
	{
		return dbConnection;
	}

	/**
	 * Set the instantiated database connection.
	 */
	public void setConnection(Connection databaseConnection)
	{
		dbConnection = databaseConnection;
	}

	/**
	 * Get the users block vector.
	 */
	public Vector getUsers()
	{
		return dbUsers;
	}

	/**
	 * Set the users block vector.
	 */
	public void setUsers(Vector databaseUsers)
	{
		dbUsers = databaseUsers;
	}

	/**
	 * Get the database alias.
	 */
	public String getAlias()
	{
		return alias;
	}
	
	/**
	 * Get the IP address or host name of the associated host computer.
	 */
	public String getHost()
	{
		return host;
	}

	/**
	 * Get the TCP port number.
	 */
	public String getPort()
	{
		return port;
	}
	
	/**
	 * Get the Oracle SID.
	 */
	public String getSID()
	{
		return sid;
	}
	
	public void setAlias(String alias)
	{
		this.alias = alias;
	}
	
	public void setHost(String host)
	{
		this.host = host;
	}
	
	public void setPort(String port)
	{
		this.port = port;
	}
	
	public void setSID(String sid)
	{
		this.sid = sid;
	}

	/**
	 * Two DatabaseObjects are the same if they have the same alias.
	 */
	public boolean equals(Object obj)
	{
		if (!(obj instanceof DatabaseObject))
			return false;
		
		// Only the alias is compared; host, port, SID, connection and users are ignored, so
		// entries with one alias but different hosts are equal.
		return alias.equals(((DatabaseObject) obj).getAlias());
	}
	
	public String toString()
	{
		// For example: "alias/host/port/sid A/h/1521/S".
		return new String("alias/host/port/sid " + alias + "/" + host + "/" + port + "/" + sid);
	}
}
