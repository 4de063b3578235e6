/*
 * Reads and writes weighing categories in the WEIGHINGCATEGORY table, together with their mirrored
 * WEIGHINGCATEGORY_LINK row, description rows in two description tables, per-country tax groups,
 * special charges and optional dialog flex fields. The framework base class runs the SQL text set
 * in the constructor; store, create, loadInfo and readDataIntoObject bind and read its columns by
 * position, so column lists and bind order must stay in step. Hook methods run around those calls:
 * before a store, customer activity rows are added when the activity changes; after a create or
 * store, tax, charge and flex-field children are written; before a remove, link rows are detached.
 * Several query methods build SQL at run time from SelectionCriteria, the session language, the
 * tax country and application settings. NULL numeric columns are represented in the object by -999
 * for the EAN number and the internal calculation percentage.
 */
package obvatia.dal.product;

import obvatia.bl.DescriptionObject;
import obvatia.bl.HelperService;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.DialogFlexFields;
import obvatia.bl.applicationaccess.Dialogs;
import obvatia.bl.billing.TaxGroup;
import obvatia.bl.billing.TurnoverGroup;
import obvatia.bl.customer.Country;
import obvatia.bl.customer.Language;
import obvatia.bl.product.Activity;
import obvatia.bl.product.MISProduct;
import obvatia.bl.product.RegistrationUnit;
import obvatia.bl.product.WeighingCategory;
import obvatia.bl.session.AppServer;
import obvatia.dal.DbUtils;
import obvatia.dal.DescriptionObjectPDHelper;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.applicationaccess.IPDDialogFlexFields;
import obvatia.dal.billing.IPDSpecialCharge;
import obvatia.dal.billing.IPDTaxGroup;
import obvatia.dal.customer.IPDCountry;
import obvatia.dal.customer.IPDLanguage;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.UniqueConstrainedException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for WeighingCategory: the inherited CREATE, LOAD, STORE and REMOVE
 * statements are filled in by the constructor, and the overridden bind/read methods and
 * actionsBefore/After hooks supply the category-specific columns and child rows.
 */
@Repository
public class PDWeighingCategory extends PersistenceDelegate<WeighingCategory> implements IPDWeighingCategory {

    /**
     * Two helpers of the same type that handle description rows; initialize points the first at
     * WEIGHINGCATEGORY_DESC and the second at WEIGHINGCATEGORY_LINK_DESC, and both are written
     * with the category ID as key.
     */
    private final DescriptionObjectPDHelper pdDescriptionObject;
    private final DescriptionObjectPDHelper pdLinkDescriptionObject;

    /**
     * Delegates for the child relations: tax groups and special charges are read in loadDetails
     * and written in the after-create and after-store hooks, countries give the tax country,
     * languages serve the export query, and flex fields are handled only when the FLEXFIELDS
     * module is present.
     */
    private IPDTaxGroup pdTaxGroup;

    private IPDSpecialCharge pdSpecialCharge;

    private IPDCountry pdCountry;

    private IPDLanguage pdLanguage;

    private IPDDialogFlexFields pdDialogFlexFields;

    /**
     * Six placeholders: create binds the category ID into both the link ID and the category ID,
     * then code, legacy code, user and timestamp.
     */
    private static final String CREATELINK = "insert into weighingcategory_link ("
            + " \t\t\tweighingcategory_link_id, "
            + " \t\t\tweighingcategory_id, "
            + " \t\t\tcode, "
            + " \t\t\tlegacyweighingcategorycode,"
            + " \t\t\tsystemuser_id, "
            + " \t\t\ttimestamp) values (?, ?, ?, ?, ?, ?) ";

    /**
     * Only the code and audit columns of the link row are refreshed on store; the legacy code
     * written at create is not updated here.
     */
    private static final String STORELINK = "update weighingcategory_link set " + "CODE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
            + "where weighingcategory_id = ? ";

    /**
     * Returns tax rows only for countries marked DEFINETAX = 'Y'; the left outer join keeps a
     * country row whose TAXGROUP_ID matches no tax group, with NULL tax group columns. loadDetails
     * appends an optional country filter and then the ORDER BY, so this text must end without a
     * closing clause.
     */
    private static final String LOAD_WEIGHINGCATEGORYTAX = "select WEIGHINGCATEGORY_ID, WEIGHINGCATEGORYTAX.COUNTRY_ID, COUNTRY.CODE, WEIGHINGCATEGORYTAX.TAXGROUP_ID,"
            + "        TAXGROUP.CODE, TAXGROUP.DESCRIPTION, COUNTRY.DEFINETAX, WEIGHINGCATEGORYTAX.SYSTEMUSER_ID, WEIGHINGCATEGORYTAX.TIMESTAMP  "
            + "from WEIGHINGCATEGORYTAX left outer join TAXGROUP on WEIGHINGCATEGORYTAX.TAXGROUP_ID = TAXGROUP.TAXGROUP_ID, COUNTRY   "
            + "where WEIGHINGCATEGORY_ID = ? and        WEIGHINGCATEGORYTAX.COUNTRY_ID = COUNTRY.COUNTRY_ID and        COUNTRY.DEFINETAX = 'Y' ";
    /**
     * Appended last, after any country condition, so rows come back sorted by country code.
     */
    private static final String ORDER_BY_WEIGHINGCATEGORYTAX = " order by COUNTRY.CODE";

    /**
     * Insert used after a create and as the insert branch when a store finds no row to update.
     */
    private static final String ADD_WEIGHINGCATEGORYTAX = "insert into WEIGHINGCATEGORYTAX(WEIGHINGCATEGORY_ID, COUNTRY_ID, "
            + "TAXGROUP_ID, SYSTEMUSER_ID, TIMESTAMP)  values (?, ?, ?, ?, ?)";

    /**
     * Update keyed by category and country; bind order is tax group, user, timestamp, category ID,
     * country ID.
     */
    private static final String MODIFY_WEIGHINGCATEGORYTAX = "update WEIGHINGCATEGORYTAX  "
            + "set TAXGROUP_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ?  "
            + "where WEIGHINGCATEGORY_ID = ? and COUNTRY_ID = ?";

    /**
     * Loads the special charges linked to a category; loadDetails passes it with the SpecialCharge
     * class name so the delegate can build the children.
     */
    public static final String LOAD_WEIGHINGCATEGORYCHARGE = "select WEIGHINGCATEGORY_ID, SPECIALCHARGE_ID, SYSTEMUSER_ID,"
            + " TIMESTAMP  from WEIGHINGCATEGORYCHARGE where WEIGHINGCATEGORY_ID = ?";

    /**
     * Add and remove statements are passed together so the special charge delegate can sync the
     * stored rows with the object's list.
     */
    public static final String ADD_WEIGHINGCATEGORYCHARGE = "insert into WEIGHINGCATEGORYCHARGE (WEIGHINGCATEGORY_ID, "
            + "SPECIALCHARGE_ID, SYSTEMUSER_ID, TIMESTAMP)  values (?, ?, ?, ?)";

    public static final String REMOVE_WEIGHINGCATEGORYCHARGE = "delete from WEIGHINGCATEGORYCHARGE where "
            + "WEIGHINGCATEGORY_ID = ? and SPECIALCHARGE_ID = ?";

    /**
     * Variant of the charge query that joins SPECIALCHARGE and leaves out charges whose FREQUENCY
     * is 10.
     */
    public static final String LOAD_WEIGHINGCATEGORYCHARGE_NOREGISTEREDWEIGHT = "select W.WEIGHINGCATEGORY_ID,"
            + " W.SPECIALCHARGE_ID, W.SYSTEMUSER_ID, W.TIMESTAMP  "
            + "from WEIGHINGCATEGORYCHARGE W, SPECIALCHARGE SC "
            + "where W.SPECIALCHARGE_ID = SC.SPECIALCHARGE_ID "
            + "and SC.FREQUENCY <> 10 "
            + "and W.WEIGHINGCATEGORY_ID = ?";

