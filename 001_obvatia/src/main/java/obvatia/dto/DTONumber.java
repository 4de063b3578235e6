package obvatia.dto;

import java.io.Serializable;

/**
 * A number counted for something, with its ID and a name (such as a remark on it).
 */
public class DTONumber implements Serializable {

    private static final long serialVersionUID = 1L;

    private final long id;
    private final long number;
    private final String name;

    public DTONumber(long id, long number, String name) {
        this.id = id;
        this.number = number;
        this.name = name;
    }

    public long getID() {
        return id;
    }

    public long getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }
}
