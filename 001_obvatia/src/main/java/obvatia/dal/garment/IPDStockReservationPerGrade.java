package obvatia.dal.garment;

import obvatia.bl.garment.DTOStockReservationPerGradeForProductsInStock;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

/**
 * The persistence of the stock per grade of stockrooms and its back orders.
 */
public interface IPDStockReservationPerGrade {

    /** The free stock the criteria select, as the list of products in stock shows it. */
    ArrayList<DTOStockReservationPerGradeForProductsInStock> getProductsInStock(SelectionCriteria sc) throws ServerArchipelException;

    /** Adds the quantities (negative to take off) to the stock's quantity in stock and its quantity reserved. */
    void addToStock(long stockReservationPerGradeID, int inStock, int reserved) throws ServerArchipelException;
}
