package obvatia.dal.delivery;

import obvatia.bl.delivery.Container;
import obvatia.dto.pa.PAContainerDTO;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of containers.
 */
public interface IPDContainer {

    void loadInfo(Container po) throws ServerArchipelException;

    /**
     * The container with the primary ID and the packing note it was last packed on, or <code>null</code> when there
     * is no such container.
     */
    PAContainerDTO getContainerForPA(String primaryID) throws ServerArchipelException;

    /** The container with the primary ID, with its type, or <code>null</code> when there is no such container. */
    Container getContainerForIDCode(String primaryID) throws ServerArchipelException;
}
