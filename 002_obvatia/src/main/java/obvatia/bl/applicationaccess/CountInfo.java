package obvatia.bl.applicationaccess;

import java.io.Serializable;

/**
 * What the screen that opens a multi-read scan dialog counts (its own count of the items it expects); the dialog
 * takes it with the screen that opens it.
 */
public class CountInfo implements Serializable {

    private static final long serialVersionUID = 1L;
}
