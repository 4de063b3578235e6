/*
 * Maps web users to table WEBUSER. It checks a login name and password against that table and says
 * which customers (through WEBUSERCUSTOMER) and which plant belong to a web user.
 * checkCredentialsForAuthentication relies on getWEBUserForLogin, and isCustomerOfWEBUser relies
 * on getCustomers, so each check reuses a single query.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.WEBUser;
import obvatia.dal.DTOQuery;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.dto.MobileCustomerDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>WEBUser</code> persistent object class. A web
 * user's password stays in its record: it is only compared, on login.
 */
@Repository
public class PDWEBUser extends TablePersistenceDelegate<WEBUser> implements IPDWEBUser {

    public PDWEBUser() {
        super("WEBUSER",
                "LOGINNAME", "loginName",
                "PASSWORD", "password",
                "NAME", "name",
                "WELCOMEMESSAGE", "welcomeMessage",
                "PLANT_ID", "plant",
                "LANGUAGE_ID", "language");
    }

    @Override
    public boolean checkCredentialsForAuthentication(String userName, String password) {
        try {
            // A user is authenticated when some row matches both the name and the password.
            return getWEBUserForLogin(userName, password) != null;
        } catch (ServerArchipelException e) {
            // A database failure is logged and treated as a failed login, so the caller sees false
            // and never the exception.
            ExceptionHandlerServer.handleWithLogOnly(e, "The web user " + userName + " could not be authenticated");
            return false;
        }
    }

    @Override
    public WEBUser getWEBUserForLogin(String userName, String password) throws ServerArchipelException {
        ArrayList<WEBUser> users = loadWhere("LOGINNAME = ? and PASSWORD = ?", userName, password);
        // When several rows match, the first is returned. No match gives null.
        return users.isEmpty() ? null : users.get(0);
    }

    @Override
    public List<MobileCustomerDTO> getCustomers(long webUserID) throws ServerArchipelException {
        // Each row becomes a MobileCustomerDTO of customer ID, number and name, sorted by customer
        // number.
        return DTOQuery.list(MobileCustomerDTO.class, " select C.CUSTOMER_ID, C.CUSTOMERNUMBER, C.NAME from CUSTOMER C, WEBUSERCUSTOMER W "
                + " where W.WEBUSER_ID = ? and C.CUSTOMER_ID = W.CUSTOMER_ID order by C.CUSTOMERNUMBER ", webUserID);
    }

    @Override
    public boolean isCustomerOfWEBUser(long webUserID, long customerID) throws ServerArchipelException {
        // The user's whole customer list is loaded and searched in memory. A user with no
        // customers gives false.
        return getCustomers(webUserID).stream().anyMatch(customer -> customer.id() == customerID);
    }

    @Override
    public long getWEBUserPlantID(long webUserID) throws ServerArchipelException {
        return DTOQuery.number("select PLANT_ID from WEBUSER where WEBUSER_ID = ?", -1, webUserID);
    }
}
