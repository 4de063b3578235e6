package obvatia.dal.delivery;

import obvatia.bl.delivery.ContainerType;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>ContainerType</code> persistent object class.
 */
@Repository
public final class PDContainerType extends TablePersistenceDelegate<ContainerType> {

    public PDContainerType() {
        super("CONTAINERTYPE",
                "CODE", "code",
                "DEFAULTTAREWEIGHT", "defaultTareWeight");
    }
}
