/*
 * Reads and writes packing notes for several callers: the packing assistant (notes of a department
 * or route control, status, parking, next note to pack), device delivery info as XML, the delivery
 * note export, pricing and packing instructions. It maps table PACKINGNOTE and uses the container,
 * line and route control persistence in its fields to attach containers, lines and quantities.
 * Some calls depend on order: calculatePrices writes line amounts before the note total, and
 * updateExportedPackingNotes marks notes by the condition getPackingNotesForExportToDelNote
 * selects them with, so it must run after that export.
 */
package obvatia.dal.delivery;

import obvatia.bl.delivery.PackingNoteContainer;
import obvatia.dal.billing.IPDRouteControl;
import java.util.HashMap;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.TransportArticle;
import obvatia.bl.delivery.ExportDeliveryNotes;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.plant.Plant;
import obvatia.dal.DTOQuery;
import obvatia.dal.DbUtils;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.pa.PADeliveryDayDTO;
import obvatia.dto.pa.PAPackingNScanResponseDTO;
import obvatia.dto.pa.PAPackingNoteDTO;
import obvatia.dto.pa.PARouteControlDTO;
import obvatia.dto.pa.PASystemUserDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;
import obvatia.util.SelectionCriteria;

import java.io.FileWriter;
import java.io.OutputStreamWriter;
import java.sql.Blob;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>PackingNote</code> persistent object class.
 */
@Repository
public final class PDPackingNote extends TablePersistenceDelegate<PackingNote> implements IPDPackingNote {

    /**
     * Loads a note's containers; fills allPNContainers and is handed to the list helper.
     */
    private IPDPackingNoteContainer pdPackingNoteContainer;

    /**
     * Supplies lines for the packing assistant DTO and for the date-range export.
     */
    private IPDPackingNoteLine pdPackingNoteLine;

    /**
     * Fills the packing note quantities of a note's route control.
     */
    private IPDRouteControl pdRouteControl;

    /** The packing note as the packing assistant packs it: its customer (through its distribution point), status. */
    private static final String SELECT_PA = " select P.PACKINGNOTE_ID id, P.NOTENUMBER noteNumber, P.DELIVERYDATE deliveryDate, "
            + " S.CODE statusCode, C.NAME customerName, P.ROUTECONTROL_ID routeControlID, P.STOPNUMBER stopNumber, "
            + " P.PARKEDBYEMPLOYEE_ID parkedByEmployeeId from PACKINGNOTE P left join STATUS S on S.STATUS_ID = P.STATUS_ID "
            + " left join DISTRIBUTIONPOINT D on D.DISTRIBUTIONPOINT_ID = P.DISTRIBUTIONPOINT_ID "
            + " left join DEPARTMENT DE on DE.DEPARTMENT_ID = D.DEPARTMENT_ID left join CUSTOMER C on C.CUSTOMER_ID = DE.CUSTOMER_ID ";

