package obvatia.dal.plant;

import java.util.ArrayList;

import obvatia.bl.plant.BusinessUnit;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>BusinessUnit</code> persistent object class.
 */
@Repository
public final class PDBusinessUnit extends TablePersistenceDelegate<BusinessUnit> implements IPDBusinessUnit {

    public PDBusinessUnit() {
        super("BUSINESSUNIT",
                "CODE", "code",
                "DESCRIPTION", "description",
                "PLANT_ID", "plant");
    }

    @Override
    public BusinessUnit getFirstBusinessUnitOfPlant(long plantID) throws ServerArchipelException {
        ArrayList<BusinessUnit> units = loadWhere("PLANT_ID = ? order by BUSINESSUNIT_ID", plantID);
        return units.isEmpty() ? null : units.get(0);
    }

    @Override
    public BusinessUnit getFirstBusinessUnitOfPlantOfRouteControl(long routeControlID) throws ServerArchipelException {
        ArrayList<BusinessUnit> units = loadWhere("PLANT_ID = (select PLANT_ID from ROUTECONTROL where ROUTECONTROL_ID = ?) order by BUSINESSUNIT_ID", routeControlID);
        return units.isEmpty() ? null : units.get(0);
    }
}
