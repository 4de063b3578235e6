package obvatia.dal.delivery;

import obvatia.bl.delivery.WeighingTicketLine;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of the lines of weighing tickets. A line that is stored is added to the weighing export file
 * (setting <code>EXPDIRWEIGHDATA</code>) when the plant has one.
 */
public interface IPDWeighingTicketLine {

    long create(WeighingTicketLine po) throws ServerArchipelException;

    void store(WeighingTicketLine po) throws ServerArchipelException;

    void remove(WeighingTicketLine po) throws ServerArchipelException;

    /** The line with its ticket and the ticket's customer, its department and its weighing category. */
    WeighingTicketLine getWeighingTicketLineForCSVExport(long weighingTicketLineID) throws ServerArchipelException;
}
