package obvatia.dal.billing;

import obvatia.bl.session.AppServer;
import obvatia.dal.DTOQuery;
import obvatia.dto.pa.PARouteControlDTO;
import obvatia.dto.ra.RouteDTO;
import obvatia.dto.ra.RouteDeliveryDTO;
import obvatia.dto.ra.TransactionDTO;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Reads and changes route controls (table <code>ROUTECONTROL</code>) for the drivers' devices and the packing
 * assistant.
 */
@Repository
public final class PDRouteControl implements IPDRouteControl {

    /** The plant's route controls of the driver whose data has not come back from his device, from today on. */
    private static final String OF_DRIVER = " R.PLANT_ID = ? and R.DRIVER_ID = ? and R.POCKETPCSTATUS < 2 and R.DRIVINGDATE >= current_date ";

    @Override
    public long getDriverID(long plantID, String employeeNumber) throws ServerArchipelException {
        return DTOQuery.number(" select EMPLOYEE_ID from EMPLOYEE where PLANT_ID = ? and cast(EMPLOYEENUMBER as varchar(20)) = ? ", -1, plantID,
                employeeNumber);
    }

    @Override
    public List<RouteDTO> getRoutesForMobile(long plantID, long driverID) throws ServerArchipelException {
        return DTOQuery.list(RouteDTO.class, " select R.ROUTECONTROL_ID, RT.ROUTENUMBER, R.DRIVINGDATE from ROUTECONTROL R "
                + " left join ROUTE RT on RT.ROUTE_ID = R.ROUTE_ID where " + OF_DRIVER + " order by R.DRIVINGDATE, R.ROUTECONTROL_ID ", plantID, driverID);
    }

    @Override
    public List<RouteDeliveryDTO> getDeliveriesForMobile(long plantID, long driverID) throws ServerArchipelException {
        return DTOQuery.list(RouteDeliveryDTO.class, " select R.ROUTECONTROL_ID, P.PACKINGNOTE_ID, P.NOTENUMBER, P.STOPNUMBER, C.CUSTOMER_ID, C.NAME "
                + " from ROUTECONTROL R, PACKINGNOTE P left join DISTRIBUTIONPOINT D on D.DISTRIBUTIONPOINT_ID = P.DISTRIBUTIONPOINT_ID "
                + " left join DEPARTMENT DE on DE.DEPARTMENT_ID = D.DEPARTMENT_ID left join CUSTOMER C on C.CUSTOMER_ID = DE.CUSTOMER_ID "
                + " where P.ROUTECONTROL_ID = R.ROUTECONTROL_ID and " + OF_DRIVER + " order by R.ROUTECONTROL_ID, P.STOPNUMBER, P.NOTENUMBER ",
                plantID, driverID);
    }

    @Override
    public int updatePocketPCStatus(long routeControlID, long plantID, long driverID, int pocketPCStatus) throws ServerArchipelException {
        return DTOQuery.update(" update ROUTECONTROL set POCKETPCSTATUS = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where ROUTECONTROL_ID = ? "
                + " and PLANT_ID = ? and DRIVER_ID = ? ", pocketPCStatus, AppServer.getCurrentSysUserID(), now(), routeControlID, plantID, driverID);
    }

    @Override
    public void createMobileTransaction(TransactionDTO transaction, long mobileDeviceID) throws ServerArchipelException {
        DTOQuery.update(" insert into ROUTETRANSACTION (ROUTETRANSACTION_ID, ROUTECONTROL_ID, ROUTETRANSACTIONTYPE_ID, REASONCODE_ID, MOBILEDEVICE_ID, "
                + " PRODUCTLISTPERCUSTOMER_ID, NUMBERVALUE1, PDACREATIONTIMESTAMP, IMPORTEDTIMESTAMP, SYSTEMUSER_ID, TIMESTAMP) "
                + " values (ROUTETRANSACTION_SEQ.nextval, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ", transaction.routeControlID(),
                transaction.routeTransactionTypeID(), transaction.reasonCodeID() > 0 ? transaction.reasonCodeID() : null, mobileDeviceID,
                transaction.productListPerCustomerID() > 0 ? transaction.productListPerCustomerID() : null, transaction.quantity(),
                transaction.pdaCreationTimestamp(), now(), AppServer.getCurrentSysUserID(), now());
    }

    @Override
    public List<PARouteControlDTO> getRouteControlListForPA(long plantDepartmentID, Date deliveryDate) throws ServerArchipelException {
        return DTOQuery.list(PARouteControlDTO.class, " select R.ROUTECONTROL_ID, RT.ROUTENUMBER, R.DRIVINGDATE, count(*), "
                + " sum(case when S.CODE in ('10', '20') then 0 else 1 end) from ROUTECONTROL R left join ROUTE RT on RT.ROUTE_ID = R.ROUTE_ID, "
                + " PACKINGNOTE P left join STATUS S on S.STATUS_ID = P.STATUS_ID where P.ROUTECONTROL_ID = R.ROUTECONTROL_ID "
                + " and P.PLANTDEPARTMENT_ID = ? and P.DELIVERYDATE = ? group by R.ROUTECONTROL_ID, RT.ROUTENUMBER, R.DRIVINGDATE "
                + " order by RT.ROUTENUMBER, R.ROUTECONTROL_ID ", plantDepartmentID, deliveryDate);
    }

    private static Timestamp now() {
        return new Timestamp(System.currentTimeMillis());
    }
}
