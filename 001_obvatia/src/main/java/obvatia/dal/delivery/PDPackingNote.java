package obvatia.dal.delivery;

import obvatia.bl.delivery.PackingNote;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.bl.plant.Plant;
import obvatia.util.ABSUtil;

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
