package obvatia.dal.billing;

import obvatia.bl.billing.SoilTicket;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * The persistence of soil tickets.
 */
public interface IPDSoilTicket {

    long create(SoilTicket po) throws ServerArchipelException;

    /** The soil ticket with its customer. */
    void loadInfo(SoilTicket po) throws ServerArchipelException;

    /** The lines of the soil ticket, each with its product (and descriptions), size and finishing method. */
    void loadDetails(SoilTicket po) throws ServerArchipelException;

    /** The soil tickets counted at the stop, with their customers and lines. */
    ArrayList<SoilTicket> getSoilTicketsForStop(long stopID) throws ServerArchipelException;
}
