/*
 * Maps business units onto the BUSINESSUNIT table and answers lookups by plant. The two first-unit
 * lookups load a plant's units in ID order and take the lowest; the route control variant finds
 * the plant through ROUTECONTROL in a sub-select. loadDetails fills a unit's stockroom list from
 * the departments that name it as their stockroom business unit.
 */
package obvatia.dal.plant;

import java.util.ArrayList;

import obvatia.bl.customer.Department;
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
                "PLANT_ID", "plant",
                "DIVISION_ID", "division",
                "REGION_ID", "region",
                "EXTINVOICESNUMBERPREFIX", "extInvoicesNumberPrefix",
                "PROTEUSLAUNDRYCODE", "proteusLaundryCode");
    }

    @Override
    public BusinessUnit getFirstBusinessUnitOfPlant(long plantID) throws ServerArchipelException {
        // Every unit of the plant is loaded just to take the first one; a plant with no units
        // gives null.
        ArrayList<BusinessUnit> units = loadWhere("PLANT_ID = ? order by BUSINESSUNIT_ID", plantID);
        return units.isEmpty() ? null : units.get(0);
    }

    @Override
    public BusinessUnit getFirstBusinessUnitOfPlantOfRouteControl(long routeControlID) throws ServerArchipelException {
        // The sub-select turns the route control into its plant; an unknown route control matches
        // no units, so null is returned.
        ArrayList<BusinessUnit> units = loadWhere("PLANT_ID = (select PLANT_ID from ROUTECONTROL where ROUTECONTROL_ID = ?) order by BUSINESSUNIT_ID", routeControlID);
        return units.isEmpty() ? null : units.get(0);
    }

    /** The business unit's stockrooms: the departments it keeps stock for, by customer and number. */
    @Override
    public void loadDetails(BusinessUnit po) throws ServerArchipelException {
        ArrayList<Department> stockrooms = new ArrayList<>();
        // CUSTOMER is joined only for the sort: by customer number, then by department number.
        for (Object[] row : queryRows("select D.DEPARTMENT_ID from DEPARTMENT D, CUSTOMER C where D.STOCKROOMBUSINESSUNIT_ID = ?"
                + " and C.CUSTOMER_ID = D.CUSTOMER_ID order by C.CUSTOMERNUMBER, D.DEPARTMENTNUMBER", po.getID())) {
            Department stockroom = new Department(((Number) row[0]).longValue());
            // Each department, known at first by its ID alone, is then loaded through
            // loadReferences.
            loadReferences(false, stockroom);
            stockrooms.add(stockroom);
        }
        // The new list replaces the unit's stockrooms, even when it is empty.
        po.setAllStockrooms(stockrooms);
    }

    @Override
    public ArrayList getAllBusinessUnitsOfPlant(long plantID) throws ServerArchipelException {
        // Sorted by code, unlike the first-unit lookups, which go by ID.
        return loadWhere("PLANT_ID = ? order by CODE", plantID);
    }
}
