package obvatia.bl.delivery;

import obvatia.bl.PersistentObjectDesc;

/**
 * A type of container (a cart, a cage, a bag) linen is transported in, known by its code.
 */
public class ContainerType extends PersistentObjectDesc {

    private static final long serialVersionUID = 1L;

    private String code;

    public ContainerType() {
    }

    public ContainerType(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
