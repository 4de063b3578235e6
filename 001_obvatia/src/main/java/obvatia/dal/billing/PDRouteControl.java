package obvatia.dal.billing;

import obvatia.bl.billing.RouteControl;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>RouteControl</code> persistent object class.
 */
@Repository
public final class PDRouteControl extends TablePersistenceDelegate<RouteControl> implements IPDRouteControl {

    public PDRouteControl() {
        super("ROUTECONTROL",
                "DRIVINGDATE", "drivingDate",
                "ROUTE_ID", "route",
                "PLANT_ID", "plant",
                "DRIVER_ID", "driver",
                "TRUCK_ID", "truck",
                "POCKETPCSTATUS", "pocketPCStatus",
                "SETTLEMENTSTATUS", "settlementstatus",
                "STRAIGHTEVENRETURNSTATUS", "straightEvenReturnStatus",
                "SAFETYREMARKS", "safetyRemarks",
                "TOTALCHARGEPREBILLED", "totalChargePreBilled",
                "TOTALCODPREBILLED", "totalCodPreBilled",
                "TOTALCHARGEPLUSADJ", "totalChargePlusAdj",
                "TOTALCODPLUSADJ", "totalCodPlusAdj",
                "TOTALCHARGEMINUSADJ", "totalChargeMinusAdj",
                "TOTALCODMINUSADJ", "totalCodMinusAdj",
                "TOTALCHARGEUNDELIVERED", "totalChargeUndelivered",
                "TOTALCODUNDELIVERED", "totalCodUndelivered",
                "TOTALCHARGEPAYTHISAMNT", "totalChargePayThisAmnt",
                "TOTALCODPAYTHISAMNT", "totalCodPayThisAmnt",
                "TOTALCHARGECOLLECTIONS", "totalChargeCollections",
                "TOTALCASHCOLLECTED", "totalCashCollected",
                "VOUCHERAMOUNT", "voucherAmount");
    }

    @Override
    public void loadInfo(RouteControl po) throws ServerArchipelException {
        super.loadInfo(po);
        loadReferences(true, po.getRoute());
        loadReferences(false, po.getPlant(), po.getDriver(), po.getTruck());
    }

    @Override
    public ArrayList getRouteControlforPDA(long employeeNumber, long plantID) throws ServerArchipelException {
        ArrayList<RouteControl> routeControls = loadWhere("PLANT_ID = ? and POCKETPCSTATUS < 2 and SETTLEMENTSTATUS <= 1 and DRIVINGDATE >= current_date"
                + " and DRIVER_ID in (select EMPLOYEE_ID from EMPLOYEE where EMPLOYEENUMBER = ?) order by DRIVINGDATE, ROUTECONTROL_ID", plantID, employeeNumber);
        for (RouteControl routeControl : routeControls) {
            loadReferences(true, routeControl.getRoute());
            loadReferences(false, routeControl.getPlant(), routeControl.getDriver(), routeControl.getTruck());
        }
        return routeControls;
    }

    @Override
    public boolean isRouteControlNotImportedFromPocketPC(long routeControlID) throws ServerArchipelException {
        return queryRows("select 1 from ROUTECONTROL where ROUTECONTROL_ID = ? and POCKETPCSTATUS = 2", routeControlID).isEmpty();
    }

    @Override
    public void updateRouteControlEmailCNTUsageRpt(long routeControlID, int value) throws ServerArchipelException {
        execute("update ROUTECONTROL set EMAILCNTUSAGERPT = ? where ROUTECONTROL_ID = ?", value, routeControlID);
    }

    @Override
    public long getMileagePrevDay(String truckCode, Date date) throws ServerArchipelException {
        ArrayList<Object[]> rows = queryRows("select R.ENDMILEAGE from ROUTECONTROL R, TRUCK T where R.TRUCK_ID = T.TRUCK_ID and T.CODE = ?"
                + " and R.DRIVINGDATE < ? order by R.DRIVINGDATE desc", truckCode, date);
        return rows.isEmpty() || rows.get(0)[0] == null ? 0 : ((Number) rows.get(0)[0]).longValue();
    }
}