    /**
     * Sets the SQL text the base class runs for create, load, store and remove; the parameter and
     * column order in each string is what create, store and readDataIntoObject rely on.
     */
    @Autowired
    public PDWeighingCategory(DescriptionObjectPDHelper pdDescriptionObject, DescriptionObjectPDHelper pdLinkDescriptionObject) {
        this.pdDescriptionObject = pdDescriptionObject;
        this.pdLinkDescriptionObject = pdLinkDescriptionObject;
        // Seventeen placeholders in this order: ID, code, active, rewash, user, legacy code,
        // timestamp, turnover group, activity, EAN, residential laundry, export date, MIS product,
        // weighing use, extra input, registration unit, internal calc percentage.
        this.CREATE = "insert into WEIGHINGCATEGORY (weighingcategory_id, code, active, rewash, "
                + "systemuser_id, legacyweighingcategorycode "
                + ", timestamp, turnovergroup_id, activity_id, eannumber, "
                + "RESIDENTIALLAUNDRY, exportdate, misproduct_id, weighingUse, extraInput, registrationUnit_ID, internalcalcpercentage) "
                + "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        // Columns 1 to 16 are read by readDataIntoObject; misproduct_id is deliberately placed
        // last as column 17 so loadInfo can read it from the index that method returns.
        this.LOAD = "select weighingcategory_id, code, active, rewash, systemuser_id, legacyweighingcategorycode "
                + ", timestamp, turnovergroup_id, activity_id, eannumber "
                + ", RESIDENTIALLAUNDRY, exportdate, weighingUse, extraInput, registrationUnit_ID, "
                + "internalcalcpercentage, misproduct_id from WEIGHINGCATEGORY where weighingcategory_id = ? ";
        // Same field set as CREATE minus the ID, which moves to the WHERE clause as the
        // seventeenth parameter; store binds in exactly this order.
        this.STORE = "update WEIGHINGCATEGORY set code = ?, active = ?, rewash = ?, systemuser_id = ?,  "
                + "legacyweighingcategorycode = ?, timestamp = ?, "
                + "turnovergroup_id = ?, activity_id = ?, eannumber = ?, "
                + "RESIDENTIALLAUNDRY = ?, exportdate = ?, misproduct_id = ? , weighingUse = ?, "
                + "extraInput = ?, registrationUnit_ID = ?, internalcalcpercentage = ? "
                + "where weighingcategory_id = ?";
        this.REMOVE = "delete from WEIGHINGCATEGORY where weighingcategory_id = ?";
        // Same 16 columns as LOAD without misproduct_id, so a query built on it matches what
        // readDataIntoObject reads.
        this.TABLE_FIELDS = " weighingcategory_id, code, active, rewash, systemuser_id, legacyweighingcategorycode "
                + ", timestamp, turnovergroup_id, activity_id, eannumber "
                + ", RESIDENTIALLAUNDRY, exportdate, weighingUse, extraInput, registrationUnit_ID, "
                + "internalcalcpercentage ";
    }

    /**
     * Runs once after Spring has injected the helpers, binding each to its description table
     * before any store or load uses it.
     */
    @PostConstruct
    public void initialize() {
        pdDescriptionObject.initialize("WEIGHINGCATEGORY_DESC");
        pdLinkDescriptionObject.initialize("WEIGHINGCATEGORY_LINK_DESC");
    }

    /**
     * Binds the STORE parameters in order, executes the update, then refreshes the link row and
     * both description tables with the same category ID.
     */
    @Override
    public void store(PreparedStatement stmt, WeighingCategory weigh, long sysUserID) throws Exception {
        // Boolean flags are stored as 'Y' or 'N' strings; readDataIntoObject treats any value
        // other than 'N' as true for active and rewash.
        String s1 = "N";
        if (weigh.isActive()) {
            s1 = "Y";
        }
        String s2 = "N";
        if (weigh.isRewash()) {
            s2 = "Y";
        }
        int index = 1;
        stmt.setString(index++, weigh.getCode());
        stmt.setString(index++, s1);
        stmt.setString(index++, s2);
        stmt.setLong(index++, sysUserID);
        stmt.setString(index++, weigh.getLegacyWeighingCategoryCode());
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        // A missing turnover group, MIS product or registration unit is written as a NULL foreign
        // key.
        if (weigh.getTurnoverGroup() == null) {
            stmt.setNull(index++, Types.NUMERIC);
        } else {
            stmt.setLong(index++, weigh.getTurnoverGroup().getID());
        }
        // The activity is required: its ID is read without a null check.
        stmt.setLong(index++, weigh.getActivity().getID());
        // -999 marks "no EAN number" in the object and becomes NULL in the column; readers turn a
        // NULL back into -999, so the value survives a round trip.
        if (weigh.getEANNumber() == -999) {
            stmt.setNull(index++, Types.NUMERIC);
        } else {
            stmt.setLong(index++, weigh.getEANNumber());
        }
        stmt.setString(index++, weigh.isResidentialLaundry() ? "Y" : "N");
        stmt.setTimestamp(index++, weigh.getExportDate());
        if (weigh.getMisProduct() != null) {
            stmt.setLong(index++, weigh.getMisProduct().getID());
        } else {
            stmt.setNull(index++, Types.NUMERIC);
        }
        stmt.setByte(index++, weigh.getWeightingUse());
        stmt.setString(index++, weigh.isExtraInput() ? "Y" : "N");
        if (weigh.getRegistrationUnit() == null) {
            stmt.setNull(index++, Types.NUMERIC);
        } else {
            stmt.setLong(index++, weigh.getRegistrationUnit().getID());
        }
        // Same sentinel rule as the EAN: -999 is written as NULL, any other value, including 0, is
        // stored as a number.
        if (weigh.getInternalCalcPercentage() == -999) {
            stmt.setNull(index++, Types.NUMERIC);
        } else {
            stmt.setDouble(index++, weigh.getInternalCalcPercentage());
        }
        // The ID goes last because STORE names it in its WHERE clause after the sixteen SET
        // columns.
        stmt.setLong(index++, weigh.getID());
        int rows = stmt.executeUpdate();
        // No updated row means the category no longer exists; the SQLException carries the
        // NO_DATA_FOUND code so the shared exception handling can report it, and the link and
        // descriptions are not touched.
        if (rows == 0) {
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        }
        // The link row is updated by weighingcategory_id, so a link detached by
        // actionsBeforeRemovePO is not affected.
        PreparedStatement stmtLink = Transaction.getConnection().prepareStatement(STORELINK);
        storeLink(stmtLink, weigh, sysUserID);
        stmtLink.close();
        // The same description set is written to both description tables, keyed by the category
        // ID.
        pdDescriptionObject.storeDescriptions(weigh.getID(), sysUserID, weigh.getAllDescriptions());
        pdLinkDescriptionObject.storeDescriptions(weigh.getID(), sysUserID, weigh.getAllDescriptions());
    }

