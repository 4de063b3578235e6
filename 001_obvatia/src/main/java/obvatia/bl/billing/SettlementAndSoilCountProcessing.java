package obvatia.bl.billing;

import obvatia.dal.AbsTransactional;
import obvatia.dal.billing.IPDSoilTicket;
import obvatia.dal.billing.IPDSoilTicketLine;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Service;

/**
 * The settlement of routes and the counts of the soiled linen picked up at their stops.
 */
@Service
@AbsTransactional
public class SettlementAndSoilCountProcessing {

    private IPDSoilTicket pdSoilTicket;
    private IPDSoilTicketLine pdSoilTicketLine;

    /** Keeps the soil ticket counted at a stop, with its lines. */
    public void storeSoilTicket(SoilTicket ticket) throws ServerArchipelException {
        pdSoilTicket.create(ticket);
        for (SoilTicketLine line : ticket.getAllSoilLines()) {
            line.setSoilTicket(ticket);
            pdSoilTicketLine.create(line);
        }
    }
}
