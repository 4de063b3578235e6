package obvatia.dal.delivery;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.delivery.PackingNote;
import obvatia.dal.DbUtils;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.bl.plant.Plant;
import obvatia.util.ABSUtil;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.text.SimpleDateFormat;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>PackingNote</code> persistent object class.
 */
@Repository
public final class PDPackingNote extends TablePersistenceDelegate<PackingNote> implements IPDPackingNote {

    private IPDPackingNoteContainer pdPackingNoteContainer;

    public PDPackingNote() {
        super("PACKINGNOTE",
                "INVOICESTATUS", "invoiceStatus",
                "EMPLOYEE_ID", "employee",
                "NOTENUMBER", "noteNumber",
                "PRODUCTIONDATE", "productionDate",
                "DELIVERYDATE", "deliveryDate",
                "REMARK", "remark",
                "STATUS_ID", "status",
                "DISTRIBUTIONPOINT_ID", "distributionPoint",
                "DELIVERYPOINT_ID", "deliveryPoint",
                "PLANTDEPARTMENT_ID", "plantDepartment",
                "TRANSPORTARTICLE_ID", "transportArticle",
                "PROCESSBUSINESSUNIT_ID", "processBU",
                "INVOICEBUSINESSUNIT_ID", "invoiceBU",
                "ROUTE_ID", "route",
                "CLEANRETURN", "cleanReturn",
                "DEADLINE", "deadline",
                "SEQUENCENUMBER", "sequenceNumber",
                "OCCUPANCY", "occupancy",
                "ROUTECONTROL_ID", "routeControl",
                "ORIGINALDELIVERYDATE", "originalDate",
                "ENDDATEFORUSE", "endDateForUse",
                "ORIGIN", "origin",
                "STOPNUMBER", "stopNumber",
                "DAYNUMBER", "dayNumber",
                "CORRECTEDNOTENUMBER", "correctedNoteNumber",
                "CREATIONTIMESTAMP", "creationTimestamp",
                "REFERENCENUMBER", "referenceNumber",
                "RETURNDATELOAN", "returnDateLoan",
                "STRAIGHTEVENRETURN", "straightEvenReturn",
                "CONSIGNMENTNOTE_ID", "consignmentNoteID",
                "FREEOFCHARGEREASON_ID", "freeOfChargeReason",
                "WEIGHINGTICKET_ID", "weighingTicket",
                "TOTALAMOUNT", "totalAmount",
                "TOTALAMOUNTEXCLUDINGVAT", "totalAmountExcludingVat",
                "PRICESCALCULATED", "pricesCalculated",
                "SHOWONINVOICEAPPENDIX", "showOnInvoiceAppendix",
                "DELIVERYREMARK", "deliveryRemark",
                "FINISHEDPACKING", "finishedPacking");
    }

    @Override
    public ArrayList getDetailsCollection(String visibleColumnsSpecification, SelectionCriteria sc, boolean bulk) throws ServerArchipelException {
        return new PackingNotePDHelper().getDetailsCollection(visibleColumnsSpecification, sc, bulk, getResourceBundle(), getSession(),
                this, pdPackingNoteContainer);
    }

    @Override
    public boolean hasLinesWithPutup(long packingNoteID) throws ServerArchipelException {
        return count("select count(*) from PACKINGNOTELINE where PACKINGNOTE_ID = ? and PUTUP = 'Y'", packingNoteID) > 0;
    }

    /**
     * The column of a list of packing notes (<code>A</code> the note, <code>B</code> its customer) that holds the
     * property: the customer's number, or the note's column of the property's name.
     */
    @Override
    public String getDBColumnByProperty(String property) {
        return "customernumber".equals(property) ? "B.CUSTOMERNUMBER" : "A." + property.toUpperCase();
    }

    @Override
    public ArrayList<PackingNote> getPackingNotesForPackingAssistant(long plantDepartmentID, Date deliveryDate) throws ServerArchipelException {
        return withCustomerAndContainers(loadWhere("PLANTDEPARTMENT_ID = ? and DELIVERYDATE = ? order by NOTENUMBER", plantDepartmentID, deliveryDate));
    }

    @Override
    public PackingNote getPackingNoteForPackingAssistant(long packingNoteID) throws ServerArchipelException {
        ArrayList<PackingNote> packingNotes = withCustomerAndContainers(loadWhere("PACKINGNOTE_ID = ?", packingNoteID));
        return packingNotes.isEmpty() ? null : packingNotes.get(0);
    }

