package obvatia.comm;

/**
 * Nothing can be read from the serial port.
 */
public class ComPortCannotInputException extends Exception {

    private static final long serialVersionUID = 1L;

    public ComPortCannotInputException(String port) {
        super("Nothing can be read from the serial port: " + port);
    }
}