    /**
     * Lightweight list for selection controls: only ID, code and the description in the session's
     * current language are read, with no ordering.
     */
    @Override
    public ArrayList<WeighingCategory> getCollectionForCombo(SelectionCriteria sc) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<WeighingCategory> ret = null;
        try {
            // The description comes from a correlated subselect built by
            // getCFsDescriptionSubSelect with the current language ID inlined as text.
            String sqlStatement = "SELECT WEIGHINGCATEGORY.WEIGHINGCATEGORY_ID, WEIGHINGCATEGORY.CODE \n"
                    + ", " + getCFsDescriptionSubSelect("WEIGHINGCATEGORY.WEIGHINGCATEGORY_ID", "WEIGHINGCATEGORY", String.valueOf(getSession().getCurrentLanguage().getID())) + " \n"
                    + "FROM WEIGHINGCATEGORY \n";
            // getSQLWhere returns null when the criteria add no filter; bind variables are applied
            // only in the same case where the WHERE text was added, keeping placeholders and
            // bindings matched.
            String sqlWhere = getSQLWhere(sc);
            if (sqlWhere != null) {
                sqlStatement = sqlStatement.concat("WHERE " + sqlWhere);
            }
            stmt = con.prepareStatement(sqlStatement);
            if (sqlWhere != null) {
                doBindVariables(stmt, sc);
            }
            rs = stmt.executeQuery();
            // The fetch size only sizes the list's initial capacity; the list still grows to
            // however many rows are read.
            ret = new ArrayList<WeighingCategory>(rs.getFetchSize());
            WeighingCategory weigh = new WeighingCategory();
            while (rs.next()) {
                int i = 1;
                // A fresh object is created per row so each list entry is distinct.
                weigh = new WeighingCategory(rs.getLong(i++));
                weigh.setCode(rs.getString(i++));
                weigh.setAllDescriptions(getSession().getCurrentLanguage(), rs.getString(i++));
                ret.add(weigh);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return ret;
    }

    /**
     * Full list of categories for the current criteria, ordered by code, with activity, optional
     * turnover group and optional tax group read from the same query; MIS product, registration
     * unit and descriptions are loaded per row with extra calls.
     */
    @Override
    public ArrayList<WeighingCategory> getCollection(SelectionCriteria sc) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<WeighingCategory> al = null;
        // The tax country decides which tax group is joined: under US tax definition with a known
        // plant country the plant's taxable country is used, otherwise the default taxable
        // country; a null country drops the tax columns and join.
        boolean isTaxDefinitionUS = AppServer.getInstance().isTaxDefinitionUS(getSession());
        Country country = null;
        if (isTaxDefinitionUS && getSession() != null && getSession().getCurrentBusinessUnit() != null
                && getSession().getCurrentBusinessUnit().getPlant().getCountry() != null) {
            country = pdCountry.getTaxableCountry(getSession().getCurrentBusinessUnit().getPlant().getCountry().getID(), false);
        } else {
            country = pdCountry.getTaxableCountry();
        }
        // Turnover group columns and join are added only when the USETURNOVERGROUP setting is on;
        // a failure to read the setting leaves it off.
        boolean useTurnoverGroups = false;
        try {
            useTurnoverGroups = AppServer.getBooleanSettingValue("USETURNOVERGROUP");
        } catch (Exception e) {
            // falls back to false
        }
        WeighingCategory weigh = new WeighingCategory();
        try {
            // With both options on the columns are: 1 ID, 2 code, 3 rewash, 4 active, 5 user, 6
            // MIS product, 7 legacy code, 8 timestamp, 9 residential laundry, 10 export date, 11
            // activity ID, 12 activity code, 13 weighing use, 14 extra input, 15 registration
            // unit, 16 internal calc, 17 activity description, 18 EAN, 19 to 21 turnover group, 22
            // to 24 tax group.
            String sqlStatement = "SELECT WEIGHINGCATEGORY.WEIGHINGCATEGORY_ID, WEIGHINGCATEGORY.CODE, "
                    + " REWASH, WEIGHINGCATEGORY.ACTIVE, WEIGHINGCATEGORY.SYSTEMUSER_ID, WEIGHINGCATEGORY.MISPRODUCT_ID,"
                    + " LEGACYWEIGHINGCATEGORYCODE, WEIGHINGCATEGORY.TIMESTAMP "
                    + ", RESIDENTIALLAUNDRY, EXPORTDATE, "
                    + " ACTIVITY.ACTIVITY_ID, ACTIVITY.CODE, WEIGHINGCATEGORY.WeighingUse, "
                    + "WEIGHINGCATEGORY.ExtraInput, WEIGHINGCATEGORY.RegistrationUnit_ID, WEIGHINGCATEGORY.INTERNALCALCPERCENTAGE, "
                    + getCFsDescriptionSubSelect("WEIGHINGCATEGORY.ACTIVITY_ID", "ACTIVITY", String.valueOf(getSession().getCurrentLanguage().getID()))
                    + ", EANNUMBER ";
            // The turnover group description subselect is aliased DESCRIPTION; without turnover
            // groups the tax group columns start at 19 instead of 22.
            if (useTurnoverGroups) {
                sqlStatement += ", WEIGHINGCATEGORY.TURNOVERGROUP_ID, TURNOVERGROUP.CODE, "
                        + getCFsDescriptionSubSelect("WEIGHINGCATEGORY.TURNOVERGROUP_ID", "TURNOVERGROUP", String.valueOf(getSession().getCurrentLanguage().getID())) + " DESCRIPTION ";
            }

            // Tax group columns come last so a row without a tax group can simply stop reading
            // there.
            if (country != null) {
                sqlStatement += ", TAXGROUP.TAXGROUP_ID, TAXGROUP.CODE, TAXGROUP.DESCRIPTION ";
            }
            sqlStatement += " FROM WEIGHINGCATEGORY ";
            if (useTurnoverGroups) {
                sqlStatement += "left outer join TURNOVERGROUP on WEIGHINGCATEGORY.TURNOVERGROUP_ID = TURNOVERGROUP.TURNOVERGROUP_ID ";
            }
            if (country != null) {
                // The country ID is concatenated into the join condition; the outer join keeps
                // categories that have no tax row for that country, which then read NULL tax
                // columns.
                sqlStatement += "left outer join (WEIGHINGCATEGORYTAX join TAXGROUP on WEIGHINGCATEGORYTAX.TAXGROUP_ID = TAXGROUP.TAXGROUP_ID and WEIGHINGCATEGORYTAX.COUNTRY_ID = " + String.valueOf(country.getID()) + ") on WEIGHINGCATEGORYTAX.WEIGHINGCATEGORY_ID = WEIGHINGCATEGORY.WEIGHINGCATEGORY_ID";

            }
            // ACTIVITY is joined through the WHERE clause, so only categories whose activity row
            // exists are returned.
            sqlStatement += ", ACTIVITY";
            sqlStatement += " WHERE WEIGHINGCATEGORY.ACTIVITY_ID = ACTIVITY.ACTIVITY_ID ";
            String sqlWhere = getSQLWhere(sc);
            if (sqlWhere != null) {
                sqlStatement = sqlStatement.concat("AND " + sqlWhere);
            }
            // Criteria conditions are joined with AND because the activity join already opened the
            // WHERE clause.
            sqlStatement = sqlStatement.concat(" ORDER BY WEIGHINGCATEGORY.CODE");
            stmt = con.prepareStatement(sqlStatement);
            if (sqlWhere != null) {
                doBindVariables(stmt, sc);
            }
            rs = stmt.executeQuery();
            al = new ArrayList<WeighingCategory>(rs.getFetchSize());
            while (rs.next()) {
                weigh = new WeighingCategory();
                int i = 1;
                long id = rs.getLong(i++);
                weigh.setID(id);
                weigh.setCode(rs.getString(i++));
                weigh.setRewash(rs.getString(i++).equals("Y"));
                weigh.setActive(rs.getString(i++).equals("Y"));
                weigh.setSystemUserID(rs.getLong(i++));
                // MIS product column 6 may be NULL; wasNull must be checked right after getLong
                // because getLong returns 0 for NULL.
                long misProductID = rs.getLong(i++);
                if (rs.wasNull()) {
                    weigh.setMisProduct(null);
                } else {
                    weigh.setMisProduct(new MISProduct(misProductID));
                    // Each MIS product is fully loaded with its own query, once per row.
                    genericLoad(weigh.getMisProduct());
                }
                weigh.setLegacyWeighingCategoryCode(rs.getString(i++));
                weigh.setTimestamp(rs.getTimestamp(i++));
                weigh.setResidentialLaundry(rs.getString(i++).equals("Y"));
                Timestamp exportDate = rs.getTimestamp(i++);
                weigh.setExportDate(rs.wasNull() ? null : exportDate);
                // The activity object is built here but its description is only read later at
                // column 17, after the category's own columns 13 to 16.
                long actID = rs.getLong(i++);
                Activity act = new Activity(actID);
                act.setCode(rs.getString(i++));
                weigh.setWeightingUse(rs.getByte(i++));
                weigh.setExtraInput(rs.getString(i++).equals("Y"));
                long id2 = rs.getLong(i++);
                if (!rs.wasNull()) {
                    weigh.setRegistrationUnit(new RegistrationUnit(id2));
                    genericLoadInfo(weigh.getRegistrationUnit());
                } else {
                    weigh.setRegistrationUnit(null);
                }
                // NULL internal calc percentage is turned into the -999 sentinel that store and
                // create write back as NULL.
                double intCalc = rs.getDouble(i++);
                if (rs.wasNull()) {
                    weigh.setInternalCalcPercentage(-999);
                } else {
                    weigh.setInternalCalcPercentage(intCalc);
                }
                act.setAllDescriptions(getSession().getCurrentLanguage(), rs.getString(i++));
                weigh.setActivity(act);
                // Descriptions in all languages are loaded per category with a separate query,
                // unlike the single-language combo list.
                weigh.setAllDescriptions(pdDescriptionObject.loadDescriptions(id));
                TurnoverGroup trnGroup = null;
                long eanNumber = rs.getLong(i++);
                if (rs.wasNull()) {
                    weigh.setEANNumber(-999);
                } else {
                    weigh.setEANNumber(eanNumber);
                }
                // When the turnover group ID is NULL its code and description columns are skipped
                // with two increments so the tax columns that follow are read from the right
                // positions.
                if (useTurnoverGroups) {
                    long trnID = rs.getLong(i++);
                    if (!rs.wasNull()) {
                        trnGroup = new TurnoverGroup(trnID);
                        trnGroup.setCode(rs.getString(i++));
                        trnGroup.addDescription(new DescriptionObject('X', getSession().getCurrentLanguage(), rs.getString(i++)));
                    } else {
                        i++;
                        i++;
                    }
                }
                weigh.setTurnoverGroup(trnGroup);
                // TaxGroup is constructed before wasNull is checked; when the ID is NULL nothing
                // is set, and the remaining code and description columns are left unread since
                // they are the last ones.
                if (country != null) {
                    TaxGroup taxGroup = new TaxGroup(rs.getLong(i++));
                    if (!rs.wasNull()) {
                        taxGroup.setCode(rs.getString(i++));
                        taxGroup.setDescription(rs.getString(i++));
                        taxGroup.setCountry(country);
                        weigh.setTaxGroup(taxGroup);
                    }
                }

                al.add(weigh);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return al;
    }

    /**
     * Reads the 16 columns named in TABLE_FIELDS starting at idx and returns the index after the
     * last one, so starting at 1 it returns 17; callers can read further columns from there.
     */
    @Override
    public int readDataIntoObject(ResultSet rs, WeighingCategory po, int idx) throws SQLException {
        WeighingCategory weigh = po;
        weigh.setID(rs.getLong(idx++));
        weigh.setCode(rs.getString(idx++));
        // Only the exact value 'N' gives false; 'Y' and any other value give true.
        if (rs.getString(idx++).equals("N")) {
            weigh.setActive(false);
        } else {
            weigh.setActive(true);
        }
        if (rs.getString(idx++).equals("N")) {
            weigh.setRewash(false);
        } else {
            weigh.setRewash(true);
        }
        weigh.setSystemUserID(rs.getLong(idx++));
        weigh.setLegacyWeighingCategoryCode(rs.getString(idx++));
        weigh.setTimestamp(rs.getTimestamp(idx++));
        // The turnover group is set only for a non-NULL, positive ID; otherwise the object's
        // existing turnover group is left unchanged.
        long id = rs.getLong(idx++);
        if (!rs.wasNull() && id > 0) {
            weigh.setTurnoverGroup(new TurnoverGroup(id));
        }

        weigh.setActivity(new Activity(rs.getLong(idx++)));
        // getLong yields 0 for NULL, so the sentinel -999 replaces it afterwards.
        weigh.setEANNumber(rs.getLong(idx++));
        if (rs.wasNull()) {
            weigh.setEANNumber(-999);
        }
        weigh.setResidentialLaundry(rs.getString(idx++).equals("Y"));
        Timestamp exportDate = rs.getTimestamp(idx++);
        weigh.setExportDate(rs.wasNull() ? null : exportDate);
        weigh.setWeightingUse(rs.getByte(idx++));
        weigh.setExtraInput(rs.getString(idx++).equals("Y"));
        id = rs.getLong(idx++);
        if (!rs.wasNull()) {
            weigh.setRegistrationUnit(new RegistrationUnit(id));
        } else {
            weigh.setRegistrationUnit(null);
        }
        double intCalc = rs.getDouble(idx++);
        if (rs.wasNull()) {
            weigh.setInternalCalcPercentage(-999);
        } else {
            weigh.setInternalCalcPercentage(intCalc);
        }
        return idx;
    }

    /**
     * Runs the LOAD statement for the object's ID, fills the 16 common fields, then reads column
     * 17, the MIS product, which LOAD lists last for this purpose.
     */
    @Override
    public void loadInfo(PreparedStatement stmt, WeighingCategory obj) throws Exception {
        WeighingCategory weigh = ((WeighingCategory) (obj));
        ResultSet rs = null;
        try {
            stmt.setLong(1, weigh.getID());
            rs = stmt.executeQuery();
            if (rs.next()) {
                readDataIntoObject(rs, obj, 1);
                // 17 is the index readDataIntoObject returns when started at 1.
                long MISProductID = rs.getLong(17);
                if (rs.wasNull()) {
                    weigh.setMisProduct(null);
                } else {
                    weigh.setMisProduct(new MISProduct(MISProductID));
                }
                // The MIS product is only created as an ID shell here; its other fields are not
                // loaded.
                weigh.setAllDescriptions(pdDescriptionObject.loadDescriptions(weigh.getID()));
            } else {
                // A missing row raises NO_DATA_FOUND, the same signal store uses.
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }
        } finally {
            DbUtils.close(rs);
        }
    }

    /**
     * Loads the child data that loadInfo leaves out: tax groups for the tax country, special
     * charges, full info for the referenced turnover group, activity and registration unit, and
     * flex fields when the module is present.
     */
    @Override
    public void loadDetails(WeighingCategory obj) throws ServerArchipelException {
        WeighingCategory weigh = obj;
        boolean isTaxDefinitionUS = AppServer.getInstance().isTaxDefinitionUS(getSession());
        Country country = null;
        // Unlike getCollection, this path reads the plant country without null checks, so under US
        // tax definition the session must have a business unit with a plant and country.
        if (isTaxDefinitionUS) {
            country = pdCountry.getTaxableCountry(getSession().getCurrentBusinessUnit().getPlant().getCountry().getID(), false);
        } else {
            country = pdCountry.getTaxableCountry();
        }
        // With a tax country the query is narrowed to that country before the ORDER BY; without
        // one, all countries marked DEFINETAX are returned.
        weigh.setTaxGroups(pdTaxGroup.loadRelatedTaxGroups(
                country != null ? LOAD_WEIGHINGCATEGORYTAX + " AND COUNTRY.COUNTRY_ID = " + String.valueOf(country.getID()) + ORDER_BY_WEIGHINGCATEGORYTAX : LOAD_WEIGHINGCATEGORYTAX + ORDER_BY_WEIGHINGCATEGORYTAX,
                weigh.getID()));
        weigh.setSpecialCharges(pdSpecialCharge.loadRelatedChildren(LOAD_WEIGHINGCATEGORYCHARGE, weigh.getID(), "obvatia.bl.billing.SpecialCharge"));
        if (weigh.getTurnoverGroup() != null) {
            this.genericLoadInfo(weigh.getTurnoverGroup());
        }
        if (weigh.getActivity() != null) {
            this.genericLoadInfo(weigh.getActivity());
        }
        if (weigh.getRegistrationUnit() != null) {
            this.genericLoadInfo(weigh.getRegistrationUnit());
        }
        // Flex fields are keyed by the category ID and the dialog name "WeighingCategory".
        if (hasFlexFields()) {
            weigh.setAllDialogFlexFields(pdDialogFlexFields.loadAll(weigh.getID(), "WeighingCategory"));
        }
    }

    /**
     * Loads only the activity's info, for callers that need nothing else of the details.
     */
    @Override
    public void loadActivityDetails(PersistentObject obj) throws ServerArchipelException {
        WeighingCategory weigh = ((WeighingCategory) (obj));
        if (weigh.getActivity() != null) {
            this.genericLoadInfo(weigh.getActivity());
        }
    }

    /**
     * Binds the seventeen CREATE parameters, inserts the row, then inserts the link row and both
     * description sets; returns the new ID.
     */
    @Override
    public long create(PreparedStatement stmt, WeighingCategory obj, long sysUserID) throws Exception {
        WeighingCategory weigh = obj;
        long id = 0;
        String s1 = "N";
        if (weigh.isActive()) {
            s1 = "Y";
        }
        String s2 = "N";
        if (weigh.isRewash()) {
            s2 = "Y";
        }
        // The ID is drawn before binding and set on the object at once, because the link row and
        // descriptions written below read it from the object.
        id = getTableNextID(Transaction.getConnection(), "WEIGHINGCATEGORY");
        stmt.setLong(1, id);
        obj.setID(id);
        stmt.setString(2, weigh.getCode());
        stmt.setString(3, s1);
        stmt.setString(4, s2);
        stmt.setLong(5, sysUserID);
        stmt.setString(6, weigh.getLegacyWeighingCategoryCode());
        // The timestamp is the application server's clock, not the database's.
        stmt.setTimestamp(7, new Timestamp(System.currentTimeMillis()));
        if (weigh.getTurnoverGroup() == null) {
            stmt.setNull(8, Types.NUMERIC);
        } else {
            stmt.setLong(8, weigh.getTurnoverGroup().getID());
        }
        stmt.setLong(9, weigh.getActivity().getID());
        // Same sentinel rules as store: -999 for EAN and internal calc percentage becomes NULL.
        if (weigh.getEANNumber() == -999) {
            stmt.setNull(10, Types.NUMERIC);
        } else {
            stmt.setLong(10, weigh.getEANNumber());
        }
        stmt.setString(11, weigh.isResidentialLaundry() ? "Y" : "N");
        stmt.setTimestamp(12, weigh.getExportDate());
        if (weigh.getMisProduct() != null) {
            stmt.setLong(13, weigh.getMisProduct().getID());
        } else {
            stmt.setNull(13, Types.NUMERIC);
        }
        stmt.setByte(14, weigh.getWeightingUse());
        stmt.setString(15, weigh.isExtraInput() ? "Y" : "N");
        if (weigh.getRegistrationUnit() != null) {
            stmt.setLong(16, weigh.getRegistrationUnit().getID());
        } else {
            stmt.setNull(16, Types.NUMERIC);
        }
        if (weigh.getInternalCalcPercentage() == -999) {
            stmt.setNull(17, Types.NUMERIC);
        } else {
            stmt.setDouble(17, weigh.getInternalCalcPercentage());
        }
        // The insert runs first so the link and descriptions refer to an existing category row.
        stmt.execute();
        // The link row takes the category ID as its own ID as well, so a link created here shares
        // the category's ID.
        PreparedStatement stmtLink = Transaction.getConnection().prepareStatement(CREATELINK);
        createLink(stmtLink, weigh, sysUserID);
        stmtLink.close();
        pdDescriptionObject.storeDescriptions(id, sysUserID, weigh.getAllDescriptions());
        pdLinkDescriptionObject.storeDescriptions(weigh.getID(), sysUserID, weigh.getAllDescriptions());
        return id;
    }

    /**
     * Runs after the category row exists: adds tax group rows, syncs special charges and rewrites
     * flex fields.
     */
    @Override
    protected void actionsAfterCreatePO(WeighingCategory obj) throws ServerArchipelException {
        WeighingCategory weigh = ((WeighingCategory) (obj));
        pdTaxGroup.updateRelatedTaxGroups(ADD_WEIGHINGCATEGORYTAX, weigh.getID(), weigh.getTaxGroups(), false);
        pdSpecialCharge.updateRelatedChildren(ADD_WEIGHINGCATEGORYCHARGE, REMOVE_WEIGHINGCATEGORYCHARGE, weigh.getID(), weigh.getSpecialCharges());

        if (hasFlexFields()) {
            // The dialog ID is looked up by its code in DIALOGS each time; flex fields are tied to
            // that dialog and the category ID.
            long dialogID = HelperService.getIDByCode("DIALOGS", "CODE", "DIALOG_ID", "WeighingCategory");
            // All existing flex field rows for this category and dialog are removed first, so the
            // object's list fully replaces them; an empty or null list leaves none.
            pdDialogFlexFields.removeAllDialogFlexFields(obj.getID(), dialogID);
            if (obj.getAllDialogFlexFields() != null && obj.getAllDialogFlexFields().size() > 0) {
                Iterator<DialogFlexFields> it = obj.getAllDialogFlexFields().iterator();
                DialogFlexFields dff;
                while (it.hasNext()) {
                    dff = it.next();
                    // Each field is re-pointed at the dialog and this category and flagged 'I'
                    // before genericStoreAll writes the list.
                    dff.setDialog(new Dialogs(dialogID));
                    dff.setEntityID(obj.getID());
                    dff.setDbFlag('I');
                }
                this.genericStoreAll(obj.getID(), obj.getAllDialogFlexFields());
            }
        }
    }

    /**
     * Writes the weighing category link to the database.
     */
    public void createLink(WeighingCategory weigh) throws ServerArchipelException {
        // Uses the transaction's connection and the session's system user.
        createLink(Transaction.getConnection(), weigh, getSysUserID());
    }

    /**
     * Writes the weighing category link to the database.
     */
    public void createLink(Connection con, WeighingCategory weigh, long sysUserID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            // Prepares CREATELINK and delegates the binding; exceptions go to
            // ExceptionHandlerServer.handle, and the statement is closed in finally in every case.
            stmt = con.prepareStatement(CREATELINK);
            createLink(stmt, weigh, sysUserID);
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            try {
                DbUtils.close(stmt);
            } catch (Exception e) {
                ExceptionHandlerServer.handle(e);
            }
        }
    }

    /**
     * Binds the category ID twice, as link ID and category ID, then code, legacy code, user and a
     * fresh timestamp, and executes the insert.
     */
    public void createLink(PreparedStatement stmt, WeighingCategory weigh, long sysUserID) throws SQLException {
        stmt.setLong(1, weigh.getID());
        stmt.setLong(2, weigh.getID());
        stmt.setString(3, weigh.getCode());
        stmt.setString(4, weigh.getLegacyWeighingCategoryCode());
        stmt.setLong(5, sysUserID);
        stmt.setTimestamp(6, new Timestamp(System.currentTimeMillis()));
        stmt.executeUpdate();
        // The statement passed in is closed here as well, so callers cannot reuse it after this
        // call.
        stmt.close();
    }

    /**
     * Runs after the category update: updates or inserts tax rows, syncs special charges and
     * rewrites flex fields the same way as after a create.
     */
    @Override
    protected void actionsAfterStorePO(WeighingCategory obj) throws ServerArchipelException {
        WeighingCategory weigh = (WeighingCategory) obj;
        // Given both the update and the insert, the tax delegate can update existing country rows
        // and add missing ones.
        pdTaxGroup.updateORCreateRelatedTaxGroups(MODIFY_WEIGHINGCATEGORYTAX, ADD_WEIGHINGCATEGORYTAX, weigh.getID(), weigh.getTaxGroups());
        pdSpecialCharge.updateRelatedChildren(ADD_WEIGHINGCATEGORYCHARGE, REMOVE_WEIGHINGCATEGORYCHARGE, weigh.getID(), weigh.getSpecialCharges());

        if (hasFlexFields()) {
            long dialogID = HelperService.getIDByCode("DIALOGS", "CODE", "DIALOG_ID", "WeighingCategory");
            pdDialogFlexFields.removeAllDialogFlexFields(obj.getID(), dialogID);
            if (obj.getAllDialogFlexFields() != null && obj.getAllDialogFlexFields().size() > 0) {
                Iterator<DialogFlexFields> it = obj.getAllDialogFlexFields().iterator();
                DialogFlexFields dff;
                while (it.hasNext()) {
                    dff = it.next();
                    dff.setDialog(new Dialogs(dialogID));
                    dff.setEntityID(obj.getID());
                    dff.setDbFlag('I');
                }
                this.genericStoreAll(obj.getID(), obj.getAllDialogFlexFields());
            }
        }
    }

    /**
     * Updates the weighing category link in the database.
     *
     * @throws ServerArchipelException
     */
    public void storeLink(WeighingCategory weigh) throws ServerArchipelException {
        // Uses the transaction's connection and the session's system user.
        storeLink(Transaction.getConnection(), weigh, getSysUserID());
    }

    /**
     * Prepares STORELINK, delegates the binding and always closes the statement; exceptions go to
     * ExceptionHandlerServer.handle.
     */
    public void storeLink(Connection con, WeighingCategory weigh, long sysUserID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            stmt = con.prepareStatement(STORELINK);
            storeLink(stmt, weigh, sysUserID);
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            try {
                DbUtils.close(stmt);
            } catch (Exception e) {
                ExceptionHandlerServer.handle(e);
            }
        }
    }

