package obvatia.bl;

/**
 * Marks a bean whose public methods are run by name, as a batch job (a plant process) or by the code that asks
 * for it.
 */
public interface MethodObject {
}
