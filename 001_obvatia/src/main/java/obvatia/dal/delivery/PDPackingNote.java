package obvatia.dal.delivery;

import obvatia.bl.billing.RouteControl;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.TransportArticle;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.Route;
import obvatia.bl.delivery.Status;
import obvatia.bl.delivery.WeighingTicket;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Employee;
import obvatia.bl.plant.PlantDepartment;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>PackingNote</code> persistent object class.
 */
@Repository
public final class PDPackingNote extends PersistenceDelegate<PackingNote> implements IPDPackingNote {

    private IPDPackingNoteContainer pdPackingNoteContainer;

    public PDPackingNote() {
        TABLENAME = "PACKINGNOTE";
        CREATE = " insert into PACKINGNOTE (PACKINGNOTE_ID, INVOICESTATUS, EMPLOYEE_ID, NOTENUMBER, PRODUCTIONDATE, DELIVERYDATE, REMARK, STATUS_ID, DISTRIBUTIONPOINT_ID, DELIVERYPOINT_ID, PLANTDEPARTMENT_ID, TRANSPORTARTICLE_ID, PROCESSBUSINESSUNIT_ID, INVOICEBUSINESSUNIT_ID, ROUTE_ID, CLEANRETURN, DEADLINE, SEQUENCENUMBER, OCCUPANCY, ROUTECONTROL_ID, ORIGINALDELIVERYDATE, ENDDATEFORUSE, ORIGIN, STOPNUMBER, DAYNUMBER, CORRECTEDNOTENUMBER, CREATIONTIMESTAMP, REFERENCENUMBER, RETURNDATELOAN, STRAIGHTEVENRETURN, CONSIGNMENTNOTE_ID, FREEOFCHARGEREASON_ID, WEIGHINGTICKET_ID, TOTALAMOUNT, TOTALAMOUNTEXCLUDINGVAT, PRICESCALCULATED, SHOWONINVOICEAPPENDIX, DELIVERYREMARK, FINISHEDPACKING, SYSTEMUSER_ID, TIMESTAMP) values ( " + getParams(41) + " )";
        STORE = " update PACKINGNOTE set INVOICESTATUS = ?, EMPLOYEE_ID = ?, NOTENUMBER = ?, PRODUCTIONDATE = ?, DELIVERYDATE = ?, REMARK = ?, STATUS_ID = ?, DISTRIBUTIONPOINT_ID = ?, DELIVERYPOINT_ID = ?, PLANTDEPARTMENT_ID = ?, TRANSPORTARTICLE_ID = ?, PROCESSBUSINESSUNIT_ID = ?, INVOICEBUSINESSUNIT_ID = ?, ROUTE_ID = ?, CLEANRETURN = ?, DEADLINE = ?, SEQUENCENUMBER = ?, OCCUPANCY = ?, ROUTECONTROL_ID = ?, ORIGINALDELIVERYDATE = ?, ENDDATEFORUSE = ?, ORIGIN = ?, STOPNUMBER = ?, DAYNUMBER = ?, CORRECTEDNOTENUMBER = ?, CREATIONTIMESTAMP = ?, REFERENCENUMBER = ?, RETURNDATELOAN = ?, STRAIGHTEVENRETURN = ?, CONSIGNMENTNOTE_ID = ?, FREEOFCHARGEREASON_ID = ?, WEIGHINGTICKET_ID = ?, TOTALAMOUNT = ?, TOTALAMOUNTEXCLUDINGVAT = ?, PRICESCALCULATED = ?, SHOWONINVOICEAPPENDIX = ?, DELIVERYREMARK = ?, FINISHEDPACKING = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where PACKINGNOTE_ID = ? ";
        REMOVE = " delete from PACKINGNOTE where PACKINGNOTE_ID = ? ";
        LOAD = " select PACKINGNOTE_ID, INVOICESTATUS, EMPLOYEE_ID, NOTENUMBER, PRODUCTIONDATE, DELIVERYDATE, REMARK, STATUS_ID, DISTRIBUTIONPOINT_ID, DELIVERYPOINT_ID, PLANTDEPARTMENT_ID, TRANSPORTARTICLE_ID, PROCESSBUSINESSUNIT_ID, INVOICEBUSINESSUNIT_ID, ROUTE_ID, CLEANRETURN, DEADLINE, SEQUENCENUMBER, OCCUPANCY, ROUTECONTROL_ID, ORIGINALDELIVERYDATE, ENDDATEFORUSE, ORIGIN, STOPNUMBER, DAYNUMBER, CORRECTEDNOTENUMBER, CREATIONTIMESTAMP, REFERENCENUMBER, RETURNDATELOAN, STRAIGHTEVENRETURN, CONSIGNMENTNOTE_ID, FREEOFCHARGEREASON_ID, WEIGHINGTICKET_ID, TOTALAMOUNT, TOTALAMOUNTEXCLUDINGVAT, PRICESCALCULATED, SHOWONINVOICEAPPENDIX, DELIVERYREMARK, FINISHEDPACKING, SYSTEMUSER_ID, TIMESTAMP from PACKINGNOTE where PACKINGNOTE_ID = ? ";
    }