    /**
     * Binds code, user, fresh timestamp and category ID in STORELINK order and closes the
     * statement after executing.
     */
    public void storeLink(PreparedStatement stmt, WeighingCategory weigh, long sysUserID) throws SQLException {
        stmt.setString(1, weigh.getCode());
        stmt.setLong(2, sysUserID);
        stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
        stmt.setLong(4, weigh.getID());
        stmt.executeUpdate();
        stmt.close();
    }

    /**
     * Maps a UI property name to the qualified column used in generated WHERE or ORDER clauses;
     * only four names are known, anything else throws IllegalArgumentException.
     */
    public static String getDBColumnByPropertyName(String property) {
        if (property.equals("code")) {
            return "WEIGHINGCATEGORY.CODE";
        } else if (property.equals("active")) {
            return "WEIGHINGCATEGORY.ACTIVE";
        } else if (property.equals("turnovergroup")) {
            // TURNOVERGROUP.CODE is only resolvable in queries that join TURNOVERGROUP, such as
            // getCollection when turnover groups are in use.
            return "TURNOVERGROUP.CODE";
        } else if (property.equals("residentialLaundry")) {
            return "WEIGHINGCATEGORY.RESIDENTIALLAUNDRY";
        } else {
            throw new IllegalArgumentException("Wrong column property " + property);
        }
    }

