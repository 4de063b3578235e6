/*
 * Loads soil tickets with their customer and their lines, reading the lines through
 * PDSoilTicketLine rather than by itself. getSoilTicketsForStop returns a stop's tickets ordered
 * by ticket number, each already with customer and lines.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.SoilTicket;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>SoilTicket</code> persistent object class.
 */
@Repository
public final class PDSoilTicket extends TablePersistenceDelegate<SoilTicket> implements IPDSoilTicket {

    /**
     * loadDetails and getSoilTicketsForStop both call through this, so it must be set before
     * either runs.
     */
    private PDSoilTicketLine pdSoilTicketLine;

    public PDSoilTicket() {
        super("SOILTICKET",
                "CUSTOMER_ID", "customer",
                "STOP_ID", "stop",
                "SOILTICKETNUMBER", "soilTicketNumber",
                "INVOICENUMBER", "invoiceNumber",
                "COUNTDATE", "countDate");
    }

    @Override
    public void loadInfo(SoilTicket po) throws ServerArchipelException {
        super.loadInfo(po);
        // After the base info, the customer reference is filled in too.
        loadReferences(false, po.getCustomer());
    }

    @Override
    public void loadDetails(SoilTicket po) throws ServerArchipelException {
        po.setAllSoilLines(pdSoilTicketLine.loadLines(po.getID()));
    }

    @Override
    public ArrayList<SoilTicket> getSoilTicketsForStop(long stopID) throws ServerArchipelException {
        ArrayList<SoilTicket> tickets = loadWhere("STOP_ID = ? order by SOILTICKETNUMBER", stopID);
        for (SoilTicket ticket : tickets) {
            loadReferences(false, ticket.getCustomer());
            // Each ticket gets its lines through loadDetails, one lines query per ticket.
            loadDetails(ticket);
        }
        return tickets;
    }
}
