package obvatia.comm;

/**
 * The serial port does not exist.
 */
public class ComPortNotFoundException extends Exception {

    private static final long serialVersionUID = 1L;

    public ComPortNotFoundException(String port) {
        super("The serial port does not exist: " + port);
    }
}
