package obvatia.proxy;

import obvatia.callback.server.CallbackStorage;

import java.sql.Timestamp;

/**
 * ProxyServerUI forwards calls to the UI of the server, if there is one. When a call fails the UI is assumed to be closed
 * and is no longer used.
 */
public class ProxyServerUI implements IServerUI {

	/**
	 * The server ui object.
	 */
	private IServerUI serverUI;

	/**
	 * Constructor
	 * 
	 * @param serverUI
	 *            The serverUI to set
	 */
	public ProxyServerUI(IServerUI serverUI) {
		this.serverUI = serverUI;
	}

	/**
	 * Writes connection number in the UI of single connections
	 * 
	 * @param openedEjbConnections
	 *            the connection number
	 */
	public void setConnectionsSingleOpened(long openedEjbConnections) {
		if (serverUI == null) {
			return;
		}
		try {
			serverUI.setConnectionsSingleOpened(openedEjbConnections);
		}
		catch (Exception ex) {
			this.serverUI = null; // If it fails then we assume that the UI was closed
		}
	}

	/**
	 * Writes connection number in the UI of full connections
	 * 
	 * @param openedEjbConnections
	 *            the connection number
	 */
	public void setConnectionsFullOpened(long openedEjbConnections) {
		if (serverUI == null) {
			return;
		}

		try {
			serverUI.setConnectionsFullOpened(openedEjbConnections);
		}
		catch (Exception ex) {
			this.serverUI = null; // If it fails then we assume that the UI was closed
		}
	}

	/**
	 * Writes the maximum connection number for single connections in the UI
	 * 
	 * @param maxEjbConnections
	 *            the number of the maximum connection number
	 */
	public void setMaxConnectionsSingle(long maxEjbConnections) {
		if (serverUI == null) {
			return;
		}

		try {
			serverUI.setMaxConnectionsSingle(maxEjbConnections);
		}
		catch (Exception ex) {
			this.serverUI = null; // If it fails then we assume that the UI was closed
		}

	}

	/**
	 * Writes the maximum connection number for full connections in the UI
	 * 
	 * @param maxEjbConnections
	 *            the number of the maximum connection number
	 */
	public void setMaxConnectionsFull(long maxEjbConnections) {
		if (serverUI == null) {
			return;
		}
		try {
			serverUI.setMaxConnectionsFull(maxEjbConnections);
		}
		catch (Exception ex) {
			this.serverUI = null; // If it fails then we assume that the UI was closed
		}

	}

	/**
	 * Writes server version in the UI
	 * 
	 * @param serverVersion
	 *            The serverVersion to set.
	 */
	public void setServerVersion(String serverVersion) {
		if (serverUI == null) {
			return;
		}
		try {
			serverUI.setServerVersion(serverVersion);
		}
		catch (Exception ex) {
			this.serverUI = null; // If it fails then we assume that the UI was closed
		}
	}

	/**
	 * Shows the given state in the UI.
	 * 
	 * @param state
	 *            the state to show
	 */
	public void showState(int state) {
		if (serverUI == null) {
			return;
		}
		try {
			serverUI.showState(state);
		}
		catch (Exception ex) {
			this.serverUI = null; // If it fails then we assume that the UI was closed
		}
	}

	/**
	 * Sets wait cursor in the UI.
	 */
	public void beginWaitCursor() {
		if (serverUI == null) {
			return;
		}
		try {
			serverUI.beginWaitCursor();
		}
		catch (Exception ex) {
			this.serverUI = null; // If it fails then we assume that the UI was closed
		}
	}

	/**
	 * Sets normal cursor.
	 */
	public void endWaitCursor() {
		if (serverUI == null) {
			return;
		}
		try {
			serverUI.endWaitCursor();
		}
		catch (Exception ex) {
			this.serverUI = null; // If it fails then we assume that the UI was closed
		}
	}

	/**
	 * Adds new message in the UI.
	 * 
	 * @param msg
	 *            the message to add
	 */
	public void addMessage(String msg) {
		/* Always record the message in the callback storage */
		CallbackStorage.getInstance().addLogEntry(msg);

		if (serverUI == null) {
			return;
		}
		try {
			serverUI.addMessage(msg);
		}
		catch (Exception ex) {
			this.serverUI = null; // If it fails then we assume that the UI was closed
		}
	}

