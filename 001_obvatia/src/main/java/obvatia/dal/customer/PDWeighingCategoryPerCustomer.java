/*
 * Lists the active weighing categories linked to a customer in table WEIGHINGCATEGPERCUSTOMER,
 * sorted by category code. The query returns only IDs, and each one becomes a WeighingCategory
 * whose record is then loaded through the weighing category delegate, one call per category.
 */
package obvatia.dal.customer;

import obvatia.bl.product.WeighingCategory;
import obvatia.dal.DTOQuery;
import obvatia.dal.product.IPDWeighingCategory;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * The weighing categories of customers, table WEIGHINGCATEGPERCUSTOMER.
 */
@Repository
public class PDWeighingCategoryPerCustomer implements IPDWeighingCategoryPerCustomer {

    /**
     * The delegate that loads each category's record after the ID query.
     */
    private IPDWeighingCategory pdWeighingCategory;

    /** The categories are loaded with all their descriptions; the language picks one when they are shown. */
    @Override
    public ArrayList<WeighingCategory> getAllWeighingCategoriesForASCIIOrderForm(long customerID, long languageID) throws ServerArchipelException {
        ArrayList<WeighingCategory> categories = new ArrayList<WeighingCategory>();
        // Only categories with ACTIVE = 'Y' are kept. A customer with no linked categories gives
        // an empty list.
        for (Object[] row : DTOQuery.rows("select W.WEIGHINGCATEGORY_ID from WEIGHINGCATEGPERCUSTOMER C join WEIGHINGCATEGORY W "
                + "on W.WEIGHINGCATEGORY_ID = C.WEIGHINGCATEGORY_ID where C.CUSTOMER_ID = ? and W.ACTIVE = 'Y' order by W.CODE", customerID)) {
            // The ID column is read through Number, so any numeric type the driver returns
            // converts to a long.
            WeighingCategory category = new WeighingCategory(((Number) row[0]).longValue());
            pdWeighingCategory.loadInfo(category);
            categories.add(category);
        }
        return categories;
    }
}
