package obvatia.swing;

/**
 * A field of a form that the form may require to be filled in before its object is saved.
 */
public interface IABSField {

    /** Whether the field must be filled in. */
    boolean isNotNull();

    void setNotNull(boolean notNull);

    /** Whether the field holds no value. */
    boolean isEmptyValue();
}
