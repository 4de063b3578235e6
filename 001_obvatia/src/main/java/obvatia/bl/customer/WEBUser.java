package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A user of the customers' web portal and mobile apps, who logs in with his login name and password and works for
 * the customers linked to him.
 */
public class WEBUser extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private String loginName;
    private String password;
    private String name;

    public WEBUser() {
    }

    public WEBUser(long id) {
        super(id);
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