    @Override
    public long create(PreparedStatement stmt, PackingNote po, long sysUserID) throws Exception {
        po.setID(getTableNextID(Transaction.getConnection(), TABLENAME));
        stmt.setLong(1, po.getID());
        stmt.setInt(2, po.getInvoiceStatus());
        if (po.getEmployee() == null)
            stmt.setNull(3, Types.NUMERIC);
        else
            stmt.setLong(3, po.getEmployee().getID());
        stmt.setLong(4, po.getNoteNumber());
        stmt.setDate(5, po.getProductionDate());
        stmt.setDate(6, po.getDeliveryDate());
        stmt.setString(7, po.getRemark());
        if (po.getStatus() == null)
            stmt.setNull(8, Types.NUMERIC);
        else
            stmt.setLong(8, po.getStatus().getID());
        if (po.getDistributionPoint() == null)
            stmt.setNull(9, Types.NUMERIC);
        else
            stmt.setLong(9, po.getDistributionPoint().getID());
        if (po.getDeliveryPoint() == null)
            stmt.setNull(10, Types.NUMERIC);
        else
            stmt.setLong(10, po.getDeliveryPoint().getID());
        if (po.getPlantDepartment() == null)
            stmt.setNull(11, Types.NUMERIC);
        else
            stmt.setLong(11, po.getPlantDepartment().getID());
        if (po.getTransportArticle() == null)
            stmt.setNull(12, Types.NUMERIC);
        else
            stmt.setLong(12, po.getTransportArticle().getID());
        if (po.getProcessBU() == null)
            stmt.setNull(13, Types.NUMERIC);
        else
            stmt.setLong(13, po.getProcessBU().getID());
        if (po.getInvoiceBU() == null)
            stmt.setNull(14, Types.NUMERIC);
        else
            stmt.setLong(14, po.getInvoiceBU().getID());
        if (po.getRoute() == null)
            stmt.setNull(15, Types.NUMERIC);
        else
            stmt.setLong(15, po.getRoute().getID());
        stmt.setString(16, po.isCleanReturn() ? "Y" : "N");
        stmt.setTime(17, po.getDeadline());
        stmt.setByte(18, po.getSequenceNumber());
        stmt.setShort(19, po.getOccupancy());
        if (po.getRouteControl() == null)
            stmt.setNull(20, Types.NUMERIC);
        else
            stmt.setLong(20, po.getRouteControl().getID());
        stmt.setDate(21, po.getOriginalDate());
        stmt.setDate(22, po.getEndDateForUse());
        stmt.setInt(23, po.getOrigin());
        stmt.setInt(24, po.getStopNumber());
        stmt.setInt(25, po.getDayNumber());
        stmt.setLong(26, po.getCorrectedNoteNumber());
        stmt.setTimestamp(27, po.getCreationTimestamp());
        stmt.setString(28, po.getReferenceNumber());
        stmt.setDate(29, po.getReturnDateLoan());
        stmt.setString(30, po.isStraightEvenReturn() ? "Y" : "N");
        if (po.getConsignmentNoteID() == 0)
            stmt.setNull(31, Types.NUMERIC);
        else
            stmt.setLong(31, po.getConsignmentNoteID());
        if (po.getFreeOfChargeReason() == null)
            stmt.setNull(32, Types.NUMERIC);
        else
            stmt.setLong(32, po.getFreeOfChargeReason().getID());
        if (po.getWeighingTicket() == null)
            stmt.setNull(33, Types.NUMERIC);
        else
            stmt.setLong(33, po.getWeighingTicket().getID());
        stmt.setDouble(34, po.getTotalAmount());
        stmt.setDouble(35, po.getTotalAmountExcludingVat());
        stmt.setString(36, po.isPricesCalculated() ? "Y" : "N");
        stmt.setString(37, po.isShowOnInvoiceAppendix() ? "Y" : "N");
        stmt.setString(38, po.isDeliveryRemark() ? "Y" : "N");
        stmt.setInt(39, po.getFinishedPacking());
        stmt.setLong(40, sysUserID);
        stmt.setTimestamp(41, new Timestamp(System.currentTimeMillis()));
        stmt.executeUpdate();
        return po.getID();
    }