	/**
	 * Adds new user in the UI
	 * 
	 * @param currentUserName
	 *            The user name
	 * @param sessionID
	 *            SessionID
	 * @param isSingleTask
	 *            Is single task server
	 * @param computerOrIpAddress
	 *            Computer or ip address
	 */
	public void addUser(String currentUserName, long sessionID, boolean isSingleTask, String computerOrIpAddress) {
		if (serverUI == null) {
			return;
		}
		try {
			serverUI.addUser(currentUserName, sessionID, isSingleTask, computerOrIpAddress);
		}
		catch (Exception ex) {
			this.serverUI = null; // If it fails then we assume that the UI was closed
		}
	}

	/**
	 * Update user info in the UI
	 * 
	 * @param sessionID
	 *            The user session ID
	 * @param stationName
	 *            the station name
	 */
	public void updateUser(long sessionID, String stationName) {
		if (serverUI == null) {
			return;
		}

		try {
			serverUI.updateUser(sessionID, stationName);
		}
		catch (Exception ex) {
			this.serverUI = null; // If it fails then we assume that the UI was closed
		}
	}

	/**
	 * Removes user from the UI
	 * 
	 * @param sessionID
	 *            the user session ID
	 */
	public void removeUser(long sessionID) {
		if (serverUI == null) {
			return;
		}
		try {
			serverUI.removeUser(sessionID);
		}
		catch (Exception ex) {
			this.serverUI = null; // If it fails then we assume that the UI was closed
		}
	}

	/**
	 * Adds a plant process to the UI
	 * 
	 * @param executionId
	 *            The execution id
	 * @param plant
	 *            plant
	 * @param plantProcessDescription
	 *            plant process description
	 * @param startTimestamp
	 *            start time
	 * @param endTimestamp
	 *            end time
	 * @param status
	 *            the status of the process
	 */

	public void addPlantProcess(long executionId, String plant, String plantProcessDescription, Timestamp startTimestamp,
			Timestamp endTimestamp, int status) {
		if (serverUI == null) {
			return;
		}
		try {
			serverUI.addPlantProcess(executionId, plant, plantProcessDescription, startTimestamp, endTimestamp, status);
		}
		catch (Exception ex) {
			this.serverUI = null; // If it fails then we assume that the UI was closed
		}
	}

	public void updatePlantProcess(long executionId, Timestamp endTimestamp, int status) {

		if (serverUI == null) {
			return;
		}
		try {
			serverUI.updatePlantProcess(executionId, endTimestamp, status);
		}
		catch (Exception ex) {
			this.serverUI = null; // If it fails then we assume that the UI was closed
		}
	}

	/**
	 * Removes the process
	 * 
	 * @param executionId
	 *            The executionId
	 */
	public void removePlantProcess(long executionId) {
		if (serverUI == null) {
			return;
		}
		try {
			serverUI.removePlantProcess(executionId);
		}
		catch (Exception ex) {
			this.serverUI = null; // If it fails then we assume that the UI was closed
		}
	}

	/**
	 * called by the server to indicate the SID (database name), user name, password and server name being used
	 */
	public void setSIDUserNamePassword(String dbSID, String dbUser, String dbPassword, String dbServerName) {
		if (serverUI == null) {
			return;
		}
		try {
			serverUI.setSIDUserNamePassword(dbSID, dbUser, dbPassword, dbServerName);
		}
		catch (Exception ex) {
			this.serverUI = null; // If it fails then we assume that the UI was closed
		}
	}

	/**
	 * Calls updateUI method in the GUI.
	 */
	public void updateUI() {
		if (serverUI == null) {
			return;
		}
		try {
			serverUI.updateUI();
		}
		catch (Exception ex) {
			this.serverUI = null; // If it fails then we assume that the UI was closed
		}
	}

	/**
	 * This method sets the title of the server UI.
	 */
	public void setTitle(String hostName, int portNumber, String dbSID, String dbUser) {
		if (serverUI == null) {
			return;
		}
		try {
			serverUI.setTitle(hostName, portNumber, dbSID, dbUser);
		}
		catch (Exception ex) {
			this.serverUI = null; // If it fails then we assume that the UI was closed
		}
	}

	/**
	 * 
	 * @see IServerUI#enableButtons(boolean)
	 */
	public void enableButtons(boolean enable) {
		if (serverUI == null) {
			return;
		}
		try {
			serverUI.enableButtons(enable);
		}
		catch (Exception ex) {
			this.serverUI = null; // If it fails then we assume that the UI was closed
		}
	}
}
