package obvatia.dal.scan;

/**
 * The persistence of the delivery scans of unique items.
 */
public interface IPDDeliveryScan {
}
