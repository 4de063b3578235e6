/*
 * Carries one row of the products-in-stock list as a flat bean. The stockroom, product, size and
 * grade are held as codes, with descriptions for product and size, plus two quantities. It holds
 * no references to the stockroom, product or size objects, and no value is derived from the
 * others.
 */
package obvatia.bl.garment;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;

/**
 * The stock of a product size in a grade in one stockroom, as the list of products in stock shows it; its ID is the stock's.
 */
public class DTOStockReservationPerGradeForProductsInStock extends PersistentObject {

    private static final long serialVersionUID = 1L;

    /**
     * Only the stockroom's code, as a plain string.
     */
    private String stockRoomCode;
    private String productCode;
    /**
     * A DescriptionObject, unlike the code fields beside it, which are plain strings.
     */
    private DescriptionObject productDescription;
    private String sizeCode;
    private DescriptionObject sizeDescription;
    private String gradeCode;
    /**
     * Whole units as an int, set independently of quantityReserved.
     */
    private int quantityInStock;
    private int quantityReserved;

    public DTOStockReservationPerGradeForProductsInStock() {
    }

    /**
     * Pass the stock's ID here; the row has no ID of its own.
     */
    public DTOStockReservationPerGradeForProductsInStock(long id) {
        super(id);
    }

    public String getStockRoomCode() {
        return stockRoomCode;
    }

    public void setStockRoomCode(String stockRoomCode) {
        this.stockRoomCode = stockRoomCode;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public DescriptionObject getProductDescription() {
        return productDescription;
    }

    public void setProductDescription(DescriptionObject productDescription) {
        this.productDescription = productDescription;
    }

    public String getSizeCode() {
        return sizeCode;
    }

    public void setSizeCode(String sizeCode) {
        this.sizeCode = sizeCode;
    }

    public DescriptionObject getSizeDescription() {
        return sizeDescription;
    }

    public void setSizeDescription(DescriptionObject sizeDescription) {
        this.sizeDescription = sizeDescription;
    }

    public String getGradeCode() {
        return gradeCode;
    }

    public void setGradeCode(String gradeCode) {
        this.gradeCode = gradeCode;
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
}
