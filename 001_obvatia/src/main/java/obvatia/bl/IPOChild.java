package obvatia.bl;

/**
 * A persistent object that belongs to a parent object (such as a container of a packing note), saved with its
 * parent's ID by a {@link obvatia.dal.PDPOChild}: the lists of the client show such objects as the rows of their
 * parent's details.
 */
public interface IPOChild {

    /** The ID of the object the child belongs to. */
    long getParentID();
}