    /**
     * Status codes 10 and 20, the same pair isPackingNoteNewOrInProgress tests; the fragment needs
     * STATUS joined under alias S.
     */
    private static final String OPEN = " S.CODE in ('10', '20') ";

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
        // Builds the list through PackingNotePDHelper, handing it this object and the container
        // persistence.
        return new PackingNotePDHelper().getDetailsCollection(visibleColumnsSpecification, sc, bulk, getResourceBundle(), getSession(),
                this, pdPackingNoteContainer);
    }

    @Override
    public boolean hasLinesWithPutup(long packingNoteID) throws ServerArchipelException {
        // True when at least one line of the note has PUTUP 'Y'.
        return count("select count(*) from PACKINGNOTELINE where PACKINGNOTE_ID = ? and PUTUP = 'Y'", packingNoteID) > 0;
    }

    /**
     * The column of a list of packing notes (<code>A</code> the note, <code>B</code> its customer) that holds the
     * property: the customer's number, or the note's column of the property's name.
     */
    @Override
    public String getDBColumnByProperty(String property) {
        // Example: "deliveryDate" gives A.DELIVERYDATE; the match is case-sensitive, so
        // "customerNumber" gives A.CUSTOMERNUMBER, not the customer's column.
        return "customernumber".equals(property) ? "B.CUSTOMERNUMBER" : "A." + property.toUpperCase();
    }

    @Override
    public ArrayList<PackingNote> getPackingNotesForPackingAssistant(long plantDepartmentID, Date deliveryDate) throws ServerArchipelException {
        // Notes of the department delivering on the date, by note number, each with its customer
        // and containers.
        return withCustomerAndContainers(loadWhere("PLANTDEPARTMENT_ID = ? and DELIVERYDATE = ? order by NOTENUMBER", plantDepartmentID, deliveryDate));
    }

    @Override
    public ArrayList<PackingNote> getPackingNotesForDeliveryDate(Date deliveryDate) throws ServerArchipelException {
        ArrayList<PackingNote> notes = loadWhere("DELIVERYDATE = ? order by NOTENUMBER", deliveryDate);
        // Each note gets its route and distribution point loaded.
        for (PackingNote note : notes)
            loadReferences(true, note.getRoute(), note.getDistributionPoint());
        return notes;
    }

    @Override
    public PackingNote getPackingNoteForPackingAssistant(long packingNoteID) throws ServerArchipelException {
        // Goes through the same enrichment as the lists, returning null when no note has the ID.
        ArrayList<PackingNote> packingNotes = withCustomerAndContainers(loadWhere("PACKINGNOTE_ID = ?", packingNoteID));
        return packingNotes.isEmpty() ? null : packingNotes.get(0);
    }

    /** The packing notes, each with the customer of its distribution point and with its containers. */
    private ArrayList<PackingNote> withCustomerAndContainers(ArrayList<PackingNote> packingNotes) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // One prepared statement serves every note by rebinding the distribution point ID.
            stmt = Transaction.getConnection().prepareStatement(" select DP.DEPARTMENT_ID, C.CUSTOMER_ID, C.CUSTOMERNUMBER, C.NAME, C.SUPPRESSPRINTDELNOTE "
                    + " from DISTRIBUTIONPOINT DP, DEPARTMENT D, CUSTOMER C where DP.DISTRIBUTIONPOINT_ID = ? and D.DEPARTMENT_ID = DP.DEPARTMENT_ID "
                    + " and C.CUSTOMER_ID = D.CUSTOMER_ID ");
            for (PackingNote pn : packingNotes) {
                // Containers are attached to every note, also to one without a distribution point,
                // which then skips the customer lookup.
                pn.setAllPNContainers(pdPackingNoteContainer.loadAll(pn.getID()));
                if (pn.getDistributionPoint() == null)
                    continue;
                stmt.setLong(1, pn.getDistributionPoint().getID());
                rs = stmt.executeQuery();
                if (rs.next()) {
                    // The note's distribution point gets a new Department holding only its ID and
                    // a Customer with number, name and the suppress-print flag ('Y' means true);
                    // any department it held is replaced.
                    Department department = new Department(rs.getLong(1));
                    Customer customer = new Customer(rs.getLong(2));
                    customer.setNumber(rs.getLong(3));
                    customer.setName(rs.getString(4));
                    customer.setSuppressPrintDelNoteBatch("Y".equals(rs.getString(5)));
                    department.setCustomer(customer);
                    pn.getDistributionPoint().setDepartment(department);
                }
                // The result set is closed per note before the next executeQuery; the finally
                // block closes the last one and the statement.
                DbUtils.close(rs);
            }
        } catch (Exception e) {
            // Any failure goes to ExceptionHandlerServer.handle; if that returns, the notes come
            // back with what was filled so far.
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
            // The code of the note's status, or null for an unknown note or one whose status does
            // not join.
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
            // Besides the status, the row records the current system user and the time of the
            // change.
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
        // Notes of the route control going to the stop's delivery point or to any distribution
        // point of the stop's customer, one Delnote element each with stop ID, note number,
        // delivery date as yyyyMMdd and the remark escaped by ABSUtil.formatXMLString. A stop
        // without delivery point binds -1, so only the customer match applies; no notes give
        // <Delnotes></Delnotes>.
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
        // The lowest note ID among the invoice's lines whose note has the origin; min always
        // yields one row, holding null when nothing matches, which becomes -1.
        ArrayList<Object[]> rows = queryRows("select min(PACKINGNOTE_ID) from PACKINGNOTELINE where INVOICEHEADER_ID = ?"
                + " and PACKINGNOTE_ID in (select PACKINGNOTE_ID from PACKINGNOTE where ORIGIN = ?)", invoiceHeaderID, origin);
        return rows.get(0)[0] == null ? -1 : ((Number) rows.get(0)[0]).longValue();
    }

    @Override
    public PAPackingNScanResponseDTO getPackingNoteInfoForScanPA(String noteNumber) throws ServerArchipelException {
        // The note number arrives as text and is compared with the stored number cast to
        // varchar(20).
        return DTOQuery.first(PAPackingNScanResponseDTO.class, " select P.NOTENUMBER noteNumber, S.CODE status, P.PLANTDEPARTMENT_ID plantDepartmentID, "
                + " P.CREATIONTIMESTAMP dnTimestamp, E.NAME employeeName from PACKINGNOTE P left join STATUS S on S.STATUS_ID = P.STATUS_ID "
                + " left join EMPLOYEE E on E.EMPLOYEE_ID = P.EMPLOYEE_ID where cast(P.NOTENUMBER as varchar(20)) = ? ", noteNumber);
    }

    @Override
    public PAPackingNoteDTO getPackingNoteInfoForPASA(long noteNumber, int dayToShow) throws ServerArchipelException {
        // A positive dayToShow limits the match to notes delivering no later than today plus that
        // many days, e.g. 2 allows up to today + 2; zero or less accepts any date. Lines are
        // attached only when a note is found.
        PAPackingNoteDTO packingNote = dayToShow > 0
                ? DTOQuery.first(PAPackingNoteDTO.class, SELECT_PA + " where P.NOTENUMBER = ? and P.DELIVERYDATE <= ? ", noteNumber,
                        ABSUtil.getDatePlusDays(ABSUtil.getTruncSysdate(), dayToShow))
                : DTOQuery.first(PAPackingNoteDTO.class, SELECT_PA + " where P.NOTENUMBER = ? ", noteNumber);
        if (packingNote != null)
            packingNote.setLines(pdPackingNoteLine.getPackingNoteLinesForPA(packingNote.getId()));
        return packingNote;
    }

    @Override
    public long getPackingNoteStatus(long packingNoteID) throws ServerArchipelException {
        return DTOQuery.number(" select STATUS_ID from PACKINGNOTE where PACKINGNOTE_ID = ? ", -1, packingNoteID);
    }

    @Override
    public void updatePackingNoteLinesDeliveredAmount(long packingNoteID, int deliveredAmount) throws ServerArchipelException {
        // Every line of the note gets the same delivered amount, with the user and time stamped.
        DTOQuery.update(" update PACKINGNOTELINE set DELIVEREDAMOUNT = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where PACKINGNOTE_ID = ? ", deliveredAmount,
                getSysUserID(), now(), packingNoteID);
    }

    @Override
    public boolean isPackingNoteNewOrInProgress(long packingNoteID) throws ServerArchipelException {
        // True only for codes 10 and 20; an unknown note gives a null code and so false.
        String statusCode = getPackingNoteStatusCode(packingNoteID);
        return "10".equals(statusCode) || "20".equals(statusCode);
    }

    @Override
    public void updatePackingNoteParkedBy(PAPackingNoteDTO packingNote) throws ServerArchipelException {
        // An employee ID of -999 is written as null, which clears the parking; any other ID is
        // stored as it is.
        DTOQuery.update(" update PACKINGNOTE set PARKEDBYEMPLOYEE_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where PACKINGNOTE_ID = ? ",
                packingNote.getParkedByEmployeeId() == -999L ? null : packingNote.getParkedByEmployeeId(), getSysUserID(), now(), packingNote.getId());
    }

    @Override
    public List<PADeliveryDayDTO> getDeliveryDaysForPA(long plantDepartmentID) throws ServerArchipelException {
        // Delivery dates from today on, earliest first, with the number of notes in status 10 or
        // 20 for the department on each.
        return DTOQuery.list(PADeliveryDayDTO.class, " select P.DELIVERYDATE, count(*) from PACKINGNOTE P, STATUS S where S.STATUS_ID = P.STATUS_ID "
                + " and " + OPEN + " and P.PLANTDEPARTMENT_ID = ? and P.DELIVERYDATE >= current_date group by P.DELIVERYDATE order by P.DELIVERYDATE ",
                plantDepartmentID);
    }

    @Override
    public PAPackingNoteDTO getNextPackingNoteForPA(PARouteControlDTO routeControl, PASystemUserDTO systemUser, int packOrder) throws ServerArchipelException {
        // The next note of the route control in status 10 or 20 that is not parked or is parked by
        // this user's employee; packOrder 1 takes the highest stop number first, any other value
        // the lowest, ties by note number. No match gives an empty DTO, not null.
        PAPackingNoteDTO packingNote = DTOQuery.first(PAPackingNoteDTO.class, SELECT_PA + " where P.ROUTECONTROL_ID = ? and " + OPEN
                + " and (P.PARKEDBYEMPLOYEE_ID is null or P.PARKEDBYEMPLOYEE_ID = ?) order by P.STOPNUMBER " + (packOrder == 1 ? "desc" : "asc")
                + ", P.NOTENUMBER ", routeControl.routeControlID(), systemUser.getEmployeeID());
        return packingNote == null ? new PAPackingNoteDTO() : packingNote;
    }

    @Override
    public void calculatePrices(long packingNoteID) throws ServerArchipelException {
        DTOQuery.update(" update PACKINGNOTELINE set AMOUNT = case when CUSTOMEROWNED = 'Y' then 0 else DELIVEREDAMOUNT * PRICE end, "
                + " SYSTEMUSER_ID = ?, TIMESTAMP = ? where PACKINGNOTE_ID = ? ", getSysUserID(), now(), packingNoteID);
        DTOQuery.update(" update PACKINGNOTE set TOTALAMOUNT = (select coalesce(sum(AMOUNT), 0) from PACKINGNOTELINE where PACKINGNOTE_ID = ?), "
                + " PRICESCALCULATED = 'Y', SYSTEMUSER_ID = ?, TIMESTAMP = ? where PACKINGNOTE_ID = ? ", packingNoteID, getSysUserID(), now(), packingNoteID);
    }

    private static Timestamp now() {
        return new Timestamp(System.currentTimeMillis());
    }

    /**
     * Notes of the plant's process business units not yet exported; shared by the export select
     * and the marking update so both use one condition, with the plant ID as its only parameter.
     */
    private static final String OF_PLANT_NOT_EXPORTED = " EXPORTEDTODELNOTE = 'N' and PROCESSBUSINESSUNIT_ID in "
            + "(select BUSINESSUNIT_ID from BUSINESSUNIT where PLANT_ID = ?) ";

    @Override
    public ArrayList<PackingNote> getAllForExportToPassePartout(Date minDate, Date maxDate) throws ServerArchipelException {
        // Delivery dates are inclusive; each note gets its distribution point and its lines, and
        // the list is sorted by customer number, then delivery date, then note number.
        ArrayList<PackingNote> notes = loadWhere("DELIVERYDATE between ? and ?", minDate, maxDate);
        for (PackingNote note : notes) {
            loadReferences(true, note.getDistributionPoint());
            note.setAllPackingNoteLines(pdPackingNoteLine.getPackingNoteLines(note.getID()));
        }
        notes.sort(Comparator.comparingLong((PackingNote note) -> note.getCustomer().getNumber())
                .thenComparing(PackingNote::getDeliveryDate).thenComparingLong(PackingNote::getNoteNumber));
        return notes;
    }

    @Override
    public long getPackingNotesForExportToDelNote(Plant plant, OutputStreamWriter osw, FileWriter log) throws ServerArchipelException {
        // Each note, in note number order and with its delivery point loaded, is written by
        // ExportDeliveryNotes with dates as dd/MM/yyyy; the number of notes written is returned.
        // They stay unexported until updateExportedPackingNotes runs.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        ArrayList<PackingNote> notes = loadWhere(OF_PLANT_NOT_EXPORTED + " order by NOTENUMBER", plant.getID());
        for (PackingNote note : notes) {
            loadReferences(true, note.getDeliveryPoint());
            ExportDeliveryNotes.writeLineinLogs(sdf, note, osw, log);
        }
        return notes.size();
    }

    @Override
    public void updateExportedPackingNotes(Plant plant) throws ServerArchipelException {
        // The fragment starts with a column, so where is added here; afterwards the export select
        // no longer finds these notes.
        execute("update PACKINGNOTE set EXPORTEDTODELNOTE = 'Y' where " + OF_PLANT_NOT_EXPORTED, plant.getID());
    }

    @Override
    public PackingNote getPackingNoteDetailsForPackingAssistant(long noteNumber) throws ServerArchipelException {
        // Only the first note with the number is used; none gives null.
        ArrayList<PackingNote> packingNotes = loadWhere("NOTENUMBER = ?", noteNumber);
        if (packingNotes.isEmpty())
            return null;
        PackingNote pn = packingNotes.get(0);
        loadReferences(false, pn.getDistributionPoint(), pn.getStatus(), pn.getRoute(), pn.getRouteControl());
        loadReferences(true, pn.getTransportArticle());
        // A note without transport article gets a TransportArticle with ID 0 instead of null.
        if (pn.getTransportArticle() == null)
            pn.setTransportArticle(new TransportArticle(0));
        // Department and customer are loaded only when the distribution point has a department,
        // and the route's driving day only when there is a route.
        if (pn.getDistributionPoint() != null && pn.getDistributionPoint().getDepartment() != null) {
            loadReferences(false, pn.getDistributionPoint().getDepartment());
            loadReferences(false, pn.getDistributionPoint().getDepartment().getCustomer());
        }
        if (pn.getRoute() != null)
            loadReferences(true, pn.getRoute().getDrivingDay());
        if (pn.getRouteControl() != null)
            pdRouteControl.loadPackingNoteQuantities(pn.getRouteControl());
        pn.setAllPNContainers(pdPackingNoteContainer.loadAll(pn.getID()));
        // Each attached container then gets its container record loaded.
        for (PackingNoteContainer container : pn.getAllPNContainers())
            loadReferences(false, container.getContainer());
        return pn;
    }

    @Override
    public HashMap<Long, ArrayList<byte[]>> getPackingInstructions(long customerID) throws ServerArchipelException {
        HashMap<Long, ArrayList<byte[]>> instructions = new HashMap<>();
        try {
            // All instructions of the customer go into one list under its ID, in record order; a
            // customer without instructions gives an empty map, not an empty list. Each blob is
            // read whole, from position 1 as JDBC counts.
            for (Object[] row : queryRows("select INSTRUCTION from CUSTOMERPACKINGINSTRUCTION where CUSTOMER_ID = ? order by CUSTOMERPACKINGINSTRUCTION_ID", customerID))
                instructions.computeIfAbsent(customerID, id -> new ArrayList<>()).add(((Blob) row[0]).getBytes(1, (int) ((Blob) row[0]).length()));
        } catch (SQLException e) {
            // A failure while reading a blob goes to the handler; if it returns, the map holds
            // what was read so far.
            ExceptionHandlerServer.handle(e);
        }
        return instructions;
    }
}
