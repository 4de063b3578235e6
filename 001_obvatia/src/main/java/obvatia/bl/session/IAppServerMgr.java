package obvatia.bl.session;

import obvatia.bl.applicationaccess.Workstation;
import obvatia.exceptions.ServerArchipelException;

import java.util.Locale;

/**
 * The server's manager of logging in: the system users and workstations of the clients.
 */
public interface IAppServerMgr {

    /**
     * The session of the system user with the name and password (with its business unit and plant), under a new
     * number; a client's is listed in the server's window.
     *
     * @throws ServerArchipelException when the name or password is wrong
     */
    Session login(String userName, String password) throws ServerArchipelException;

    /**
     * Ends the caller's session: the server's window no longer lists it.
     */
    void logout();

    /**
     * The workstation with the code, shown in the server's window as the station of the caller's session.
     *
     * @throws ServerArchipelException when there is none
     */
    Workstation getWorkstation(String code) throws ServerArchipelException;

    /**
     * Whether the server's licence grants the module in the plant with the code.
     */
    boolean hasModule(String plantCode, String module);

    /**
     * The number the setting has for the plant of the caller's business unit.
     *
     * @throws ServerArchipelException when the setting is missing or no number
     */
    int getIntegerSettingValue(String name) throws ServerArchipelException;

    /**
     * The name of the system user with the ID; <code>null</code> for the server itself or an unknown user.
     */
    String getSysUserName(long sysUserID) throws ServerArchipelException;

    /**
     * Whether the setting for all plants is Y.
     *
     * @throws ServerArchipelException when the setting is missing
     */
    boolean getBooleanSettingValue(String name) throws ServerArchipelException;

    /**
     * The ID of the stay of the type with the number, or -1 when there is none.
     */
    long getStayID(int stayType, int stayNumber, Locale locale) throws ServerArchipelException;

    /**
     * Whether settlement (of route controls and their invoices) runs in the plant of the caller's business unit:
     * when the licence grants the module SETTLEMENT there.
     */
    boolean isSettlementActive();
}
