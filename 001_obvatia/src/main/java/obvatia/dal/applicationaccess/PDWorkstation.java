package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.plant.PlantDepartment;
import obvatia.dal.DTOQuery;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.pa.PAPrinterDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>Workstation</code> persistent object class.
 */
@Repository
public final class PDWorkstation extends PersistenceDelegate<Workstation> implements IPDWorkstation {

    public PDWorkstation() {
        TABLENAME = "WORKSTATION";
        CREATE = " insert into WORKSTATION (WORKSTATION_ID, CODE, SYSTEMUSER_ID, TIMESTAMP) values ( " + getParams(4) + " )";
        STORE = " update WORKSTATION set CODE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where WORKSTATION_ID = ? ";
        REMOVE = " delete from WORKSTATION where WORKSTATION_ID = ? ";
        LOAD = " select WORKSTATION_ID, CODE, SYSTEMUSER_ID, TIMESTAMP, PLANTDEPARTMENT_ID from WORKSTATION where WORKSTATION_ID = ? ";
    }

    @Override
    public long create(PreparedStatement stmt, Workstation po, long sysUserID) throws Exception {
        po.setID(getTableNextID(Transaction.getConnection(), TABLENAME));
        stmt.setLong(1, po.getID());
        stmt.setString(2, po.getCode());
        stmt.setLong(3, sysUserID);
        stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
        stmt.executeUpdate();
        return po.getID();
    }

    @Override
    public void store(PreparedStatement stmt, Workstation po, long sysUserID) throws Exception {
        stmt.setString(1, po.getCode());
        stmt.setLong(2, sysUserID);
        stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
        stmt.setLong(4, po.getID());
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    @Override
    public void loadInfo(PreparedStatement stmt, Workstation po) throws Exception {
        ResultSet rs = null;
        try {
            stmt.setLong(1, po.getID());
            rs = stmt.executeQuery();
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            po.setCode(rs.getString(2));
            po.setSystemUserID(rs.getLong(3));
            po.setTimestamp(rs.getTimestamp(4));
            long plantDepartmentID = rs.getLong(5);
            po.setPlantDepartment(rs.wasNull() ? null : new PlantDepartment(plantDepartmentID));
        } finally {
            DbUtils.close(rs);
        }
    }

    public Workstation getWorkstationByCode(String code) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Workstation po = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(" select WORKSTATION_ID from WORKSTATION where CODE = ? ");
            stmt.setString(1, code);
            rs = stmt.executeQuery();
            if (rs.next()) {
                po = new Workstation(rs.getLong(1));
                loadInfo(po);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return po;
    }

    @Override
    public boolean isWorkstationCodeValid(String code) throws ServerArchipelException {
        return getWorkstationByCode(code) != null;
    }

    @Override
    public boolean isContainerTracking(String code) throws ServerArchipelException {
        return DTOQuery.number(" select count(*) from WORKSTATION where CODE = ? and CONTAINERTRACKING = 'Y' ", 0, code) > 0;
    }

    @Override
    public PAPrinterDTO getPrintingAndProcessingInfo(String workstationCode, String applicationName, String reportName) throws ServerArchipelException {
        return DTOQuery.first(PAPrinterDTO.class, " select W.CODE workstationCode, P.PRINTERNAME printerName, "
                + " P.DELNOTEPRINTANDPROCESS delNotePrintAndProcess, P.LOCALPRINTSERVER_ID localPrintServerID from WORKSTATION W, "
                + " WORKSTATIONREPORTPRINTER P where P.WORKSTATION_ID = W.WORKSTATION_ID and W.CODE = ? and P.APPLICATIONNAME = ? "
                + " and P.REPORTNAME = ? ", workstationCode, applicationName, reportName);
    }
}
