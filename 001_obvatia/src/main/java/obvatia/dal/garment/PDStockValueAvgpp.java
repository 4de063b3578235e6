/*
 * Sets a new average purchase price on a selection of the average-price records of a product and
 * logs each change. updateAvgPrices builds its query and its list of bind values together, then
 * updates every selected record and inserts a change row holding the old and new price. It returns
 * a report: the first line names the product, and each further line gives the size code, grade
 * code and old price.
 */
package obvatia.dal.garment;

import obvatia.bl.customer.Currency;
import obvatia.bl.garment.StockValueAvgpp;
import obvatia.bl.product.Product;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>StockValueAvgpp</code> persistent object class;
 * each change of a price is recorded in table <code>STOCKVALUEAVGPPCHANGE</code>.
 */
@Repository
public final class PDStockValueAvgpp extends TablePersistenceDelegate<StockValueAvgpp> implements IPDStockValueAvgpp {

    public PDStockValueAvgpp() {
        super("STOCKVALUEAVGPP",
                "PRODUCT_ID", "product",
                "SIZEDEFINITION_ID", "sizeDefinition",
                "QUALITYGRADE_ID", "qualityGrade",
                "CUSTOMER_ID", "customer",
                "AVGPURCHASEPRICE", "avgPurchasePrice",
                "CURRENCY_ID", "currency");
    }

    @Override
    public ArrayList<String> updateAvgPrices(boolean allSizes, boolean allGrades, long productID, String fromSizeCode, String toSizeCode,
            String fromGradeCode, String toGradeCode, int stockType, long customerID, double newPieceValue, Currency currency, String remark,
            long reasonCodeID) throws ServerArchipelException {
        Product product = new Product(productID);
        genericLoad(product);
        String description = product.getDescription(getSession().getCurrentLanguage().getID());
        ArrayList<String> lines = new ArrayList<>();
        // The product description in the session language heads the report; the product code is
        // used when there is no description.
        lines.add(description != null ? description : product.getCode());
        List<Object> values = new ArrayList<>(List.of(productID));
        String sql = "select V.STOCKVALUEAVGPP_ID, S.CODE, G.CODE, V.AVGPURCHASEPRICE from STOCKVALUEAVGPP V "
                + "join SIZEDEFINITION S on S.SIZEDEFINITION_ID = V.SIZEDEFINITION_ID join QUALITYGRADE G on G.QUALITYGRADE_ID = V.QUALITYGRADE_ID "
                + "where V.PRODUCT_ID = ?";
        // Size and grade ranges are compared on their codes, with both ends included. Each added
        // condition appends its two bind values, so the list keeps the order of the placeholders.
        if (!allSizes) {
            sql += " and S.CODE between ? and ?";
            values.addAll(List.of(fromSizeCode, toSizeCode));
        }
        if (!allGrades) {
            sql += " and G.CODE between ? and ?";
            values.addAll(List.of(fromGradeCode, toGradeCode));
        }
        // Stock type 1 selects records without a customer, type 2 only the records of the
        // customer, and any other value both. Only the last two have a customer placeholder, which
        // is why the customer ID is bound only when the type is not 1.
        sql += stockType == 1 ? " and V.CUSTOMER_ID is null" : stockType == 2 ? " and V.CUSTOMER_ID = ?" : " and (V.CUSTOMER_ID is null or V.CUSTOMER_ID = ?)";
        if (stockType != 1)
            values.add(customerID);
        // The price is rounded once to the currency's decimals, so 12.3456 with 2 decimals becomes
        // 12.35, and this rounded value is both stored and logged.
        double price = ABSUtil.round(newPieceValue, currency.getDecimals());
        for (Object[] row : queryRows(sql + " order by S.CODE, G.CODE", values.toArray())) {
            // The old price is taken from the query row before the update, for the change row and
            // the report line.
            double oldPrice = ((Number) row[3]).doubleValue();
            execute("update STOCKVALUEAVGPP set AVGPURCHASEPRICE = ?, CURRENCY_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = systimestamp "
                    + "where STOCKVALUEAVGPP_ID = ?", price, currency.getID(), getSysUserID(), row[0]);
            // A reason code ID of zero or less is stored as null.
            execute("insert into STOCKVALUEAVGPPCHANGE (STOCKVALUEAVGPPCHANGE_ID, STOCKVALUEAVGPP_ID, OLDPRICE, NEWPRICE, REMARK, "
                    + "REASONCODE_ID, SYSTEMUSER_ID, TIMESTAMP) values (STOCKVALUEAVGPPCHANGE_SEQ.nextval, ?, ?, ?, ?, ?, ?, systimestamp)",
                    row[0], oldPrice, price, remark, reasonCodeID > 0 ? reasonCodeID : null, getSysUserID());
            lines.add(row[1] + "|" + row[2] + "|" + ABSUtil.formatDoubleValue(oldPrice, 7, currency.getDecimals()));
        }
        return lines;
    }
}
