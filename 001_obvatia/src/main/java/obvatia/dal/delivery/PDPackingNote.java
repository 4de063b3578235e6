package obvatia.dal.delivery;

import obvatia.bl.delivery.ExportDeliveryNotes;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.plant.Plant;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.io.FileWriter;
import java.io.OutputStreamWriter;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>PackingNote</code> persistent object class.
 */
@Repository
public final class PDPackingNote extends TablePersistenceDelegate<PackingNote> implements IPDPackingNote {

    private IPDPackingNoteContainer pdPackingNoteContainer;

    private IPDPackingNoteLine pdPackingNoteLine;

    private static final String OF_PLANT_NOT_EXPORTED = " EXPORTEDTODELNOTE = 'N' and PROCESSBUSINESSUNIT_ID in "
            + "(select BUSINESSUNIT_ID from BUSINESSUNIT where PLANT_ID = ?) ";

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
    public ArrayList<PackingNote> getAllForExportToPassePartout(Date minDate, Date maxDate) throws ServerArchipelException {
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
        executeUpdate("update PACKINGNOTE set EXPORTEDTODELNOTE = 'Y' where " + OF_PLANT_NOT_EXPORTED, plant.getID());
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
}