    @Override
    public void store(PreparedStatement stmt, PackingNote po, long sysUserID) throws Exception {
        stmt.setInt(1, po.getInvoiceStatus());
        if (po.getEmployee() == null)
            stmt.setNull(2, Types.NUMERIC);
        else
            stmt.setLong(2, po.getEmployee().getID());
        stmt.setLong(3, po.getNoteNumber());
        stmt.setDate(4, po.getProductionDate());
        stmt.setDate(5, po.getDeliveryDate());
        stmt.setString(6, po.getRemark());
        if (po.getStatus() == null)
            stmt.setNull(7, Types.NUMERIC);
        else
            stmt.setLong(7, po.getStatus().getID());
        if (po.getDistributionPoint() == null)
            stmt.setNull(8, Types.NUMERIC);
        else
            stmt.setLong(8, po.getDistributionPoint().getID());
        if (po.getDeliveryPoint() == null)
            stmt.setNull(9, Types.NUMERIC);
        else
            stmt.setLong(9, po.getDeliveryPoint().getID());
        if (po.getPlantDepartment() == null)
            stmt.setNull(10, Types.NUMERIC);
        else
            stmt.setLong(10, po.getPlantDepartment().getID());
        if (po.getTransportArticle() == null)
            stmt.setNull(11, Types.NUMERIC);
        else
            stmt.setLong(11, po.getTransportArticle().getID());
        if (po.getProcessBU() == null)
            stmt.setNull(12, Types.NUMERIC);
        else
            stmt.setLong(12, po.getProcessBU().getID());
        if (po.getInvoiceBU() == null)
            stmt.setNull(13, Types.NUMERIC);
        else
            stmt.setLong(13, po.getInvoiceBU().getID());
        if (po.getRoute() == null)
            stmt.setNull(14, Types.NUMERIC);
        else
            stmt.setLong(14, po.getRoute().getID());
        stmt.setString(15, po.isCleanReturn() ? "Y" : "N");
        stmt.setTime(16, po.getDeadline());
        stmt.setByte(17, po.getSequenceNumber());
        stmt.setShort(18, po.getOccupancy());
        if (po.getRouteControl() == null)
            stmt.setNull(19, Types.NUMERIC);
        else
            stmt.setLong(19, po.getRouteControl().getID());
        stmt.setDate(20, po.getOriginalDate());
        stmt.setDate(21, po.getEndDateForUse());
        stmt.setInt(22, po.getOrigin());
        stmt.setInt(23, po.getStopNumber());
        stmt.setInt(24, po.getDayNumber());
        stmt.setLong(25, po.getCorrectedNoteNumber());
        stmt.setTimestamp(26, po.getCreationTimestamp());
        stmt.setString(27, po.getReferenceNumber());
        stmt.setDate(28, po.getReturnDateLoan());
        stmt.setString(29, po.isStraightEvenReturn() ? "Y" : "N");
        if (po.getConsignmentNoteID() == 0)
            stmt.setNull(30, Types.NUMERIC);
        else
            stmt.setLong(30, po.getConsignmentNoteID());
        if (po.getFreeOfChargeReason() == null)
            stmt.setNull(31, Types.NUMERIC);
        else
            stmt.setLong(31, po.getFreeOfChargeReason().getID());
        if (po.getWeighingTicket() == null)
            stmt.setNull(32, Types.NUMERIC);
        else
            stmt.setLong(32, po.getWeighingTicket().getID());
        stmt.setDouble(33, po.getTotalAmount());
        stmt.setDouble(34, po.getTotalAmountExcludingVat());
        stmt.setString(35, po.isPricesCalculated() ? "Y" : "N");
        stmt.setString(36, po.isShowOnInvoiceAppendix() ? "Y" : "N");
        stmt.setString(37, po.isDeliveryRemark() ? "Y" : "N");
        stmt.setInt(38, po.getFinishedPacking());
        stmt.setLong(39, sysUserID);
        stmt.setTimestamp(40, new Timestamp(System.currentTimeMillis()));
        stmt.setLong(41, po.getID());
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    @Override
    public void loadInfo(PreparedStatement stmt, PackingNote po) throws Exception {
        ResultSet rs = null;
        try {
            stmt.setLong(1, po.getID());
            rs = stmt.executeQuery();
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            po.setInvoiceStatus(rs.getInt(2));
            long employeeID = rs.getLong(3);
            po.setEmployee(rs.wasNull() ? null : new Employee(employeeID));
            po.setNoteNumber(rs.getLong(4));
            po.setProductionDate(rs.getDate(5));
            po.setDeliveryDate(rs.getDate(6));
            po.setRemark(rs.getString(7));
            long statusID = rs.getLong(8);
            po.setStatus(rs.wasNull() ? null : new Status(statusID));
            long distributionPointID = rs.getLong(9);
            po.setDistributionPoint(rs.wasNull() ? null : new DistributionPoint(distributionPointID));
            long deliveryPointID = rs.getLong(10);
            po.setDeliveryPoint(rs.wasNull() ? null : new DeliveryPoint(deliveryPointID));
            long plantDepartmentID = rs.getLong(11);
            po.setPlantDepartment(rs.wasNull() ? null : new PlantDepartment(plantDepartmentID));
            long transportArticleID = rs.getLong(12);
            po.setTransportArticle(rs.wasNull() ? null : new TransportArticle(transportArticleID));
            long processBUID = rs.getLong(13);
            po.setProcessBU(rs.wasNull() ? null : new BusinessUnit(processBUID));
            long invoiceBUID = rs.getLong(14);
            po.setInvoiceBU(rs.wasNull() ? null : new BusinessUnit(invoiceBUID));
            long routeID = rs.getLong(15);
            po.setRoute(rs.wasNull() ? null : new Route(routeID));
            po.setCleanReturn("Y".equals(rs.getString(16)));
            po.setDeadline(rs.getTime(17));
            po.setSequenceNumber(rs.getByte(18));
            po.setOccupancy(rs.getShort(19));
            long routeControlID = rs.getLong(20);
            po.setRouteControl(rs.wasNull() ? null : new RouteControl(routeControlID));
            po.setOriginalDate(rs.getDate(21));
            po.setEndDateForUse(rs.getDate(22));
            po.setOrigin(rs.getInt(23));
            po.setStopNumber(rs.getInt(24));
            po.setDayNumber(rs.getInt(25));
            po.setCorrectedNoteNumber(rs.getLong(26));
            po.setCreationTimestamp(rs.getTimestamp(27));
            po.setReferenceNumber(rs.getString(28));
            po.setReturnDateLoan(rs.getDate(29));
            po.setStraightEvenReturn("Y".equals(rs.getString(30)));
            po.setConsignmentNoteID(rs.getLong(31));
            long freeOfChargeReasonID = rs.getLong(32);
            po.setFreeOfChargeReason(rs.wasNull() ? null : new ReasonCode(freeOfChargeReasonID));
            long weighingTicketID = rs.getLong(33);
            po.setWeighingTicket(rs.wasNull() ? null : new WeighingTicket(weighingTicketID));
            po.setTotalAmount(rs.getDouble(34));
            po.setTotalAmountExcludingVat(rs.getDouble(35));
            po.setPricesCalculated("Y".equals(rs.getString(36)));
            po.setShowOnInvoiceAppendix("Y".equals(rs.getString(37)));
            po.setDeliveryRemark("Y".equals(rs.getString(38)));
            po.setFinishedPacking(rs.getInt(39));
            po.setSystemUserID(rs.getLong(40));
            po.setTimestamp(rs.getTimestamp(41));
        } finally {
            DbUtils.close(rs);
        }
    }

    @Override
    public ArrayList getDetailsCollection(String visibleColumnsSpecification, SelectionCriteria sc, boolean bulk) throws ServerArchipelException {
        return new PackingNotePDHelper().getDetailsCollection(visibleColumnsSpecification, sc, bulk, getResourceBundle(), getSession(),
                this, pdPackingNoteContainer);
    }

    @Override
    public boolean hasLinesWithPutup(long packingNoteID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(
                    "select count(*) from PACKINGNOTELINE where PACKINGNOTE_ID = ? and PUTUP = 'Y'");
            stmt.setLong(1, packingNoteID);
            rs = stmt.executeQuery();
            rs.next();
            return rs.getLong(1) > 0;
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return false;
    }

    /**
     * The column of a list of packing notes (<code>A</code> the note, <code>B</code> its customer) that holds the
     * property: the customer's number, or the note's column of the property's name.
     */
    @Override
    public String getDBColumnByProperty(String property) {
        return "customernumber".equals(property) ? "B.CUSTOMERNUMBER" : "A." + property.toUpperCase();
    }
}
