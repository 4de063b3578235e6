package obvatia.swing;

/**
 * Says whether a value entered may be taken; one that may not is refused (and the validator tells the user why).
 */
public interface ABSValidator {

    boolean validateObject(Object value);
}