    /** The packing notes, each with the customer of its distribution point and with its containers. */
    private ArrayList<PackingNote> withCustomerAndContainers(ArrayList<PackingNote> packingNotes) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(" select DP.DEPARTMENT_ID, C.CUSTOMER_ID, C.CUSTOMERNUMBER, C.NAME, C.SUPPRESSPRINTDELNOTE "
                    + " from DISTRIBUTIONPOINT DP, DEPARTMENT D, CUSTOMER C where DP.DISTRIBUTIONPOINT_ID = ? and D.DEPARTMENT_ID = DP.DEPARTMENT_ID "
                    + " and C.CUSTOMER_ID = D.CUSTOMER_ID ");
            for (PackingNote pn : packingNotes) {
                pn.setAllPNContainers(pdPackingNoteContainer.loadAll(pn.getID()));
                if (pn.getDistributionPoint() == null)
                    continue;
                stmt.setLong(1, pn.getDistributionPoint().getID());
                rs = stmt.executeQuery();
                if (rs.next()) {
                    Department department = new Department(rs.getLong(1));
                    Customer customer = new Customer(rs.getLong(2));
                    customer.setNumber(rs.getLong(3));
                    customer.setName(rs.getString(4));
                    customer.setSuppressPrintDelNoteBatch("Y".equals(rs.getString(5)));
                    department.setCustomer(customer);
                    pn.getDistributionPoint().setDepartment(department);
                }
                DbUtils.close(rs);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return packingNotes;
    }

    @Override
    public String getPackingNoteStatusCode(long packingNoteID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(" select S.CODE from PACKINGNOTE P, STATUS S where P.PACKINGNOTE_ID = ? and S.STATUS_ID = P.STATUS_ID ");
            stmt.setLong(1, packingNoteID);
            rs = stmt.executeQuery();
            return rs.next() ? rs.getString(1) : null;
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return null;
    }

    @Override
    public void updatePackingNoteStatus(long packingNoteID, long statusID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(" update PACKINGNOTE set STATUS_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where PACKINGNOTE_ID = ? ");
            stmt.setLong(1, statusID);
            stmt.setLong(2, getSysUserID());
            stmt.setTimestamp(3, new java.sql.Timestamp(System.currentTimeMillis()));
            stmt.setLong(4, packingNoteID);
            stmt.executeUpdate();
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }
    }

    @Override
    public String getDelInfoForPDAEU(Stop stop, Plant plant, RouteControl routeControl, double versionPDA) throws ServerArchipelException {
        StringBuilder xml = new StringBuilder("<Delnotes>");
        for (Object[] row : queryRows("select N.NOTENUMBER, N.DELIVERYDATE, N.REMARK from PACKINGNOTE N where N.ROUTECONTROL_ID = ? and (N.DELIVERYPOINT_ID = ?"
                + " or N.DISTRIBUTIONPOINT_ID in (select P.DISTRIBUTIONPOINT_ID from DISTRIBUTIONPOINT P, DEPARTMENT D where P.DEPARTMENT_ID = D.DEPARTMENT_ID"
                + " and D.CUSTOMER_ID = ?)) order by N.NOTENUMBER", routeControl.getID(), stop.getDeliveryPoint() == null ? -1 : stop.getDeliveryPoint().getID(),
                stop.getCustomer().getID()))
            xml.append("<Delnote StopID=\"").append(stop.getID()).append("\" Nr=\"").append(row[0]).append("\" D=\"")
                    .append(row[1] == null ? "" : new SimpleDateFormat("yyyyMMdd").format(row[1])).append("\" R=\"")
                    .append(row[2] == null ? "" : ABSUtil.formatXMLString((String) row[2])).append("\"/>");
        return xml.append("</Delnotes>").toString();
    }

    @Override
    public long getPackingNoteIDForinvoiceAndOrigin(long invoiceHeaderID, int origin) throws ServerArchipelException {
        ArrayList<Object[]> rows = queryRows("select min(PACKINGNOTE_ID) from PACKINGNOTELINE where INVOICEHEADER_ID = ?"
                + " and PACKINGNOTE_ID in (select PACKINGNOTE_ID from PACKINGNOTE where ORIGIN = ?)", invoiceHeaderID, origin);
        return rows.get(0)[0] == null ? -1 : ((Number) rows.get(0)[0]).longValue();
    }
}
