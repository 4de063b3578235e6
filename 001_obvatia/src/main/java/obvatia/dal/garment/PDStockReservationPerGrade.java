/*
 * Maps stock per stockroom, product size and quality grade to table STOCKRESERVATIONPERGRADE. The
 * products-in-stock list is built by hand: the criteria become extra where terms and bind values.
 * One joined JDBC query then fills DTOs with codes, descriptions in the chosen language, and
 * quantities. Other methods load an entry's references and add to its quantities in place.
 */
package obvatia.dal.garment;

import obvatia.bl.DescriptionObject;
import obvatia.bl.garment.DTOStockReservationPerGradeForProductsInStock;
import obvatia.bl.garment.StockReservationPerGrade;
import obvatia.dal.DbUtils;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>StockReservationPerGrade</code> persistent object class.
 */
@Repository
public final class PDStockReservationPerGrade extends TablePersistenceDelegate<StockReservationPerGrade> implements IPDStockReservationPerGrade {

    public PDStockReservationPerGrade() {
        super("STOCKRESERVATIONPERGRADE",
                "STOCKROOM_ID", "stockRoom",
                "PRODUCTSIZE_ID", "productSize",
                "QUALITYGRADE_ID", "qualityGrade",
                "QUANTITYINSTOCK", "quantityInStock",
                "QUANTITYRESERVED", "quantityReserved",
                "QUANTITYBACKORDER", "quantityBackOrder",
                "SUPPLIER_ID", "supplier",
                "AGGSUPPLIERPRODUCTSIZE_ID", "aggSupplierProductSize");
    }