    @Override
    public String getDBColumnByProperty(String property) {
        return getDBColumnByPropertyName(property);
    }

    /**
     * Lists link rows with their description in the current language, ordered by code and keeping
     * only the first row of each code.
     */
    @Override
    @SuppressWarnings("static-access")
    public ArrayList getAllLinkWeighingCategorys(SelectionCriteria sc) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList al = null;
        // Starts as an empty string so the first row with a non-empty code is always added.
        String lastCode = "";
        WeighingCategory weigh = new WeighingCategory();
        try {
            // The language ID is the first placeholder, so it is bound before any criteria
            // variables.
            String sqlStatement = "SELECT WL.WEIGHINGCATEGORY_LINK_ID, WL.CODE, "
                    + " (select wld.description from weighingcategory_link_DESC WLD where wld.weighingcategory_link_id = wl.weighingcategory_link_id and wld.language_id = ?)  "
                    + "FROM WEIGHINGCATEGORY_LINK WL ";
            String sqlWhere = this.getSQLWhere(sc);
            if (sqlWhere != null) {
                sqlStatement = sqlStatement.concat(" WHERE " + sqlWhere);
            }
            sqlStatement = sqlStatement.concat(" ORDER BY WL.CODE");
            stmt = con.prepareStatement(sqlStatement);
            // doBindVariables is called after the language bind; the criteria placeholders follow
            // it in the statement.
            stmt.setLong(1, getSession().getCurrentLanguage().getID());
            if (sqlWhere != null) {
                this.doBindVariables(stmt, sc);
            }
            rs = stmt.executeQuery();
            al = new ArrayList<WeighingCategory>(rs.getFetchSize());
            while (rs.next()) {
                weigh = new WeighingCategory();
                int i = 1;
                long id = rs.getLong(i++);
                weigh.setID(id);
                weigh.setCode(rs.getString(i++));
                weigh.addDescription(new DescriptionObject('X', getSession().getCurrentLanguage(), rs.getString(i++)));
                // Because rows are sorted by code, equal codes are adjacent; a row is kept only
                // when its code differs from the previous kept one. Example: codes A, A, B give
                // two entries, the first A and B.
                if (((weigh.getCode() == null) && (lastCode != null)) || ((weigh.getCode() != null) && (lastCode == null)) || (!weigh.getCode().equals(lastCode))) {
                    lastCode = weigh.getCode();
                    al.add(weigh);
                }
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return al;
    }

    /**
     * Adds one description for a manual invoice, preferring the customer's language and falling
     * back to the plant's language.
     */
    @Override
    public void loadAdditionalInfoForManualInvoice(WeighingCategory weighingCategory, long plantLanguageID, long customerLanguageID) throws ServerArchipelException {
        String weighingCategoryDescr = null;
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        String sqlStatement = null;
        try {
            sqlStatement = "select  "
                    + getCFsDescriptionSubSelect("WEIGHINGCATEGORY.WEIGHINGCATEGORY_ID", "WEIGHINGCATEGORY", String.valueOf(customerLanguageID))
                    + ", "
                    + getCFsDescriptionSubSelect("WEIGHINGCATEGORY.WEIGHINGCATEGORY_ID", "WEIGHINGCATEGORY", String.valueOf(plantLanguageID))
                    + "  from WEIGHINGCATEGORY "
                    + " where WEIGHINGCATEGORY.WEIGHINGCATEGORY_ID = ? ";
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, weighingCategory.getID());
            rs = stmt.executeQuery();
            // No row for the ID leaves the category without an added description.
            if (rs.next()) {
                weighingCategoryDescr = rs.getString(1);
                // A customer-language text that is null or only whitespace is replaced by the
                // plant-language text.
                if (weighingCategoryDescr == null || weighingCategoryDescr.trim().equals("")) {
                    weighingCategoryDescr = rs.getString(2);
                }
                // This check does not trim, so a whitespace-only plant text is kept; null or empty
                // becomes a single space. Example: customer " ", plant "" gives " ".
                if (weighingCategoryDescr == null || weighingCategoryDescr.equals("")) {
                    weighingCategoryDescr = " ";
                }
                // The description is added with flag ' ' and no language.
                weighingCategory.addDescription(new DescriptionObject(' ', null, weighingCategoryDescr));
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    /**
     * Before the update, records customer activities for a changed activity; a unique constraint
     * violation is ignored so the store still goes ahead.
     */
    @Override
    protected void actionsBeforeStorePO(WeighingCategory obj) throws ServerArchipelException {
        WeighingCategory weigh = (WeighingCategory) obj;
        try {
            createCustomerActivities(weigh);
        } catch (UniqueConstrainedException e) {
            // duplicate entries are ignored
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        }
    }

    /**
     * Adds CUSTOMERACTIVITIES rows for the new activity when the stored activity of this category
     * differs from the object's.
     */
    protected void createCustomerActivities(WeighingCategory weigh) throws ServerArchipelException {
        // The user ID comes from the session's user profile object ID, not from getSysUserID.
        long crtSysUserID = getSession().getSysUserProfile().getObjectID();
        long newActivityID = weigh.getActivity().getID();
        long oldActivityID = -1;
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            conn = Transaction.getConnection();
            // Reads the activity currently stored; it must run before the category row is updated,
            // which is why this is a before-store hook.
            String sqlStatement = "SELECT ACTIVITY_ID from WEIGHINGCATEGORY WHERE WEIGHINGCATEGORY_ID = ? ";
            stmt = conn.prepareStatement(sqlStatement);
            stmt.setLong(1, weigh.getID());
            rs = stmt.executeQuery();
            // With no stored row the old ID stays -1, which differs from any real activity ID, so
            // the insert still runs.
            if (rs.next()) {
                oldActivityID = rs.getLong(1);
            }
            // Same activity: nothing to insert; the finally block still closes the statement and
            // result set.
            if (oldActivityID == newActivityID) {
                // the Activity is NOT changed
                return;
            }
            // For each distinct customer that has this category, inserts the new activity with the
            // customer's default business unit as both process and invoice unit and 'N' for final
            // invoice; customers already holding the activity, or whose default unit does not
            // offer it, are skipped.
            sqlStatement = "INSERT INTO CUSTOMERACTIVITIES (ACTIVITY_ID, CUSTOMER_ID, "
                    + " PROCESSBUSINESSUNIT_ID, INVOICEBUSINESSUNIT_ID, SYSTEMUSER_ID, TIMESTAMP, FINALINVOICECREATED) "
                    + " SELECT DISTINCT ?, wcpc.CUSTOMER_ID, c.DEFAULTBUSINESSUNIT_ID , c.DEFAULTBUSINESSUNIT_ID, ?, ?, 'N' "
                    + " FROM WEIGHINGCATEGPERCUSTOMER wcpc, CUSTOMER c "
                    + " WHERE wcpc.CUSTOMER_ID = c.CUSTOMER_ID AND wcpc.WEIGHINGCATEGORY_ID = ? AND "
                    + " NOT EXISTS (SELECT x.ACTIVITY_id from CUSTOMERACTIVITIES x "
                    + " WHERE x.ACTIVITY_ID = ? AND "
                    + " x.CUSTOMER_ID = wcpc.CUSTOMER_ID "
                    + " ) AND "
                    + " EXISTS (SELECT y.ACTIVITY_id from BUSINESSUNITACTIVITIES y "
                    + " WHERE y.ACTIVITY_ID = ? AND "
                    + " y.BUSINESSUNIT_ID = c.DEFAULTBUSINESSUNIT_ID) ";
            // The first statement is closed before the variable is reused for the insert.
            DbUtils.close(stmt);
            stmt = conn.prepareStatement(sqlStatement);
            // The new activity ID is bound three times, as the inserted value and in both
            // subqueries. Example: changing activity 5 to 7 inserts activity 7 for each qualifying
            // customer of this category.
            stmt.setLong(1, newActivityID);
            stmt.setLong(2, crtSysUserID);
            stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
            stmt.setLong(4, weigh.getID());
            stmt.setLong(5, newActivityID);
            stmt.setLong(6, newActivityID);
            stmt.execute();
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            try {
                DbUtils.close(stmt);
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception ex) {
                ExceptionHandlerServer.handle(ex);
            }
        }
    }

    /**
     * Checks whether any other category already uses the EAN number; the category's own row is
     * excluded so re-saving an unchanged EAN is allowed.
     */
    @Override
    public boolean isEANNumberUnique(long weighingCategoryID, long eanNumber) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        String sqlStatement = null;
        try {
            sqlStatement = "select count(*) from WEIGHINGCATEGORY where WEIGHINGCATEGORY_ID != ? and EANNUMBER = ?";
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, weighingCategoryID);
            stmt.setLong(2, eanNumber);
            rs = stmt.executeQuery();
            if (!rs.next()) {
                throw new ExhaustedResultSetException(this.getResourceBundle().getString("No_data_found"));
            }
            // True only when the count of other categories with this EAN is zero.
            return (rs.getInt(1) == 0);
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        // Reached only when an exception has been passed to the handler without it throwing.
        return false;
    }

    /**
     * Before a category is deleted, its link rows are kept but detached by setting their category
     * ID to NULL, with user and timestamp updated.
     */
    @Override
    protected void actionsBeforeRemovePO(long id) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        try {
            String sqlStatement = "update weighingcategory_link set weighingcategory_id = null, "
                    + "SYSTEMUSER_ID = ? , TIMESTAMP = ? "
                    + "where weighingcategory_id = ?";
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, getSysUserID());
            stmt.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
            stmt.setLong(3, id);
            stmt.executeUpdate();
            stmt.close();
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            try {
                DbUtils.close(stmt);
            } catch (Exception e) {
                ExceptionHandlerServer.handle(e);
            }
        }
    }

    /**
     * Counts distinct customers of this category whose per-customer turnover group definitions
     * point at a tax group other than newTaxID, restricted to customer rows that carry no tax
     * group of their own.
     */
    @Override
    public long getNoOfCustGDefTaxChangedForWeighingCategory(long weighingCategoryID, long newTaxID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // nvl(wpc.taxgroup_id, 0) = 0 treats a NULL and a zero tax group alike as "none set on
            // the customer row".
            String sqlStatement
                    = "select count(distinct wpc.customer_id) from customerweighingcategtogdef a, weighingcategpercustomer wpc, turnovergroup tg"
                    + " where a.weighingcategpercustomer_id = wpc.weighingcategpercustomer_id "
                    + "      and wpc.weighingcategory_id = ? "
                    + "      and a.turnovergroup_id = tg.turnovergroup_id "
                    + "      and tg.taxgroup_id <> ? "
                    + "      and exists (select * from weighingcategpercustomer b "
                    + "           where b.customer_id = wpc.customer_id and b.weighingcategory_id = wpc.weighingcategory_id "
                    + "          and nvl(wpc.taxgroup_id, 0) = 0) ";
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, weighingCategoryID);
            stmt.setLong(2, newTaxID);
            rs = stmt.executeQuery();
            // A count query always returns one row; the empty case returns 0 as well.
            if (!rs.next()) {
                return 0;
            } else {
                long cnt = rs.getLong(1);
                return cnt;
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return 0;
    }

    /**
     * Builds the export list of categories, with descriptions in Finnish, Swedish and the plant
     * language, the turnover group legacy code and a tax rate, filtered by code range, export
     * state and active flag.
     */
    @Override
    public ArrayList getWeighingCategoryForProteusExport(String minWeighingCat, String maxWeighingCat, int select, boolean activeOnly) throws ServerArchipelException {
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList categories = null;
        try {
            // Either language may be missing; then its description column is left out of the query
            // and an empty text is used instead.
            Language languageFIN = pdLanguage.getLanguageForCode("FI_FI");
            Language languageSVE = pdLanguage.getLanguageForCode("SV_SE");
            String descriptionFIN = null;
            String descriptionSVE = null;
            // The plant language is loaded so it can be attached to the plant-language
            // description.
            long languageID = getSession().getCurrentBusinessUnit().getPlant().getLanguage().getID();
            Language currentLanguage = new Language();
            currentLanguage.setID(languageID);
            genericLoadInfo(currentLanguage);
            con = Transaction.getConnection();
            // Takes the country ID of the last row returned for DEFINETAX = 'Y'; stays -1 when no
            // such country exists.
            String sqlStatement = " select c.country_id from country c where c.definetax = 'Y' ";
            stmt = con.prepareStatement(sqlStatement);
            rs = stmt.executeQuery();
            long taxCountry_ID = -1;
            while (rs.next()) {
                taxCountry_ID = rs.getLong(1);
            }
            DbUtils.close(stmt);
            DbUtils.close(rs);
            // Column order: ID, export date, active, code, EAN, turnover legacy code, then the
            // Finnish and Swedish descriptions if present, then the plant-language description and
            // the tax rate.
            sqlStatement = " select  wc.weighingcategory_id, wc.exportdate, wc.active, wc.code, wc.eannumber, tg.legacycode, ";
            if (languageFIN != null) {
                sqlStatement += getCFsDescriptionSubSelect("wc.weighingcategory_id", "WEIGHINGCATEGORY", String.valueOf(languageFIN.getID())) + ", ";

            } else {
                // A non-null value here marks that the column is absent; null means the subselect
                // was added and must be read.
                descriptionFIN = "";
            }
            if (languageSVE != null) {
                sqlStatement += getCFsDescriptionSubSelect("wc.weighingcategory_id", "WEIGHINGCATEGORY", String.valueOf(languageSVE.getID())) + ", ";
            } else {
                descriptionSVE = "";
            }
            // The tax rate subquery takes the category's tax group for the tax country and finds
            // the tax group with the same code in the plant's country; its two placeholders are
            // the first two parameters.
            sqlStatement += " "
                    + " (select wd.description from weighingcategory_desc wd where wd.weighingcategory_id = wc.weighingcategory_id and wd.language_id = "
                    + languageID
                    + " ) , (select tgMyPlant.taxrate from weighingcategorytax wct, taxgroup tg, taxgroup tgMyPlant    "
                    + "where  wct.weighingcategory_id = wc.weighingcategory_id and wct.country_id = ? and tg.taxgroup_id = wct.taxgroup_id     "
                    + " and tgMyPlant.Code = tg.code and tgMyPlant.Country_Id = ? )    from weighingcategory wc       left outer join turnovergroup tg on wc.turnovergroup_id= tg.turnovergroup_id     "
                    + "where 0 = 0 ";
            // The code range is inclusive string comparison and is applied only when both bounds
            // are given.
            if (minWeighingCat != null && maxWeighingCat != null) {
                sqlStatement += " and wc.code >= ? and wc.code <= ? ";
            }
            // 01/01/0001 is the value used for a NULL export date, so select 2 keeps categories
            // never exported.
            if (select == 2) { // not exported weighing Categories
                sqlStatement += " and nvl(wc.exportdate, to_date('01/01/0001','dd/mm/yyyy')) = to_date('01/01/0001','dd/mm/yyyy') ";
            } else if (select == 3) { // not exported or modified after the export date
                // Select 3 also keeps categories whose timestamp is later than their export date;
                // any other select value adds no export filter.
                sqlStatement += " and ( nvl(wc.exportdate, to_date('01/01/0001','dd/mm/yyyy')) = to_date('01/01/0001','dd/mm/yyyy') or wc.exportdate < wc.timestamp) ";
            }
            if (activeOnly) {
                sqlStatement += " and wc.active = 'Y' ";
            }
            stmt = con.prepareStatement(sqlStatement);
            // The tax country and plant country fill placeholders 1 and 2, so the range bounds,
            // when present, start at 3.
            stmt.setLong(1, taxCountry_ID);
            stmt.setLong(2, getSession().getCurrentBusinessUnit().getPlant().getCountry().getID());
            int idx = 3;
            if (minWeighingCat != null && maxWeighingCat != null) {
                stmt.setString(idx++, minWeighingCat);
                stmt.setString(idx++, maxWeighingCat);
            }
            rs = stmt.executeQuery();
            categories = new ArrayList();
            WeighingCategory weighingCat = null;
            while (rs.next()) {
                idx = 1;
                weighingCat = new WeighingCategory(rs.getLong(idx++));
                Timestamp exportDate = rs.getTimestamp(idx++);
                weighingCat.setExportDate(rs.wasNull() ? null : exportDate);
                weighingCat.setActive(rs.getString(idx++).equals("Y"));
                weighingCat.setCode(rs.getString(idx++));
                weighingCat.setEANNumber(rs.getLong(idx++));
                weighingCat.setTurnoverGroup(new TurnoverGroup());
                weighingCat.getTurnoverGroup().setLegacyCode(rs.getString(idx++));
                // The marker strings decide whether a column is read, keeping later columns
                // aligned when a language is missing.
                if (descriptionFIN == null) {
                    weighingCat.addDescription(new DescriptionObject('X', languageFIN, rs.getString(idx++)));
                } else {
                    weighingCat.addDescription(new DescriptionObject('X', languageFIN, descriptionFIN));
                }
                if (descriptionSVE == null) {
                    weighingCat.addDescription(new DescriptionObject('X', languageSVE, rs.getString(idx++)));
                } else {
                    weighingCat.addDescription(new DescriptionObject('X', languageSVE, descriptionSVE));
                }
                weighingCat.addDescription(new DescriptionObject('X', currentLanguage, rs.getString(idx++)));
                int taxRate = rs.getInt(idx++);
                if (!rs.wasNull()) {
                    weighingCat.setSystemUserID(taxRate);
                } else {
                    weighingCat.setSystemUserID(0);
                }
                categories.add(weighingCat);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return categories;
    }

    /**
     * Marks one category as exported now and updates its user and timestamp columns.
     */
    @Override
    public void updateExportDate(long weighingCatID) throws ServerArchipelException {
        String sqlStatement = null;
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        try {
            sqlStatement = "UPDATE weighingcategory "
                    + "SET EXPORTDATE = ?,  "
                    + "SYSTEMUSER_ID = ?, TIMESTAMP = ? "
                    + " WHERE weighingcategory_id = ? "
                    + "";
            stmt = con.prepareStatement(sqlStatement);
            // Export date and timestamp each get their own Timestamp from the current time.
            stmt.setTimestamp(1, new Timestamp(System.currentTimeMillis()));
            stmt.setLong(2, getSysUserID());
            stmt.setTimestamp(3, new java.sql.Timestamp(System.currentTimeMillis()));
            stmt.setLong(4, weighingCatID);

            stmt.executeUpdate();
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex);
        } finally {
            DbUtils.close(stmt);
        }
    }

    /**
     * Fills only the code and the current-language description for an already known ID.
     */
    @Override
    public void loadWeighingCategoryMinimalInfo(PersistentObject po) throws ServerArchipelException {
        WeighingCategory wc = (WeighingCategory) po;
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            String sqlStatement
                    = "select wc.code, \r\n"
                    + getCFsDescriptionSubSelect("wc.WEIGHINGCATEGORY_ID", "WEIGHINGCATEGORY", String.valueOf("?"))
                    + "  from weighingcategory wc\r\n"
                    + " where wc.weighingcategory_id = ?\r\n";
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, getSession().getCurrentLanguage().getID());
            stmt.setLong(2, wc.getID());
            rs = stmt.executeQuery();
            int index;
            // The ID filter gives at most one row; with none, the object keeps its previous code
            // and description.
            while (rs.next()) {
                index = 1;
                wc.setCode(rs.getString(index++));
                wc.setDescription(rs.getString(index++));
            }
        } catch (SQLException sqlE) {
            ExceptionHandlerServer.handle(sqlE);
        } finally {
            try {
                DbUtils.close(rs, stmt);
            } catch (Exception ex) {
                ExceptionHandlerServer.handle(ex);
            }
        }
    }

    /**
     * Reports whether the FLEXFIELDS module is present; any exception while checking counts as not
     * present, so flex field loading and storing are skipped.
     */
    private boolean hasFlexFields() {
        boolean hasFlexFields = false;
        try {
            hasFlexFields = AppServer.getInstance().hasModule("FLEXFIELDS");
        } catch (Exception ex) {
            hasFlexFields = false;
        }
        return hasFlexFields;
    }
}
