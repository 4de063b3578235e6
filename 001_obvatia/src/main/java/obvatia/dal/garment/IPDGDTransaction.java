package obvatia.dal.garment;

/**
 * The persistence of the delivery transactions of garments.
 */
public interface IPDGDTransaction {
}
