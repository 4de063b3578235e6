package obvatia.bl.scan;

import java.io.Serializable;

/**
 * A request of the Wilgengroep stack-check interface to check the stack now at the station.
 */
public class WilgengroepInterfaceRequest implements Serializable {

    private static final long serialVersionUID = 1L;
}
