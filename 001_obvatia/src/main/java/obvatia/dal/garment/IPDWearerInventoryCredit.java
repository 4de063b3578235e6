package obvatia.dal.garment;

/**
 * The persistence of the credits of wearers' inventories.
 */
public interface IPDWearerInventoryCredit {
}
