package obvatia.dal.delivery;

/**
 * The persistence of weighing tickets.
 */
public interface IPDWeighingTicket {
}
