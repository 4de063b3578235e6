package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.Plant;

/**
 * A user of the customers' web portal and mobile apps, who logs in with his login name and password and works for
 * the customers linked to him.
 */
public class WEBUser extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private String loginName;
    private String password;
    private String name;
    private String welcomeMessage;
    private Plant plant;
    private Language language;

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

    /** The text the laundry-order app greets the web user with. */
    public String getWelcomeMessage() {
        return welcomeMessage;
    }

    public void setWelcomeMessage(String welcomeMessage) {
        this.welcomeMessage = welcomeMessage;
    }

    /** The plant that serves the web user's customers. */
    public Plant getPlant() {
        return plant;
    }

    public void setPlant(Plant plant) {
        this.plant = plant;
    }

    public Language getLanguage() {
        return language;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }
}
