/*
 * Plain bean for a service team: a code and a description on top of PersistentObject. Its
 * accessors store or return the fields without checks.
 */
package obvatia.bl.plant;

import obvatia.bl.PersistentObject;

/**
 * A team serving customers, known by its code.
 */
public class ServiceTeam extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private String code;
    private String description;

    public ServiceTeam() {
    }

    public ServiceTeam(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
