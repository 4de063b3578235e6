/*
 * Holds one stock row keyed by stockroom, product size and quality grade, with three separate
 * counts and the supplier side of its back order. Accessors only store and return, so nothing here
 * derives one count from another: with 10 in stock and 4 reserved, a caller wanting the unreserved
 * 6 computes it itself.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.AggSupplierProductSize;
import obvatia.bl.product.ProductSize;
import obvatia.bl.product.Supplier;

/**
 * The stock of a product size in a grade in a stockroom: in stock, reserved, and back-ordered (asked for but not in stock), with the supplier the back order is executed by.
 */
public class StockReservationPerGrade extends PersistentObject {

    private static final long serialVersionUID = 1L;

    /**
     * StockRoomMgr.getInternalSupplyChainStockroomsAsString reads this stockroom's ID, so it must
     * be set before that call, or a NullPointerException follows.
     */
    private StockRoom stockRoom;
    private ProductSize productSize;
    private QualityGrade qualityGrade;
    /**
     * Plain ints with no check, so negative or inconsistent counts are stored as given.
     */
    private int quantityInStock;
    private int quantityReserved;
    private int quantityBackOrder;
    /**
     * The back order's supplier is held directly, beside an AggSupplierProductSize; nothing here
     * keeps the two consistent.
     */
    private Supplier supplier;
    private AggSupplierProductSize aggSupplierProductSize;

    public StockReservationPerGrade() {
    }

    public StockReservationPerGrade(long id) {
        super(id);
    }

    public StockRoom getStockRoom() {
        return stockRoom;
    }

    public void setStockRoom(StockRoom stockRoom) {
        this.stockRoom = stockRoom;
    }

    public ProductSize getProductSize() {
        return productSize;
    }

    public void setProductSize(ProductSize productSize) {
        this.productSize = productSize;
    }

    public QualityGrade getQualityGrade() {
        return qualityGrade;
    }

    public void setQualityGrade(QualityGrade qualityGrade) {
        this.qualityGrade = qualityGrade;
    }

    public int getQuantityInStock() {
        return quantityInStock;
    }

    public void setQuantityInStock(int quantityInStock) {
        this.quantityInStock = quantityInStock;
    }

    public int getQuantityReserved() {
        return quantityReserved;
    }

    public void setQuantityReserved(int quantityReserved) {
        this.quantityReserved = quantityReserved;
    }

    public int getQuantityBackOrder() {
        return quantityBackOrder;
    }

    public void setQuantityBackOrder(int quantityBackOrder) {
        this.quantityBackOrder = quantityBackOrder;
    }

    public Supplier getSupplier() {
        return supplier;
    }

    public void setSupplier(Supplier supplier) {
        this.supplier = supplier;
    }

    public AggSupplierProductSize getAggSupplierProductSize() {
        return aggSupplierProductSize;
    }

    public void setAggSupplierProductSize(AggSupplierProductSize aggSupplierProductSize) {
        this.aggSupplierProductSize = aggSupplierProductSize;
    }
}
