package obvatia.bl;

/**
 * A description of a business object in one language.
 */
public class DescriptionObject extends PersistentObject {

    private static final long serialVersionUID = 1L;
}
