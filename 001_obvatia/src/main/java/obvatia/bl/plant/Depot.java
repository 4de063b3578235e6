/*
 * Plain bean for a depot: a code and a description on top of PersistentObject. One constructor
 * hands a known id to the superclass, and each accessor stores or returns its field unchecked.
 */
package obvatia.bl.plant;

import obvatia.bl.PersistentObject;

/**
 * A depot that routes drive from, known by its code (- for none).
 */
public class Depot extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private String code;
    private String description;

    public Depot() {
    }

    public Depot(long id) {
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
