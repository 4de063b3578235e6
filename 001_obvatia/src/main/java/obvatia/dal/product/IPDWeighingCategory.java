package obvatia.dal.product;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.WeighingCategory;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * The persistence of weighing categories, with their descriptions, links, tax groups and special charges.
 */
public interface IPDWeighingCategory {

    long create(WeighingCategory po) throws ServerArchipelException;

    void store(WeighingCategory po) throws ServerArchipelException;

    void load(WeighingCategory po) throws ServerArchipelException;

    void remove(WeighingCategory po) throws ServerArchipelException;

    /** The categories the criteria select, by code, with their activities, descriptions and tax groups. */
    ArrayList<WeighingCategory> getCollection(SelectionCriteria sc) throws ServerArchipelException;

    /** The codes and descriptions of the categories the criteria select, for a combo box. */
    ArrayList<WeighingCategory> getCollectionForCombo(SelectionCriteria sc) throws ServerArchipelException;

    /**
     * Reads the columns of a category (its <code>TABLE_FIELDS</code>) from the column at the index on; answers the
     * index after them.
     */
    int readDataIntoObject(ResultSet rs, WeighingCategory po, int idx) throws SQLException;

    /** Loads the activity of the category. */
    void loadActivityDetails(PersistentObject po) throws ServerArchipelException;

    /** The category links the criteria select, one a code. */
    ArrayList getAllLinkWeighingCategorys(SelectionCriteria sc) throws ServerArchipelException;

    /** Adds the description of the category in the customer's language, else the plant's, for a manual invoice. */
    void loadAdditionalInfoForManualInvoice(WeighingCategory weighingCategory, long plantLanguageID, long customerLanguageID) throws ServerArchipelException;

    /** Whether no other category has the EAN number. */
    boolean isEANNumberUnique(long weighingCategoryID, long eanNumber) throws ServerArchipelException;

    /** How many of the category's customers book it on a turnover group of another tax group than the new one. */
    long getNoOfCustGDefTaxChangedForWeighingCategory(long weighingCategoryID, long newTaxID) throws ServerArchipelException;

    /** The categories (of the codes, and of the selection: 2 not exported, 3 also changed after export) to export to Proteus. */
    ArrayList getWeighingCategoryForProteusExport(String minWeighingCat, String maxWeighingCat, int select, boolean activeOnly) throws ServerArchipelException;

    /** Marks the category exported now. */
    void updateExportDate(long weighingCatID) throws ServerArchipelException;

    /** Loads the code and description (in the session's language) of the category. */
    void loadWeighingCategoryMinimalInfo(PersistentObject po) throws ServerArchipelException;
}
