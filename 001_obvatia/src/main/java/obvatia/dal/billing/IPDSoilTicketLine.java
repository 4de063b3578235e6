package obvatia.dal.billing;

import obvatia.bl.billing.SoilTicketLine;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of the lines of soil tickets.
 */
public interface IPDSoilTicketLine {

    long create(SoilTicketLine po) throws ServerArchipelException;
}
