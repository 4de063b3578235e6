package obvatia.dal.garment;

import obvatia.bl.customer.Currency;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * The persistence of the average purchase prices of stock.
 */
public interface IPDStockValueAvgpp {

    /**
     * Sets the average purchase price (rounded to the currency's decimals) of the product's stock in the sizes and
     * grades (their code ranges, unless all) of the stock type (1 general stock, 2 the customer's stock, 3 both),
     * each change recorded with the remark and reason. The product's description, then a line
     * <code>size|grade|old price</code> for each price changed, by size and grade.
     */
    ArrayList<String> updateAvgPrices(boolean allSizes, boolean allGrades, long productID, String fromSizeCode, String toSizeCode,
            String fromGradeCode, String toGradeCode, int stockType, long customerID, double newPieceValue, Currency currency, String remark,
            long reasonCodeID) throws ServerArchipelException;
}
