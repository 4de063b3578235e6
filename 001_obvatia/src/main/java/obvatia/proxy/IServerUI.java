package obvatia.proxy;

import java.sql.Timestamp;

/**
 * The UI of the application server: its state, connections, users, plant processes and messages.
 */
public interface IServerUI {

	int STATE_STARTING = 0;
	int STATE_RUNNING = 1;
	int STATE_STOPPED = 2;

	void setConnectionsSingleOpened(long openedEjbConnections);

	void setConnectionsFullOpened(long openedEjbConnections);

	void setMaxConnectionsSingle(long maxEjbConnections);

	void setMaxConnectionsFull(long maxEjbConnections);

	void setServerVersion(String serverVersion);

	/** Shows the state: <code>STATE_…</code>. */
	void showState(int state);

	void beginWaitCursor();

	void endWaitCursor();

	void addMessage(String msg);

	void addUser(String currentUserName, long sessionID, boolean isSingleTask, String computerOrIpAddress);

	void updateUser(long sessionID, String stationName);

	void removeUser(long sessionID);

	void addPlantProcess(long executionId, String plant, String plantProcessDescription, Timestamp startTimestamp, Timestamp endTimestamp, int status);

	void updatePlantProcess(long executionId, Timestamp endTimestamp, int status);

	void removePlantProcess(long executionId);

	void setSIDUserNamePassword(String dbSID, String dbUser, String dbPassword, String dbServerName);

	/** Draws the UI again. */
	void updateUI();

	void setTitle(String hostName, int portNumber, String dbSID, String dbUser);

	/** Lets the user use the UI's buttons, or not while the server starts or stops. */
	void enableButtons(boolean enable);
}
