/*
 * Maps table AGGSUPPLIERPRODUCTSIZE, which holds the purchase terms of a supplier's size for a
 * product size, and reads those terms together with the supplier and the supplier's product code.
 * The constructor pairs each column with a property for the generic table handling of the parent
 * class. The one query method joins three tables and returns flat transfer objects instead of
 * persistent objects.
 */
package obvatia.dal.product;

import obvatia.bl.product.AggSupplierProductSize;
import obvatia.dal.DbUtils;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.product.DTOSupplierPerProductSizes;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>AggSupplierProductSize</code> persistent object class.
 */
@Repository
public final class PDAggSupplierProductSize extends TablePersistenceDelegate<AggSupplierProductSize> implements IPDAggSupplierProductSize {

    public PDAggSupplierProductSize() {
        // Each column name is followed by the property it maps to.
        super("AGGSUPPLIERPRODUCTSIZE",
                "AGGSUPPLIERPRODUCT_ID", "aggSupplierProduct",
                "PRODUCTSIZE_ID", "productSize",
                "SUPPLIERSIZECODE", "supplierSizeCode",
                "SUPPLIERSIZEDESCRIPTION", "supplierSizeDescription",
                "PURCHASEPRICE", "purchasePrice",
                "STARTDATE", "startDate",
                "ENDDATE", "endDate",
                "ACTIVE", "active");
    }

    /**
     * The suppliers' sizes of the product size, by supplier number: only the active ones if asked, and only those
     * valid at the date if asked.
     */
    @Override
    public ArrayList<DTOSupplierPerProductSizes> getAllAggSupplierProductsForProductSize(long productID, long productSizeID, Date date, boolean onlyActive, boolean validAtDateOnly) throws ServerArchipelException {
        ArrayList<DTOSupplierPerProductSizes> list = new ArrayList<>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // The filters are appended as text, so the number of placeholders depends on the
            // flags: four with validAtDateOnly, two without it. An open start or end date is
            // replaced by an extreme date, so a row with a start date and no end date passes for
            // any date on or after that start.
            stmt = Transaction.getConnection().prepareStatement("select S.AGGSUPPLIERPRODUCTSIZE_ID, SUP.SUPPLIER_ID, SUP.SUPPLIERNUMBER, SUP.NAME, A.CODE, S.SUPPLIERSIZECODE, "
                    + " S.SUPPLIERSIZEDESCRIPTION, S.PURCHASEPRICE, S.STARTDATE, S.ENDDATE, S.ACTIVE "
                    + " from AGGSUPPLIERPRODUCTSIZE S join AGGSUPPLIERPRODUCT A on A.AGGSUPPLIERPRODUCT_ID = S.AGGSUPPLIERPRODUCT_ID "
                    + " join SUPPLIER SUP on SUP.SUPPLIER_ID = A.SUPPLIER_ID where A.PRODUCT_ID = ? and S.PRODUCTSIZE_ID = ? "
                    + (onlyActive ? " and S.ACTIVE = 'Y' " : "")
                    + (validAtDateOnly ? " and coalesce(S.STARTDATE, DATE '1900-01-01') <= ? and coalesce(S.ENDDATE, DATE '9999-12-31') >= ? " : "")
                    + " order by SUP.SUPPLIERNUMBER, S.SUPPLIERSIZECODE");
            stmt.setLong(1, productID);
            stmt.setLong(2, productSizeID);
            // The date is bound twice, once for the start bound and once for the end bound, and
            // only when those two placeholders were added to the query.
            if (validAtDateOnly) {
                stmt.setDate(3, date);
                stmt.setDate(4, date);
            }
            rs = stmt.executeQuery();
            while (rs.next()) {
                DTOSupplierPerProductSizes dto = new DTOSupplierPerProductSizes(rs.getLong(1));
                dto.setSupplierID(rs.getLong(2));
                // The supplier number is read as an int and turned into text, so 42 becomes "42"
                // and a null column becomes "0".
                dto.setSupplierNumber(String.valueOf(rs.getInt(3)));
                dto.setSupplierName(rs.getString(4));
                dto.setSupplierProductCode(rs.getString(5));
                dto.setSupplierSizeCode(rs.getString(6));
                dto.setSupplierSizeDescription(rs.getString(7));
                dto.setPurchasePrice(rs.getDouble(8));
                dto.setStartDate(rs.getDate(9));
                dto.setEndDate(rs.getDate(10));
                // Only the value Y counts as active; N, null or anything else gives false.
                dto.setActive("Y".equals(rs.getString(11)));
                list.add(dto);
            }
        } catch (Exception e) {
            // Any failure, SQL or otherwise, goes to the server's exception handler, and the
            // finally block closes the result set and the statement whatever the outcome.
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return list;
    }
}
