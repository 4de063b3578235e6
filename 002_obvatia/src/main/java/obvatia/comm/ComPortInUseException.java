package obvatia.comm;

/**
 * The serial port is open already.
 */
public class ComPortInUseException extends Exception {

    private static final long serialVersionUID = 1L;

    public ComPortInUseException(String port) {
        super("The serial port is open already: " + port);
    }
}
