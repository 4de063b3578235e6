package obvatia.dal.session;

import obvatia.bl.Main;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSFolders;
import obvatia.util.PropertiesChecked;
import obvatia.util.ServerPropertiesImpl;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.h2.jdbcx.JdbcDataSource;

/**
 * The database script tool: it runs the database scripts waiting in the SQL scripts folder
 * ({@link ABSFolders#getSQLScriptsFolder()}), named <code>Script_MM.mm.rr.NN.sql</code> (version, then number),
 * in the order of their numbers, against the server's database, records each in the table
 * <code>DBSCRIPT</code> and moves it to the completed folder. When a number is missing after the last script run
 * (or after the start of a version) it runs none. A script that names <code>&amp;TABLESPACE</code> asks for the
 * tablespace with {@link TablespaceChooser}.
 * <p>
 * Start: <code>mvn -q -pl 001_obvatia compile exec:java@dbtool</code>, on the settings of the server.
 */
public final class DBTool
{
	public static final String PREFIX = "Script";

	public static final String SUFFIX = ".sql";

	public static final String TABLESPACE = "&TABLESPACE";

	private DBTool()
	{
	}

	public static void main(String[] args) throws Exception
	{
		PropertiesChecked prop = ServerPropertiesImpl.getPropertiesForRMI();
		if (prop == null)
			throw new IllegalStateException("No settings file Config/absserver.properties");
		run(prop);
		System.exit(0);
	}

	/**
	 * Opens the database of the settings as the server does (creating its tables when it is empty) and runs the
	 * pending scripts on it.
	 *
	 * @return the scripts run
	 */
	static List<File> run(PropertiesChecked prop) throws Exception
	{
		DatabaseObject database = new DatabaseObject(prop.getProperty("DBUSERNAME"), prop.getProperty("SERVERHOSTNAME"), prop.getProperty("SERVERPORT"), prop.getProperty("DBURL"));
		JdbcDataSource dataSource = new JdbcDataSource();
		dataSource.setURL(Main.withNamesOfTheSchema(database.getSID()));
		dataSource.setUser(database.getAlias());
		dataSource.setPassword(prop.getProperty("DBPASSWORD", ""));
		Main.createSchemaIfEmpty(dataSource);
		database.setConnection(dataSource.getConnection());
		try
		{
			List<File> run = runPendingScripts(database.getConnection());
			ExceptionHandlerServer.addToLog(run.size() + " scripts run on " + database);
			return run;
		}
		finally
		{
			database.getConnection().close();
		}
	}

	/**
	 * Runs the pending scripts in order, each committed on its own, and moves those that ran to the completed
	 * folder.
	 *
	 * @return the scripts run
	 * @throws ServerArchipelException when a script number is missing (then none is run)
	 */
	public static List<File> runPendingScripts(Connection con) throws Exception
	{
		File folder = new File(ABSFolders.getInstance().getSQLScriptsFolder());
		List<File> pending = new ArrayList<File>();
		for (File file : folder.listFiles())
			if (file.isFile() && file.getName().startsWith(PREFIX + "_") && file.getName().endsWith(SUFFIX))
				pending.add(file);
		pending.sort(new FileComparator());
		checkNoScriptMissing(con, pending, folder);

		con.setAutoCommit(false);
		List<File> run = new ArrayList<File>();
		try
		{
			for (File script : pending)
			{
				runScript(con, script);
				try (PreparedStatement stmt = con.prepareStatement("insert into DBSCRIPT (DBSCRIPT_ID, NAME, SYSTEMUSER_ID, TIMESTAMP) values (DBSCRIPT_SEQ.nextval, ?, 0, sysdate)"))
				{
					stmt.setString(1, script.getName());
					stmt.executeUpdate();
				}
				con.commit();
				run.add(script);
				ExceptionHandlerServer.addToLog(script.getName() + " run.");
			}
		}
		catch (Exception e)
		{
			con.rollback();
			throw e;
		}
		finally
		{
			DBToolUtils.moveOldScripts(run);
		}
		return run;
	}

	/**
	 * Checks that each pending script follows the one before it: the last script run or the start of its version.
	 */
	private static void checkNoScriptMissing(Connection con, List<File> pending, File folder) throws Exception
	{
		String last = null;
		try (Statement stmt = con.createStatement(); ResultSet rs = stmt.executeQuery("select NAME from DBSCRIPT order by DBSCRIPT_ID desc"))
		{
			if (rs.next())
				last = rs.getString(1);
		}
		String previousVersion = last != null ? DBToolUtils.getVersionMajorAndMinorFromScript(last, "the last") : null;
		long previous = last != null ? DBToolUtils.convertScriptNameToNumber(last) : -1;
		boolean ok = true;
		for (File script : pending)
		{
			String version = DBToolUtils.getVersionMajorAndMinorFromScript(script.getName(), "a pending");
			long number = DBToolUtils.convertScriptNameToNumber(script.getName());
			long first = version.equals(previousVersion) ? previous : number - number % 1000;
			ok &= DBToolUtils.areMissingScriptsAux(first, number, PREFIX, SUFFIX, version, pending, folder);
			previousVersion = version;
			previous = number;
		}
		if (!ok)
			throw new ServerArchipelException("Scripts are missing in " + folder + ": no script is run.");
	}

	/**
	 * Runs the statements of the script, each ending with a semicolon at the end of a line.
	 */
	private static void runScript(Connection con, File script) throws Exception
	{
		String text = new String(Files.readAllBytes(script.toPath()), StandardCharsets.UTF_8);
		if (text.contains(TABLESPACE))
			text = text.replace(TABLESPACE, chooseTablespace(con, script));
		try (Statement stmt = con.createStatement())
		{
			StringBuilder sql = new StringBuilder();
			for (String line : text.split("\r?\n"))
			{
				if (line.trim().startsWith("--"))
					continue;
				sql.append(line).append('\n');
				if (line.trim().endsWith(";"))
				{
					stmt.execute(sql.substring(0, sql.lastIndexOf(";")));
					sql.setLength(0);
				}
			}
		}
	}

	/**
	 * Asks for the tablespace of the script among the database's (Oracle's <code>USER_TABLESPACES</code>).
	 */
	private static String chooseTablespace(Connection con, File script) throws SQLException, ServerArchipelException
	{
		ArrayList<String> tablespaces = new ArrayList<String>();
		try (Statement stmt = con.createStatement(); ResultSet rs = stmt.executeQuery("select TABLESPACE_NAME from USER_TABLESPACES order by 1"))
		{
			while (rs.next())
				tablespaces.add(rs.getString(1));
		}
		TablespaceChooser chooser = new TablespaceChooser(null, tablespaces);
		chooser.setMessage(script.getName());
		chooser.setVisible(true);
		if (chooser.getTablespace() == null)
			throw new ServerArchipelException("No tablespace was chosen for " + script.getName() + ".");
		return chooser.getTablespace();
	}
}
