package obvatia.bl.garment;

import obvatia.bl.IGenericManager;
import obvatia.bl.product.Supplier;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

/**
 * The server's manager of stockrooms and their stock.
 */
public interface IStockRoomMgr extends IGenericManager {

    /** The internal supplier of the stockroom with the code; <code>null</code> when the stockroom has none. */
    Supplier getInternalSupplierForStockroomCode(String code) throws ServerArchipelException;

    /**
     * The IDs, separated by commas, of the stockrooms of the internal supply chain of the stockroom of the stock
     * (the other stockrooms that supply as an internal supplier).
     */
    String getInternalSupplyChainStockroomsAsString(StockReservationPerGrade srg) throws ServerArchipelException;

    /**
     * The free stock (more in stock than reserved) that the criteria select (<code>PRODUCT_ID</code>,
     * <code>SIZEDEFINITION_ID</code>, <code>QUALITYGRADE_ID</code>, <code>INTERNALSUPPLYCHAINSTOCKROOMS</code>), with
     * its descriptions in the language <code>LANGUAGE_ID</code>.
     */
    ArrayList<DTOStockReservationPerGradeForProductsInStock> getProductsInStock(SelectionCriteria sc) throws ServerArchipelException;
}
