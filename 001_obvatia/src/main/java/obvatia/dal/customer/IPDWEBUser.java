package obvatia.dal.customer;

import obvatia.bl.customer.WEBUser;
import obvatia.dto.MobileCustomerDTO;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * The persistence of web users and the customers linked to them.
 */
public interface IPDWEBUser {

    void loadInfo(WEBUser po) throws ServerArchipelException;

    /** Whether a web user has the login name and password; not when they cannot be read. */
    boolean checkCredentialsForAuthentication(String userName, String password);

    /** The web user with the login name and password, or <code>null</code> when there is none. */
    WEBUser getWEBUserForLogin(String userName, String password) throws ServerArchipelException;

    /** The customers linked to the web user, by number. */
    List<MobileCustomerDTO> getCustomers(long webUserID) throws ServerArchipelException;

    /** Whether the customer is linked to the web user. */
    boolean isCustomerOfWEBUser(long webUserID, long customerID) throws ServerArchipelException;

    /** The plant of the web user; -1 when he has none. */
    long getWEBUserPlantID(long webUserID) throws ServerArchipelException;
}