    /**
     * The free stock (more in stock than reserved) of the stockrooms, as the list of products in stock shows it:
     * the criteria may select <code>PRODUCT_ID</code>, <code>SIZEDEFINITION_ID</code>, <code>QUALITYGRADE_ID</code>,
     * the stockrooms (<code>INTERNALSUPPLYCHAINSTOCKROOMS</code>: their IDs separated by commas) and the language of
     * the descriptions (<code>LANGUAGE_ID</code>).
     */
    @Override
    public ArrayList<DTOStockReservationPerGradeForProductsInStock> getProductsInStock(SelectionCriteria sc) throws ServerArchipelException {
        ArrayList<DTOStockReservationPerGradeForProductsInStock> list = new ArrayList<>();
        // The base term keeps only entries with free stock; each criterion is appended with and.
        StringBuilder where = new StringBuilder(" where S.QUANTITYINSTOCK > S.QUANTITYRESERVED");
        ArrayList<Object> values = new ArrayList<>();
        // Stays -1 when no LANGUAGE_ID criterion is given. It is bound to both description joins,
        // which are left joins, so rows still come back, with null descriptions when no
        // description row matches.
        Object languageID = -1L;
        for (SelectionCriteria.Condition c : sc.getConditions()) {
            switch (c.getField()) {
                case "LANGUAGE_ID":
                    languageID = c.getValue();
                    // continue skips the generic operator and value appended below the switch,
                    // since this criterion binds its own parameters.
                    continue;
                case "INTERNALSUPPLYCHAINSTOCKROOMS":
                    String ids = String.valueOf(c.getValue()).trim();
                    // An empty ID list returns an empty result without querying. Otherwise there
                    // is one placeholder per ID: "4, 7" gives two placeholders and the values 4
                    // and 7. A part that is not a number throws NumberFormatException before the
                    // try block.
                    if (ids.isEmpty())
                        return list;
                    where.append(" and S.STOCKROOM_ID in (").append(getParams(ids.split(",").length)).append(")");
                    for (String id : ids.split(","))
                        values.add(Long.valueOf(id.trim()));
                    continue;
                case "PRODUCT_ID":
                // These columns belong to PRODUCTSIZE, hence the PS alias; any other field is
                // taken as a column of the reservation itself.
                case "SIZEDEFINITION_ID":
                    where.append(" and PS.").append(c.getField());
                    break;
                default:
                    where.append(" and S.").append(c.getField());
            }
            where.append(' ').append(c.getSQLOperator()).append(" ?");
            values.add(c.getValue());
        }
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select S.STOCKRESERVATIONPERGRADE_ID, R.CODE, P.CODE, PD.DESCRIPTION, SD.CODE, SDD.DESCRIPTION, G.CODE, S.QUANTITYINSTOCK, S.QUANTITYRESERVED "
                    + " from STOCKRESERVATIONPERGRADE S join STOCKROOM R on R.STOCKROOM_ID = S.STOCKROOM_ID "
                    + " join PRODUCTSIZE PS on PS.PRODUCTSIZE_ID = S.PRODUCTSIZE_ID join PRODUCT P on P.PRODUCT_ID = PS.PRODUCT_ID "
                    + " join SIZEDEFINITION SD on SD.SIZEDEFINITION_ID = PS.SIZEDEFINITION_ID join QUALITYGRADE G on G.QUALITYGRADE_ID = S.QUALITYGRADE_ID "
                    + " left join PRODUCT_DESC PD on PD.PRODUCT_ID = P.PRODUCT_ID and PD.LANGUAGE_ID = ? "
                    + " left join SIZEDEFINITION_DESC SDD on SDD.SIZEDEFINITION_ID = SD.SIZEDEFINITION_ID and SDD.LANGUAGE_ID = ? "
                    + where + " order by R.CODE, G.CODE");
            // Parameters 1 and 2 are the language placeholders in the joins. The criterion values
            // follow from 3 on, in the order their terms were appended, which matches their order
            // in the where text.
            stmt.setObject(1, languageID);
            stmt.setObject(2, languageID);
            for (int i = 0; i < values.size(); i++)
                stmt.setObject(i + 3, values.get(i));
            rs = stmt.executeQuery();
            while (rs.next()) {
                DTOStockReservationPerGradeForProductsInStock dto = new DTOStockReservationPerGradeForProductsInStock(rs.getLong(1));
                dto.setStockRoomCode(rs.getString(2));
                dto.setProductCode(rs.getString(3));
                dto.setProductDescription(new DescriptionObject('X', null, rs.getString(4)));
                dto.setSizeCode(rs.getString(5));
                dto.setSizeDescription(new DescriptionObject('X', null, rs.getString(6)));
                dto.setGradeCode(rs.getString(7));
                dto.setQuantityInStock(rs.getInt(8));
                dto.setQuantityReserved(rs.getInt(9));
                list.add(dto);
            }
        } catch (Exception e) {
            // Any failure, from preparing to reading, goes to the exception handler; the finally
            // block closes the result set and statement either way.
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return list;
    }

    /** Loads the stockroom, the product size with its product and size, and the grade. */
    @Override
    public void loadDetails(StockReservationPerGrade po) throws ServerArchipelException {
        // The product size is loaded before its product and size definition are read from it.
        genericLoadInfo(po.getStockRoom());
        genericLoadInfo(po.getProductSize());
        genericLoadInfo(po.getProductSize().getProduct());
        genericLoadInfo(po.getProductSize().getSizeDefinition());
        genericLoadInfo(po.getQualityGrade());
    }

    @Override
    public void addToStock(long stockReservationPerGradeID, int inStock, int reserved) throws ServerArchipelException {
        // Adds both deltas in one statement to the stored values; negative values subtract, so 10
        // in stock and 4 reserved with -2 and -2 give 8 and 2.
        execute(" update STOCKRESERVATIONPERGRADE set QUANTITYINSTOCK = QUANTITYINSTOCK + ?, QUANTITYRESERVED = QUANTITYRESERVED + ? "
                + " where STOCKRESERVATIONPERGRADE_ID = ? ", inStock, reserved, stockReservationPerGradeID);
    }
}
