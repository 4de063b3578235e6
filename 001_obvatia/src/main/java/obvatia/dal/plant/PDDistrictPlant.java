/*
 * Maps the links between districts and plants onto the DISTRICTPLANT table, each with an optional
 * employee. getDistrictPlants reads all of a district's links with one joined query. It builds
 * each DistrictPlant by hand from its row and fills in the plant's code and the employee's number
 * without further loads.
 */
package obvatia.dal.plant;

import obvatia.bl.delivery.District;
import obvatia.bl.plant.DistrictPlant;
import obvatia.bl.plant.Employee;
import obvatia.bl.plant.Plant;
import obvatia.dal.DbUtils;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>DistrictPlant</code> persistent object class.
 */
@Repository
public final class PDDistrictPlant extends TablePersistenceDelegate<DistrictPlant> implements IPDDistrictPlant {

    /**
     * PLANT is joined inner, so a link whose plant row is missing is left out. EMPLOYEE is joined
     * left, so a link without an employee is still read, with null employee columns. Rows are
     * sorted by plant code.
     */
    private static final String LOAD_OF_DISTRICT = " select dp.DISTRICTPLANT_ID, dp.PLANT_ID, p.CODE, dp.EMPLOYEE_ID, e.EMPLOYEENUMBER, "
            + " dp.SYSTEMUSER_ID, dp.TIMESTAMP from DISTRICTPLANT dp join PLANT p on p.PLANT_ID = dp.PLANT_ID "
            + " left join EMPLOYEE e on e.EMPLOYEE_ID = dp.EMPLOYEE_ID where dp.DISTRICT_ID = ? order by p.CODE ";

    public PDDistrictPlant() {
        super("DISTRICTPLANT",
                "DISTRICT_ID", "district",
                "PLANT_ID", "plant",
                "EMPLOYEE_ID", "employee");
    }

    public ArrayList<DistrictPlant> getDistrictPlants(long districtID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<DistrictPlant> districtPlants = new ArrayList<DistrictPlant>();
        try {
            stmt = Transaction.getConnection().prepareStatement(LOAD_OF_DISTRICT);
            stmt.setLong(1, districtID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                // Column numbers follow LOAD_OF_DISTRICT: 1 link ID, 2 plant ID, 3 plant code, 4
                // and 5 employee ID and number, 6 system user, 7 timestamp.
                DistrictPlant districtPlant = new DistrictPlant(rs.getLong(1));
                districtPlant.setDistrict(new District(districtID));
                Plant plant = new Plant(rs.getLong(2));
                plant.setCode(rs.getString(3));
                districtPlant.setPlant(plant);
                // An employee is set on every link; when the link has none, JDBC getLong reads the
                // null columns as 0, which gives an Employee with ID 0 and number 0.
                Employee employee = new Employee(rs.getLong(4));
                employee.setEmployeeNumber(rs.getLong(5));
                districtPlant.setEmployee(employee);
                districtPlant.setSystemUserID(rs.getLong(6));
                districtPlant.setTimestamp(rs.getTimestamp(7));
                districtPlants.add(districtPlant);
            }
        } catch (Exception e) {
            // If ExceptionHandlerServer.handle returns instead of throwing, the method goes on to
            // return the links read before the failure.
            ExceptionHandlerServer.handle(e);
        } finally {
            // The result set and statement are closed in every case, including after an error.
            DbUtils.close(rs, stmt);
        }
        return districtPlants;
    }
}
