package obvatia.dal.plant;

import obvatia.bl.plant.ServiceTeam;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>ServiceTeam</code> persistent object class.
 */
@Repository
public final class PDServiceTeam extends TablePersistenceDelegate<ServiceTeam> {

    public PDServiceTeam() {
        super("SERVICETEAM",
                "CODE", "code",
                "DESCRIPTION", "description");
    }
}
