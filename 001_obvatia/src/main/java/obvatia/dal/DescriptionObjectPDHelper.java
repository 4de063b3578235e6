/*
 * Builds and runs the SQL that reads and writes per-language description rows of one description
 * table, which is picked when initialize is called. initialize must run first: it works out the
 * key column and fills the create, store, remove, loadAll and loadDescription strings, and every
 * other method prepares these against the connection from Transaction. The storeDescriptions
 * overloads walk DescriptionObject collections and act on each object's db flag through
 * removeDescription, createDescription or storeDescription. They fall back from insert to update,
 * or from update to insert, when the database reports a duplicate key or no updated row. The load
 * methods turn result rows back into DescriptionObjects, and loadDescriptions puts a
 * per-transaction cache in front of loadDecs. A fixed set of named tables get their own column
 * lists and parameter positions, and every other table uses a default layout.
 */
package obvatia.dal;

import obvatia.bl.DescriptionObject;
import obvatia.bl.MethodObject;
import obvatia.bl.customer.Language;
import obvatia.bl.session.AppServer;
import obvatia.dal.customer.IPDLanguage;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope gives each injection point its own instance. That matters because initialize
 * writes table-specific SQL into instance fields, so two users of one shared instance would
 * overwrite each other's statements.
 */
@Service
@Scope("prototype")
public class DescriptionObjectPDHelper implements MethodObject{
    
    /**
     * These five SQL strings are filled only by initialize and stay null until then. Every
     * statement-preparing method reads one of them, so initialize must come before any load or
     * store call.
     */
    private String create;
    private String store;
    private String remove;
    private String loadAll;
    private String loadDescription;
    /**
     * This field is set last by initialize and is always upper case. The equalsIgnoreCase checks
     * in the bind helpers read it, and so does the exact-match string switch in
     * loadCodesAndDescriptions.
     */
    private String tableName;                           //Name of the table in which the DescriptionObject is stored for an object (like Account_DESC).
    
    
    //Internal attribute representing a PDLanguage to be used
    private IPDLanguage pdLanguage;

    //Name of the generic global description column; this name and the name of the table will compose the PDHelper cache key
    //(see the loadDescriptions(long) method)
    private String globalDescColName;

    /**
     * This convenience form passes no global column, so the key column is always derived from the
     * table name.
     */
    public void initialize(String tableName){
        initialize(tableName, null);        
    }
        
    /**
     * Returns the system user ID of the current session.
     */
    private long getSysUserID() {
        // Only the two-argument storeDescriptions uses this, so that its callers need not pass the
        // user ID themselves. It depends on AppServer having a current session with a system user
        // profile.
        return AppServer.getCurrentSession().getSysUserProfile().getID();
    }
    
    /**
     * This method must be called before any other instance method. With a non-empty global
     * description column, the table is treated as holding one row per language and no parent key.
     * The remove, load and store statements then filter on language_id alone, and the insert
     * leaves the key column out. Otherwise every statement is keyed on the derived key column plus
     * language_id.
     */
    public void initialize(String tableName, String globalDescColumnName){
        // Upper-casing here is what lets the string switch in loadCodesAndDescriptions match
        // exactly. A null tableName throws NullPointerException at this line.
        tableName = tableName.toUpperCase();

        String columnName = "";

        // The field is only ever assigned inside this branch. If a later call on the same instance
        // passes no global column, the value from an earlier call stays in place and the builders
        // below still read it.
        if(globalDescColumnName !=null && !"".equals(globalDescColumnName)){ //global description column
            this.globalDescColName = globalDescColumnName;
            columnName = this.globalDescColName;
        }
        else {
            //derive the foreign key column from the table name
            columnName = tableName.substring(0, tableName.length()-4) + "ID";

            // By default the key column is made by dropping the last four characters and adding
            // "ID": "ACCOUNT_DESC" becomes "ACCOUNT_" + "ID" = "ACCOUNT_ID". A name shorter than
            // four characters throws StringIndexOutOfBoundsException. These two tables are
            // overridden because the rule would give PLANTINVOICEREMARK_ID and DIALOGS_ID.
            if (tableName.equalsIgnoreCase("PLANTINVOICEREMARK_DESC")) {
                columnName = "PLANT_ID";
            }

            if(tableName.equalsIgnoreCase("DIALOGS_DESC")) {
                columnName = "DIALOG_ID";
            }
        }

        // The builders read the globalDescColName field directly, so it has to be set before these
        // calls, as it is above. The table name and key column are passed in as arguments instead.
        create = buildCreateStatement(tableName, columnName);
        store = buildStoreStatement(tableName, columnName);
        remove = buildRemoveStatement(tableName, columnName);
        loadAll = buildLoadAllStatement(tableName, columnName);
        loadDescription = buildLoadDescriptionStatement(tableName, columnName);
        this.tableName = tableName;
    }
    
    /**
     * Takes the first word that starts with " PACK_" in the text, up to the next dot, and strips
     * the "PACK_" prefix. For example, "call PACK_ACCOUNT_DESC.save" gives "PACK_ACCOUNT_DESC" and
     * then "ACCOUNT_DESC". If " PACK_" is absent, indexOf returns -1, the cut starts at the first
     * character, and five characters are still stripped. If no dot follows, substring throws.
     */
    private String getTableName(String text){
        //Parse the text to identify the table name.
        int ind1 = text.indexOf(" PACK_");
        int ind2 = text.indexOf(".", ind1);
        String packName = text.substring(ind1+1, ind2);
        
        // These two package names are shorter than their table names, so stripping the prefix
        // would not give the table. They are mapped to the full table names by hand.
        if(packName.toUpperCase().equals("PACK_CONTACTPERSFUNCTION_DESC")){
            return "CONTACTPERSONFUNCTION_DESC";
        } else if(packName.toUpperCase().equals("PACK_WEIGHINGCATEGORY_LINK_DSC")){
            return "WEIGHINGCATEGORY_LINK_DESC";
        } else {
            return packName.substring("PACK_".length());
        }
    }
    
    /**
     * Chooses the insert column list by table name. The create helpers bind strictly by position,
     * so the order here must match them. Every branch but the global one starts with the key
     * column and language_id and ends with systemuser_id and timestamp. Default example for
     * ACCOUNT_DESC: insert into ACCOUNT_DESC (ACCOUNT_ID, language_id, description, systemuser_id,
     * timestamp) with five placeholders.
     */
    private String buildCreateStatement(String tableName, String columnName){
        if(tableName.equalsIgnoreCase("DAY_DESC")) {
            return "insert into " + tableName + " (" + columnName + ", language_id, code, description, systemuser_id, timestamp) "
            + "values (?, ?, ?, ?, ?, ?)";

        } else {
            if(tableName.equalsIgnoreCase("PRODUCT_DESC")){
                return "insert into " + tableName + " (" + columnName + ", language_id, description, longdescription, systemuser_id, timestamp) "
                + "values (?, ?, ?, ?, ?, ?)";
            } else {
                if(tableName.equalsIgnoreCase("PRODUCT_LINK_DESC")){
                    // This table has seven placeholders. The fifth, registrationunitdescription,
                    // is not taken from the caller's objects; createDescription fills it from
                    // getExtraDescription.
                    return "insert into " + tableName + " (" + columnName + ", language_id, description, longdescription, registrationunitdescription, systemuser_id, timestamp) "
                    + "values (?, ?, ?, ?, ?, ?, ?)";
                } else {
                    if(tableName.equalsIgnoreCase("REPAIRTYPE_DESC")){
                        return  "insert into " + tableName + " (" + columnName + ", language_id, description, repairpointerbutton1, repairpointerbutton2, systemuser_id, timestamp) "
                        + "values (?, ?, ?, ?, ?, ?, ?)";
                    } else {
                        if(tableName.equalsIgnoreCase("GENERALUSERINSTRUCTION_DESC")){
                            return "insert into " + tableName + " (" + columnName + ", language_id, description, instruction, systemuser_id, timestamp) values "
                            + "(?, ?, ?, ?, ?, ?)";
                        } else {
                            if(tableName.equalsIgnoreCase("CUSTOMERUSERINSTRUCTION_DESC")){
                                // This table has no description column. The third placeholder goes
                                // to instruction, which createDescription binds as a character
                                // stream, or as a CLOB null when it is null.
                                return "insert into " + tableName + " (" + columnName + ", language_id, instruction, systemuser_id, timestamp) "
                                + "values (?, ?, ?, ?, ?)";
                            } else {
                                if(tableName.equalsIgnoreCase("PLANTINVOICEREMARK_DESC")){
                                    return "insert into " + tableName + " (" + columnName + ", language_id, invoiceremark, systemuser_id, timestamp) "
                                    + " values (?, ?, ?, ?, ?)";
                                } else {
                                    if(tableName.equalsIgnoreCase("TOUCHSCREENBUTTON_DESC")){
                                        return "insert into " + tableName + " (" + columnName + ", language_id, description1, description2, description3, systemuser_id, timestamp) "
                                        + "values (?, ?, ?, ?, ?, ?, ?)";
                                    } else {
                                        if(tableName.equalsIgnoreCase("ACTIVITY_DESC")){
                                            return "insert into " + tableName + " (" + columnName + ", language_id, description, longdescription, systemuser_id, timestamp) "
                                            + "values (?, ?, ?, ?, ?, ?)";
                                        } else {
                                            // The global layout has no key column. Its four
                                            // placeholders are language, the global column, user
                                            // and timestamp, which is the order createDescription
                                            // binds when called with parentID -1.
                                            if(globalDescColName !=null && !"".equals(globalDescColName)){ //global description column
                                                return "insert into " + tableName + " (language_id," + globalDescColName + ", systemuser_id, timestamp) "
                                                + "values (?, ?, ?, ?)";
                                            }
                                            else {
                                                return "insert into " + tableName + " (" + columnName + ", language_id, description, systemuser_id, timestamp) "
                                                + "values (?, ?, ?, ?, ?)";
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    }
                }
            }
        }
    }
    
    /**
     * Each update sets the key column and language_id to the same values it filters on, and then
     * the data columns. The WHERE clause repeats key and language, so their values are bound
     * twice. Default example: five SET placeholders plus two WHERE placeholders make seven, and
     * storeDescription binds the key and language again at 6 and 7.
     */
    private String buildStoreStatement(String tableName, String columnName){
        if((tableName.equalsIgnoreCase("DAY_DESC"))){
            return "update " + tableName + " set " + columnName + " = ?, language_id = ?, code = ?, description = ?, systemuser_id = ?, timestamp = ? " 
                    + " where " + columnName + " = ? and language_id = ?";
        } else {
            if((tableName.equalsIgnoreCase("PRODUCT_DESC"))){
                return "update " + tableName + " set " + columnName + " = ?, language_id = ?, description = ?, longdescription = ?, systemuser_id = ?, timestamp = ? " 
                + " where " + columnName + " = ? and language_id = ?";
            } else {
                if((tableName.equalsIgnoreCase("PRODUCT_LINK_DESC"))){
                    // registrationunitdescription is recomputed in the database from product and
                    // registrationunit_desc, falling back to '-' when there is no match. That is
                    // the same fallback getExtraDescription uses on insert. The subquery adds two
                    // placeholders for product and language, for ten in all.
                    return "update " + tableName + " set " + columnName + " = ?, language_id = ?, description = ?, longdescription = ?, "
                    + " registrationunitdescription = coalesce((select b.description from product a, registrationunit_desc b "
                    + "                                 where a.registrationunit_id = b.registrationunit_id and "
                    + "                               a.product_id = ? and b.language_id = ?), '-'), "
                    + "systemuser_id = ?, timestamp = ? " 
                    + " where " + columnName + " = ? and language_id = ?";
                } else {
                    if((tableName.equalsIgnoreCase("REPAIRTYPE_DESC"))){
                        return "update " + tableName + " set " + columnName + " = ?, language_id = ?, description = ?, repairpointerbutton1 = ?, repairpointerbutton2 = ?, "
                        + " systemuser_id = ?, timestamp = ? " 
                        + " where " + columnName + " = ? and language_id = ?";
                    } else {
                        if((tableName.equalsIgnoreCase("GENERALUSERINSTRUCTION_DESC"))){
                            return "update " + tableName + " set " + columnName + " = ?, language_id = ?, description = ?, instruction = ?, systemuser_id = ?, timestamp = ? " 
                            + " where " + columnName + " = ? and language_id = ?";
                        } else {
                            if((tableName.equalsIgnoreCase("CUSTOMERUSERINSTRUCTION_DESC"))){
                                return "update " + tableName + " set " + columnName + " = ?, language_id = ?, instruction = ?, systemuser_id = ?, timestamp = ? "
                                + " where " + columnName + " = ? and language_id = ?";
                            } else {
                                if((tableName.equalsIgnoreCase("PLANTINVOICEREMARK_DESC"))){
                                    return "update " + tableName + " set " + columnName + " = ?, language_id = ?, invoiceremark = ?, systemuser_id = ?, timestamp = ? where " + columnName + " = ? and language_id = ?";
                                } else {
                                    if((tableName.equalsIgnoreCase("TOUCHSCREENBUTTON_DESC"))){
                                        return "update " + tableName + " set " + columnName + " = ?, language_id = ?, description1 = ?, description2 = ?, description3 = ?, systemuser_id = ?, timestamp = ? "
                                        + "where " + columnName + " = ? and language_id = ?"; 
                                    } else {
                                        if ((tableName.equalsIgnoreCase("ACTIVITY_DESC"))) {
                                            return "update " + tableName + " set " + columnName + " = ?, language_id = ?, description = ?, longdescription = ?, systemuser_id = ?, timestamp = ? "
                                            + "where " + columnName + " = ? and language_id = ?";
                                        } else if(globalDescColName !=null && !"".equals(globalDescColName)){ //global description column
                                                // The global update has no key column and filters
                                                // only on language_id, so it rewrites that
                                                // language's row. Its five placeholders are
                                                // language, value, user, timestamp and language
                                                // again. This matches storeDescription's parentID -1
                                                // path.
                                                return "update " + tableName + " set language_id = ?, " + globalDescColName + "= ?, systemuser_id = ?, timestamp = ? "  
                                                + "  where  language_id = ?";
                                        }
                                        else {
                                            return "update " + tableName + " set " + columnName + " = ?, language_id = ?, description = ?, systemuser_id = ?, timestamp = ? " 
                                            + " where " + columnName + " = ? and language_id = ?";
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Every select lists the key column first and language_id second, and ends with systemuser_id
     * and timestamp. loadDecs relies on those last two positions through the column count from the
     * metadata. loadDescList and loadCodesAndDescriptionsDefault rely on the data columns starting
     * at position 3.
     */
    private String buildLoadAllStatement(String tableName, String columnName){
        if (tableName.equalsIgnoreCase("DAY_DESC")) {
            return "select " + columnName +  ", language_id, code, description, systemuser_id, timestamp from " + tableName + " where " + columnName + " = ? ";
        } else {            // All *DESC tables - except DAY_DESC
            if (tableName.equalsIgnoreCase("PRODUCT_DESC")) {
                return "select " + columnName +  ", language_id, description, longdescription, systemuser_id, timestamp from " + tableName + " where " + columnName + " = ? ";
            } else {
                if (tableName.equalsIgnoreCase("PRODUCT_LINK_DESC")) {
                    return "select " + columnName +  ", language_id, description, longdescription, registrationunitdescription, systemuser_id, timestamp from " + tableName + " where " + columnName + " = ? ";
                } else {
                    if (tableName.equalsIgnoreCase("REPAIRTYPE_DESC")) {
                        return "select " + columnName +  ", language_id, description, repairpointerbutton1, repairpointerbutton2, systemuser_id, timestamp from " + tableName + " where " + columnName + " = ? ";
                    } else {
                        if (tableName.equalsIgnoreCase("GENERALUSERINSTRUCTION_DESC")) {
                            return "select " + columnName +  ", language_id, description, instruction, systemuser_id, timestamp from " + tableName + " where " + columnName + " = ? ";
                        } else {
                            if (tableName.equalsIgnoreCase("CUSTOMERUSERINSTRUCTION_DESC")) {
                                return "select " + columnName +  ", language_id, instruction, systemuser_id, timestamp from " + tableName + " where " + columnName + " = ? ";
                            } else {
                                if (tableName.equalsIgnoreCase("PLANTINVOICEREMARK_DESC")) {
                                    return "select " + columnName +  ", language_id, invoiceremark, systemuser_id, timestamp from " + tableName + " where " + columnName + " = ? ";
                                } else {
                                    if (tableName.equalsIgnoreCase("TOUCHSCREENBUTTON_DESC")) {
                                        return "select " + columnName +  ", language_id, description1, description2, description3, systemuser_id, timestamp from " + tableName + " where " + columnName + " = ? ";
                                    } else {
                                        if(tableName.equalsIgnoreCase("ACTIVITY_DESC")) {
                                            return "select " + columnName +  ", language_id, description, longdescription, systemuser_id, timestamp from " + tableName + " where " + columnName + " = ? ";
                                        }
                                        else if(globalDescColName !=null && !"".equals(globalDescColName)){ //global description column
                                                // The global select has no key column, no WHERE
                                                // clause and no placeholder. loadDecs, called with
                                                // parentID -1, skips binding and reads language at
                                                // column 1 and the value at column 2.
                                                return "select language_id, " + globalDescColName +  ", systemuser_id, timestamp from " + tableName;
                                        }
                                        else {
                                            return "select " + columnName +  ", language_id,  description,  systemuser_id, timestamp from " + tableName + " where " + columnName + " = ? ";
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * In global mode one delete removes the row for a language. Otherwise it removes exactly the
     * row for one parent and language pair.
     */
    private String buildRemoveStatement(String tableName, String columnName){
        if (globalDescColName != null && !"".equals(globalDescColName)) {       //global description column
            return "delete from " + tableName + " where language_id = ?";
        } else {
            return "delete from " + tableName + " where " + columnName + " = ? and language_id = ?";
        }
    }
    
    /**
     * This statement reads only the primary text column, which is description, or the global
     * column. Tables such as CUSTOMERUSERINSTRUCTION_DESC have no description column, so on those
     * it fails when executed.
     */
    private String buildLoadDescriptionStatement(String tableName, String columnName){
        if (globalDescColName != null && !"".equals(globalDescColName)) {       //global description column
            return "select " + globalDescColName + " from " + tableName + " where language_id = ?";
        } else {
            return "select description from " + tableName + " where " + columnName + " = ? and language_id = ?";
        }
    }
    
    /**
     * Returns the text of the first matching row, or "" when there is none. A row whose column is
     * SQL NULL gives null, not "". In global mode only the language is bound and parentID is
     * ignored.
     */
    public String getDescription(long parentID, long languageID) throws SQLException{
        PreparedStatement stmtGetDescription = null;
        ResultSet rsGetDescription = null;
                
        String desc = "";
        
        // Only the statement and result set are closed in finally; the connection from Transaction
        // is left open.
        Connection con = Transaction.getConnection();
        
        try{
            stmtGetDescription = con.prepareStatement(loadDescription);
            
            if (globalDescColName != null && !"".equals(globalDescColName)) {       //global description column
                stmtGetDescription.setLong(1, languageID);
            } else {
                stmtGetDescription.setLong(1, parentID);
                stmtGetDescription.setLong(2, languageID);
            }
            
            rsGetDescription = stmtGetDescription.executeQuery();
            
            if(rsGetDescription.next()){
                desc = rsGetDescription.getString(1);
            }
        } finally{
            DbUtils.close(rsGetDescription, stmtGetDescription);
        }
        
        return desc;
    }
    
    /**
     * Stores the descriptions on the parentID of the object.
     *
     * @param parentID            ID of the parent object
     * @param sysUserID           ID of the system user performing the change
     * @param descrObjects        description objects to store
     * @exception SQLException
     */
    public void storeDescriptions(long parentID, long sysUserID, Collection<DescriptionObject> descrObjects) throws SQLException {
        // Passing -1 turns truncation off, because the four-argument version only truncates for a
        // positive limit.
        storeDescriptions(parentID, sysUserID, descrObjects, -1);
    }
    
    /**
     * Stores the descriptions on the parentID of the object.
     *
     * @param parentID            ID of the parent object
     * @param sysUserID           ID of the system user performing the change
     * @param descrObjects        description objects to store
     * @param maxDescriptionSize  descriptions longer than this are truncated; no limit when not positive
     * @exception SQLException
     */
    public void storeDescriptions(long parentID, long sysUserID, Collection<DescriptionObject> descrObjects, int maxDescriptionSize) throws SQLException {
        // No descriptions to store
        if (descrObjects == null)
        {
            return;
        }
        PreparedStatement stmtCreate = null;
        PreparedStatement stmtStore = null;
        PreparedStatement stmtRemove = null;
        Connection con = Transaction.getConnection();
        
        try {
            // All three statements are prepared once and reused for every object in the loop. Each
            // helper binds every position its layout needs before executing, so values from the
            // previous object are overwritten.
            stmtCreate = con.prepareStatement(create);
            stmtStore = con.prepareStatement(store);
            stmtRemove = con.prepareStatement(remove);
            Iterator<DescriptionObject> it = descrObjects.iterator();
            while (it.hasNext()) {
                DescriptionObject descrObj = it.next();
                // Truncation changes the caller's object in place, so the caller sees the
                // shortened text afterwards. For example, a limit of 10 turns "Hello wonderful"
                // (15 characters) into "Hello wond". Null descriptions and limits of zero or less
                // are left alone.
                if(maxDescriptionSize > 0 && descrObj.getDescription() != null && descrObj.getDescription().length() > maxDescriptionSize){
                    descrObj.setDescription(descrObj.getDescription().substring(0, maxDescriptionSize));
                }
                // Only 'D', 'I' and 'U' cause database work. Any other flag, such as the 'X' that
                // loadDecs sets on freshly loaded objects, falls through the switch and the object
                // is skipped.
                switch (descrObj.getDbFlag()) {
                    // removeDescription throws a NO_DATA_FOUND SQLException when no row was
                    // deleted. That exception is not caught here, so deleting a missing row ends
                    // the loop and reaches the caller.
                    case 'D':
                        // Remove this description
                        removeDescription(stmtRemove, parentID, descrObj.getLanguage().getID());
                        break;
                    case 'I':
                        try { // Create this description
                            createDescription(stmtCreate, parentID, descrObj , sysUserID);
                        } 
                        catch (SQLException sqle) {
                            // Only duplicate-key or primary-key errors lead to the update. If that
                            // update then touches no row, storeDescription's NO_DATA_FOUND
                            // propagates. Any other insert error is rethrown unchanged.
                            if (sqle.getErrorCode() == ExceptionHandlerServer.DUP_VAL_ON_INDEX
                                    || sqle.getErrorCode() == ExceptionHandlerServer.PRIMARY_KEY_VIOLATED)
                            // the row already exists, so update it instead
                            {
                                storeDescription(stmtStore, parentID, descrObj, sysUserID);
                            } else {
                                throw sqle;
                            }
                        }
                        break;
                    case 'U':
                        // an empty description removes the row; otherwise update it, creating it if it does not exist yet
                        if (descrObj.getDescription() == null || (descrObj.getDescription().isEmpty())) {
                            removeDescription(stmtRemove, parentID, descrObj.getLanguage().getID());
                        } else {
                            try {

                                storeDescription(stmtStore, parentID, descrObj, sysUserID);

                            } catch (SQLException sqle) {

                                // storeDescription raises NO_DATA_FOUND itself when the update
                                // count is zero, and that is caught here to insert the row
                                // instead. Errors from this insert are not caught.
                                if (sqle.getErrorCode() == ExceptionHandlerServer.NO_DATA_FOUND) {

                                    createDescription(stmtCreate, parentID, descrObj, sysUserID);
                                } else {

                                    throw sqle;
                                }
                            }
                        }
                        break;
                }
            }
        } finally {
            
            // The three statements are closed one by one in finally, so they are released even
            // when a database error leaves the loop early.
            DbUtils.close(stmtCreate);
            DbUtils.close(stmtStore);
            DbUtils.close(stmtRemove);
        }
        
    }
    
    /**
     * Walks description and code objects in parallel, pairing them by position. The flag and
     * language come from the description object. codeObjects must be non-null and at least as long
     * as descrObjects, or the iterator throws. The helpers bind key, language, code, description,
     * user and timestamp, which fits six-placeholder layouts such as DAY_DESC's code and
     * description.
     */
    public void storeDescriptions(long parentID, long sysUserID, Collection codeObjects, Collection descrObjects) throws SQLException {
        if (descrObjects == null){
            return;
        }
        
        PreparedStatement stmtCreate = null;
        PreparedStatement stmtStore = null;
        PreparedStatement stmtRemove = null;
        Connection con = Transaction.getConnection();
        
        try {
            stmtCreate = con.prepareStatement(create);
            stmtStore = con.prepareStatement(store);
            stmtRemove = con.prepareStatement(remove);
            Iterator it = descrObjects.iterator();
            Iterator itCode = codeObjects.iterator();
            
            while (it.hasNext()) {
                DescriptionObject descrObj = (DescriptionObject) it.next();
                DescriptionObject codeObj = (DescriptionObject) itCode.next();
                
                // Unlike the single-collection overload, this version does not truncate, and an
                // empty description on 'U' is updated rather than deleted.
                switch (descrObj.getDbFlag()) {
                    case 'D':
                        removeDescription(stmtRemove, parentID, descrObj.getLanguage().getID());
                        break;
                    case 'I':
                        try {
                            createDescription(stmtCreate, parentID, codeObj, descrObj, sysUserID);
                        } catch (SQLException sqle) {
                            if (sqle.getErrorCode() == ExceptionHandlerServer.DUP_VAL_ON_INDEX
                                    || sqle.getErrorCode() == ExceptionHandlerServer.PRIMARY_KEY_VIOLATED){
                                storeDescription(stmtStore, parentID, codeObj, descrObj, sysUserID);
                            } else {
                                throw sqle;
                            }
                        }
                        break;
                    case 'U':
                        try {
                            storeDescription(stmtStore, parentID, codeObj, descrObj, sysUserID);
                        
                        } catch (SQLException sqle) {
                            if (sqle.getErrorCode() == ExceptionHandlerServer.NO_DATA_FOUND){
                                createDescription(stmtCreate, parentID, codeObj, descrObj, sysUserID);
                            } else {
                                throw sqle;
                            }
                        }
                        break;
                }
            }
            
        } finally {
            DbUtils.close(stmtCreate);
            DbUtils.close(stmtStore);
            DbUtils.close(stmtRemove);
        }
    }

    /**
     * The second collection drives the loop and supplies each flag and language. The first and
     * third collections must have at least as many elements or their iterators throw. If the
     * second collection is null, nothing happens. The helpers bind three text values after key and
     * language, which fits layouts such as REPAIRTYPE_DESC and TOUCHSCREENBUTTON_DESC.
     */
    public void storeDescriptions(long parentID, long sysUserID, Collection descriptionsColumn1, Collection descriptionsColumn2, Collection descriptionsColumn3) throws SQLException {
        if (descriptionsColumn2 == null){
            return;
        }
        
        PreparedStatement stmtCreate = null;
        PreparedStatement stmtStore = null;
        PreparedStatement stmtRemove = null;
        Connection con = Transaction.getConnection();
        
        try {
            stmtCreate = con.prepareStatement(create);
            stmtStore = con.prepareStatement(store);
            stmtRemove = con.prepareStatement(remove);
            Iterator itColumns1 = descriptionsColumn1.iterator();
            Iterator itColumns2 = descriptionsColumn2.iterator();
            Iterator itColumns3 = descriptionsColumn3.iterator();
            
            while (itColumns2.hasNext()) {
                DescriptionObject descObj1 = (DescriptionObject) itColumns1.next();
                DescriptionObject descObj2 = (DescriptionObject) itColumns2.next();
                DescriptionObject descObj3 = (DescriptionObject) itColumns3.next();
                switch (descObj2.getDbFlag()) {
                    case 'D':
                        removeDescription(stmtRemove, parentID, descObj2.getLanguage().getID());
                        break;
                    case 'I':
                        try {
                            createDescription(stmtCreate, parentID, descObj1, descObj2, descObj3, sysUserID);
                        } catch (SQLException sqle) {
                            if (sqle.getErrorCode() == ExceptionHandlerServer.DUP_VAL_ON_INDEX
                                    || sqle.getErrorCode() == ExceptionHandlerServer.PRIMARY_KEY_VIOLATED){
                                storeDescription(stmtStore, parentID, descObj1, descObj2, descObj3, sysUserID);
                            } else {
                                throw sqle;
                            }
                        }
                        break;
                    case 'U':
                        try {
                            storeDescription(stmtStore, parentID, descObj1, descObj2, descObj3, sysUserID);
                        } catch (SQLException sqle) {
                            if (sqle.getErrorCode() == ExceptionHandlerServer.NO_DATA_FOUND){
                                createDescription(stmtCreate, parentID, descObj1, descObj2, descObj3, sysUserID);
                            } else {
                                throw sqle;
                            }
                        }
                        break;
                }
            }
        } finally {
            
            DbUtils.close(stmtCreate);
            DbUtils.close(stmtStore);
            DbUtils.close(stmtRemove);
        }
    }

    /**
     * Runs loadAll and builds one DescriptionObject per row. When parentID is -1 nothing is bound
     * and every column index moves down by one, which fits the global select that has no key
     * column and no placeholder. Each object gets a language loaded through pdLanguage, its text
     * value, and the system user and timestamp taken from the last two columns. The result is a
     * new list, empty when no row matches.
     */
    public Collection loadDecs(long parentID) throws SQLException {
        PreparedStatement stmtLoadAll = null;
        ResultSet rs = null;
        Connection con = Transaction.getConnection();
        
        try {
            stmtLoadAll = con.prepareStatement(loadAll);
            if (parentID != -1)
            {
                stmtLoadAll.setLong(1, parentID);
            }
            rs = stmtLoadAll.executeQuery();
            Collection descrObjects = new ArrayList();
            while (rs.next()) {
                DescriptionObject descrObj = new DescriptionObject();
                Language language = new Language();
                // In the default layout, a row is (ACCOUNT_ID, language_id, description,
                // systemuser_id, timestamp), so language is column 2 and text is column 3. In the
                // global layout, a row is (language_id, value, ...), giving columns 1 and 2.
                language.setID(rs.getLong(parentID != -1?2:1));
                
                try{
                    // A ServerArchipelException while loading is ignored, so the language then
                    // carries only its ID.
                    pdLanguage.load(language);
                } catch(ServerArchipelException e){
                }
                
                descrObj.setLanguage(language);
                descrObj.setDescription(rs.getString(parentID != -1?3:2));
                
                //sysUserID and timestamp are taken from the last two columns of the *_DESC table:
                try{
                    // The column count comes from the prepared statement's metadata. The default
                    // select has 5 columns, so the user is read from 4 and the timestamp from 5.
                    // REPAIRTYPE_DESC has 7, giving 6 and 7.
                    int lastColumnIdx = stmtLoadAll.getMetaData().getColumnCount();
                    
                    descrObj.setSystemUserID(rs.getLong(lastColumnIdx - 1));
                    descrObj.setTimestamp(rs.getTimestamp(lastColumnIdx));
                }catch(SQLException sqlEx){
                    // An INVALID_COLUMN_TYPE error is swallowed, leaving the system user and
                    // timestamp unset. Any other error code leaves the method with an exception,
                    // so no partial list is returned.
                    if(sqlEx.getErrorCode() != ExceptionHandlerServer.INVALID_COLUMN_TYPE){
                        descrObj.setSystemUserID(rs.getLong(1));
                        descrObj.setTimestamp(rs.getTimestamp(null));
                        
                        throw sqlEx;
                    }
                }
                // 'X' marks the object as unchanged. storeDescriptions ignores it until the caller
                // sets 'I', 'U' or 'D'.
                descrObj.setDbFlag('X');
                descrObjects.add(descrObj);
            }
            return descrObjects;
        } finally {
            
            // The statement and result set are closed in finally, so both are released even when a
            // row fails to load.
            DbUtils.close(stmtLoadAll);
            DbUtils.close(rs);
        }
    }

    /**
     * Binds one insert for a single DescriptionObject, following the column order of
     * buildCreateStatement for the current table. With parentID -1 the key slot is skipped and
     * positions for language, text, user and timestamp move down by one, matching the global
     * insert. The timestamp is the JVM's current time, not the database clock.
     */
    private void createDescription(PreparedStatement stmt, long parentID, DescriptionObject descrObj, long sysUserID) throws SQLException {
        Timestamp sysDate = new Timestamp(System.currentTimeMillis());
        
        if(parentID != -1){
            stmt.setLong(1, parentID);
        }
        stmt.setLong(parentID != -1?2:1, descrObj.getLanguage().getID());
        // This table's third column is instruction. It is streamed with its length as a character
        // stream, or set to a CLOB null, instead of being bound with setString.
        if (tableName.equalsIgnoreCase("CUSTOMERUSERINSTRUCTION_DESC")) {
            if (descrObj.getDescription() != null) {
                stmt.setCharacterStream(parentID != -1?3:2, new StringReader(descrObj.getDescription()), descrObj.getDescription().length());
            } else {
                stmt.setNull(parentID != -1?3:2, java.sql.Types.CLOB);
            }
        } else {
            stmt.setString(parentID != -1?3:2, descrObj.getDescription());
        }
        // Positions 3 to 5 are description1 to description3 from the description list. They are
        // cleared to null first, so missing entries stay null, and position 3 replaces the plain
        // description bound just above. For example, a list of two entries sets description1 and
        // description2 and leaves description3 null. A non-null empty list throws on get(0).
        if(tableName.equalsIgnoreCase("TOUCHSCREENBUTTON_DESC")) {
            stmt.setString(3, null);
            stmt.setString(4, null);
            stmt.setString(5, null);
            if (descrObj.getDescriptionList() != null) {
                stmt.setString(3, (String) descrObj.getDescriptionList().get(0));
                if (descrObj.getDescriptionList().size() >= 2){
                    stmt.setString(4, (String) descrObj.getDescriptionList().get(1));
                }
                if (descrObj.getDescriptionList().size() >= 3){
                    stmt.setString(5, (String) descrObj.getDescriptionList().get(2));
                }
            }
            stmt.setLong(6, sysUserID);
            stmt.setTimestamp(7, sysDate);      
        } else if (tableName.equalsIgnoreCase("PRODUCT_LINK_DESC")) {
            // The long description is copied from PRODUCT_DESC and the registration unit text is
            // looked up for the same product and language. Either value becomes "-" when its
            // lookup finds no row. Each lookup runs its own query on the same connection.
            stmt.setString(4, getLongDescription("PRODUCT_LINK_DESC", parentID, descrObj.getLanguage().getID()));
            stmt.setString(5, getExtraDescription("PRODUCT_LINK_DESC", parentID, descrObj.getLanguage().getID()));
            stmt.setLong(6, sysUserID);
            stmt.setTimestamp(7, sysDate);
        } else if (tableName.equalsIgnoreCase("REPAIRTYPE_DESC")) {
            if (descrObj.getDescriptionList() != null) {
                stmt.setString(4, (String) descrObj.getDescriptionList().get(0));
                if (descrObj.getDescriptionList().size() >= 2){
                    stmt.setString(5, (String) descrObj.getDescriptionList().get(1));
                } else {
                    stmt.setString(5, null);
                }
            } else {
                stmt.setString(4, null);
                stmt.setString(5, null);                
            }
            stmt.setLong(6, sysUserID);
            stmt.setTimestamp(7, sysDate);      
        } else if (tableName.equalsIgnoreCase("ACTIVITY_DESC")) {
            if (descrObj.getDescriptionList() != null) {
                stmt.setString(4, (String) descrObj.getDescriptionList().get(0));
            } else {
                stmt.setString(4, null);               
            }
            stmt.setLong(5, sysUserID);
            stmt.setTimestamp(6, sysDate);      
        } else {
            // User and timestamp follow the text. For example, the default layout binds them at 4
            // and 5, while the global insert of (language, value, user, timestamp) binds them at 3
            // and 4.
            stmt.setLong(parentID != -1 ? 4 : 3, sysUserID);
            stmt.setTimestamp(parentID != -1 ? 5 : 4, sysDate);
        }
        
        // A duplicate row makes this throw SQLException. The callers' 'I' branches check its error
        // code to decide whether to update instead.
        stmt.executeUpdate();
    }
    
    /**
     * Binds an insert whose third column comes from a separate code object, for example DAY_DESC's
     * code. The key is always bound at position 1, so parentID -1 has no special handling. The
     * language comes from descrObj, not codeObj.
     */
    private void createDescription(PreparedStatement stmt, long parentID, DescriptionObject codeObj, DescriptionObject descrObj, long sysUserID) throws SQLException {
        Timestamp sysDate = new Timestamp(System.currentTimeMillis());
        
        stmt.setLong(1, parentID);
        stmt.setLong(2, descrObj.getLanguage().getID());
        stmt.setString(3, codeObj.getDescription());
        
        // For this table, position 4 is the instruction text, streamed as a character stream or
        // set to a CLOB null.
        if (tableName.equalsIgnoreCase("GENERALUSERINSTRUCTION_DESC")) {
            if (descrObj.getDescription() != null) {
                stmt.setCharacterStream(4, new StringReader(descrObj.getDescription()), descrObj.getDescription().length());
            } else {
                stmt.setNull(4, java.sql.Types.CLOB);
            }
        } else {
            stmt.setString(4, descrObj.getDescription());
        }

        // In PRODUCT_LINK_DESC position 5 is registrationunitdescription, so user and timestamp
        // move to 6 and 7.
        if (tableName.equalsIgnoreCase("PRODUCT_LINK_DESC")) {
            stmt.setString(5, getExtraDescription("PRODUCT_LINK_DESC", parentID, descrObj.getLanguage().getID()));
            stmt.setLong(6, sysUserID);
            stmt.setTimestamp(7, sysDate);
        } else {
            stmt.setLong(5, sysUserID);
            stmt.setTimestamp(6, sysDate);
        }
        
        stmt.executeUpdate();
    }
    
    /**
     * Runs a query only for PRODUCT_LINK_DESC; any other name returns null without one. It joins
     * product to registrationunit_desc on registrationunit_id for product id1 and language id2,
     * and returns the first row's description. When there is no row it returns "-", the same value
     * the update statement's coalesce falls back to.
     */
    private String getExtraDescription(String tableName, long id1, long id2) throws SQLException
    {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        String value = null;
        
        Connection conn = Transaction.getConnection();
        
        try{
            if(tableName.equalsIgnoreCase("PRODUCT_LINK_DESC")){
                stmt = conn.prepareStatement("select b.description from product a, registrationunit_desc b where a.registrationunit_id = b.registrationunit_id and " + 
                "       a.product_id = ? and b.language_id = ?");
                stmt.setLong(1, id1);
                stmt.setLong(2, id2);
                rs = stmt.executeQuery();
                
                if(rs.next()){
                    value = rs.getString(1);
                } else {
                    value = "-";
                }
            }
        } finally{
            DbUtils.close(rs, stmt);
        }    
        return value;
    }

    /**
     * Binds an insert from three parallel objects. The key goes to position 1, descObj2's language
     * to 2, and the three texts to 3, 4 and 5, followed by user at 6 and timestamp at 7. This
     * matches the seven-placeholder insert layouts.
     */
    private void createDescription(PreparedStatement stmt, long parentID, DescriptionObject descObj1, DescriptionObject descObj2, DescriptionObject descObj3, long sysUserID) throws SQLException {
        Timestamp sysDate = new Timestamp(System.currentTimeMillis());
        
        stmt.setLong(1, parentID);
        stmt.setLong(2, descObj2.getLanguage().getID());
        stmt.setString(3, descObj1.getDescription());
        
        if (tableName.equalsIgnoreCase("GENERALUSERINSTRUCTION_DESC")) {
            if (descObj2.getDescription() != null) {
                stmt.setCharacterStream(4, new StringReader(descObj2.getDescription()), descObj2.getDescription().length());
            } else {
                stmt.setNull(4, java.sql.Types.CLOB);
            }
        } else {
            stmt.setString(4, descObj2.getDescription());
            stmt.setString(5, descObj3.getDescription());
        }

        // For PRODUCT_LINK_DESC, position 5 is rebound to the looked-up registration unit
        // description. That replaces the descObj3 text bound just above.
        if (tableName.equalsIgnoreCase("PRODUCT_LINK_DESC")) {
            stmt.setString(5, getExtraDescription("PRODUCT_LINK_DESC", parentID, descObj2.getLanguage().getID()));
            stmt.setLong(6, sysUserID);
            stmt.setTimestamp(7, sysDate);
        } else {
            stmt.setLong(6, sysUserID);
            stmt.setTimestamp(7, sysDate);    
        }
        
        stmt.executeUpdate();
    }
    
    /**
     * Runs a query only for PRODUCT_LINK_DESC; any other name returns null. It reads
     * longdescription from PRODUCT_DESC for product id1 and language id2, and returns "-" when
     * there is no row.
     */
    private String getLongDescription(String tableName, long id1, long id2) throws SQLException
    {
    
        PreparedStatement stmt = null;
        ResultSet rs = null;
        String value = null;
                
        Connection conn = Transaction.getConnection();
        
        try{
            if(tableName.equalsIgnoreCase("PRODUCT_LINK_DESC")){
                stmt = conn.prepareStatement("select a.longdescription from product_desc a "
                + " where a.product_id = ? and a.language_id = ?");
                
                stmt.setLong(1, id1);
                stmt.setLong(2, id2);
            
                rs = stmt.executeQuery();
            
                if(rs.next()){
                    value = rs.getString(1);
                } else {
                    value = "-";
                }
            }
        } finally{
            DbUtils.close(rs, stmt);
        }
    
        return value;
    }

    /**
     * Removes one description from the db; throws NO_DATA_FOUND when no row was deleted.
     * @exception SQLException
     */
    private void removeDescription(PreparedStatement stmt, long parentID, long languageID)
            throws SQLException {
        
        // With a real parent both key and language are bound, so parent 42 and language 3 bind
        // (42, 3). With -1 only the language is bound, at position 1, which fits the global
        // delete.
        if(parentID != -1){
            stmt.setLong(1, parentID);
        }
        
        stmt.setLong(parentID != -1?2:1, languageID);
        
        int result = stmt.executeUpdate();
        
        if (result < 1) {
            // The SQLException has an empty reason and SQLState, and its vendor code is
            // NO_DATA_FOUND. Callers test it through getErrorCode in the same way as driver
            // errors.
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        }
    }

    /**
     * Binds the update for a single DescriptionObject in buildStoreStatement's order: key,
     * language, data columns, user and timestamp, then key and language again for the WHERE
     * clause. With parentID -1 it binds language, value, user, timestamp and language, which is
     * the global update's order. A zero update count becomes a NO_DATA_FOUND SQLException, which
     * the 'U' branches catch in order to insert.
     */
    private void storeDescription(PreparedStatement stmt, long parentID, DescriptionObject descrObj, long sysUserID)
            throws SQLException {
        Timestamp sysDate = new Timestamp(System.currentTimeMillis());
        
        if(parentID != -1) {
            stmt.setLong(1, parentID);
        }
        stmt.setLong(parentID != -1?2:1, descrObj.getLanguage().getID());
        
        if (tableName.equalsIgnoreCase("CUSTOMERUSERINSTRUCTION_DESC")) {
            if (descrObj.getDescription() != null) {
                stmt.setCharacterStream(3, new StringReader(descrObj.getDescription()), descrObj.getDescription().length());
            } else {
                stmt.setNull(3, java.sql.Types.CLOB);
            }
        } else {
            // Without a key column the text moves to position 2, directly after the language.
            if(parentID != -1){
                stmt.setString(3, descrObj.getDescription());
            } else {
                stmt.setString(2, descrObj.getDescription());
            }
        }

        // Here getDescriptionList() must be non-null with at least one entry, or an exception is
        // thrown before the update runs. Entries 0 to 2 overwrite positions 3 to 5, and 8 and 9
        // are the WHERE key and language.
        if(tableName.equalsIgnoreCase("TOUCHSCREENBUTTON_DESC")){
            stmt.setString(3, (String) descrObj.getDescriptionList().get(0));
            stmt.setString(4, null);
            stmt.setString(5, null);
            if (descrObj.getDescriptionList().size() >= 2){
                stmt.setString(4, (String) descrObj.getDescriptionList().get(1));
            }
            if (descrObj.getDescriptionList().size() >= 3){
                stmt.setString(5, (String) descrObj.getDescriptionList().get(2));
            }
            stmt.setLong(6, sysUserID);
            stmt.setTimestamp(7, sysDate);
            stmt.setLong(8,  parentID);
            stmt.setLong(9, descrObj.getLanguage().getID());
        } else if (tableName.equalsIgnoreCase("PRODUCT_LINK_DESC")) {
            // Positions 5 and 6 feed the registration unit subquery with product and language.
            // User and timestamp follow at 7 and 8, and the WHERE key and language at 9 and 10.
            // For parent 42 and language 3 the sequence is 42, 3, text, long text, 42, 3, user,
            // time, 42, 3.
            stmt.setString(4, getLongDescription("PRODUCT_LINK_DESC", parentID, descrObj.getLanguage().getID()));
            stmt.setLong(5, parentID);
            stmt.setLong(6, descrObj.getLanguage().getID());
            stmt.setLong(7, sysUserID);
            stmt.setTimestamp(8, sysDate);
            stmt.setLong(9,  parentID);
            stmt.setLong(10, descrObj.getLanguage().getID());
        } else if (tableName.equalsIgnoreCase("REPAIRTYPE_DESC")) {
            if (descrObj.getDescriptionList() != null) {
                stmt.setString(4, (String) descrObj.getDescriptionList().get(0));
                if (descrObj.getDescriptionList().size() >= 2){
                    stmt.setString(5, (String) descrObj.getDescriptionList().get(1));
                } else {
                    stmt.setString(5, null);
                }
            } else {
                stmt.setString(4, null);
                stmt.setString(5, null);                
            }
            stmt.setLong(6, sysUserID);
            stmt.setTimestamp(7, sysDate);      
            stmt.setLong(8,  parentID);        
            stmt.setLong(9, descrObj.getLanguage().getID());
        } else if (tableName.equalsIgnoreCase("ACTIVITY_DESC")) {
            if (descrObj.getDescriptionList() != null) {
                stmt.setString(4, (String) descrObj.getDescriptionList().get(0));
            } else {
                stmt.setString(4, null);               
            }
            stmt.setLong(5, sysUserID);
            stmt.setTimestamp(6, sysDate);      
            stmt.setLong(7,  parentID);        
            stmt.setLong(8, descrObj.getLanguage().getID());
        } else {
            // The keyed default update has seven placeholders, so user, time, key and language go
            // to 4 to 7. The global update has five, so user, time and language go to 3 to 5.
            if (parentID != -1){
                stmt.setLong(4, sysUserID);
                stmt.setTimestamp(5, sysDate);
                stmt.setLong(6,  parentID);
                stmt.setLong(7, descrObj.getLanguage().getID());
            } else {
                stmt.setLong(3, sysUserID);
                stmt.setTimestamp(4, sysDate);
                stmt.setLong(5, descrObj.getLanguage().getID());
            }
        }

        int result = stmt.executeUpdate();
        
        if (result < 1) {
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        }
    }
    
    /**
     * Binds an update whose third column is the code from codeObj, with the language taken from
     * descrObj. The key is always bound, so there is no parentID -1 path. In the default branch
     * the order is key, language, code, text, user, time, key, language. That is eight positions,
     * matching DAY_DESC's update.
     */
    private void storeDescription(PreparedStatement stmt, long parentID, DescriptionObject codeObj, DescriptionObject descrObj, long sysUserID) throws SQLException {
        Timestamp sysDate = new Timestamp(System.currentTimeMillis());
        
        stmt.setLong(1, parentID);
        stmt.setLong(2, descrObj.getLanguage().getID());
        stmt.setString(3, codeObj.getDescription());
        
        if (tableName.equalsIgnoreCase("GENERALUSERINSTRUCTION_DESC")) {
            if (descrObj.getDescription() != null) {
                stmt.setCharacterStream(4, new StringReader(descrObj.getDescription()), descrObj.getDescription().length());
            } else {
                stmt.setNull(4, java.sql.Types.CLOB);
            }
        } else {
            stmt.setString(4, descrObj.getDescription());
        }

        // For PRODUCT_LINK_DESC, positions 5 and 6 feed the registration unit subquery. That
        // pushes user and time to 7 and 8 and the WHERE key and language to 9 and 10.
        if (tableName.equalsIgnoreCase("PRODUCT_LINK_DESC")) {
            stmt.setLong(5, parentID);
            stmt.setLong(6, descrObj.getLanguage().getID());
            stmt.setLong(7, sysUserID);
            stmt.setTimestamp(8, sysDate);
            stmt.setLong(9, parentID);
            stmt.setLong(10, descrObj.getLanguage().getID());
        } else {
            stmt.setLong(5, sysUserID);
            stmt.setTimestamp(6, sysDate);
            stmt.setLong(7, parentID);
            stmt.setLong(8, descrObj.getLanguage().getID());
        }
            
        int result = stmt.executeUpdate();
        
        if (result < 1) {
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        }
    }

    /**
     * Binds an update from three parallel objects, with the language taken from descObj2. After
     * key, language and three texts come user and timestamp at 6 and 7, then the WHERE key and
     * language at 8 and 9. PRODUCT_LINK_DESC shifts these by two for its subquery, ending at
     * position 11.
     */
    private void storeDescription(PreparedStatement stmt, long parentID, DescriptionObject descObj1, DescriptionObject descObj2, DescriptionObject descObj3, long sysUserID) throws SQLException {
        Timestamp sysDate = new Timestamp(System.currentTimeMillis());
        
        stmt.setLong(1, parentID);
        stmt.setLong(2, descObj2.getLanguage().getID());
        stmt.setString(3, descObj1.getDescription());
        
        // For this table, position 4 is the instruction text, streamed as a character stream or
        // set to a CLOB null.
        if(tableName.equalsIgnoreCase("GENERALUSERINSTRUCTION_DESC")) {
            if (descObj2.getDescription() != null) {
                stmt.setCharacterStream(4, new StringReader(descObj2.getDescription()), descObj2.getDescription().length());
            } else {
                stmt.setNull(4, java.sql.Types.CLOB);
            }
        } else {
            stmt.setString(4, descObj2.getDescription());
            stmt.setString(5, descObj3.getDescription());
        }

        if(tableName.equalsIgnoreCase("PRODUCT_LINK_DESC")) {
            stmt.setLong(6, parentID);
            stmt.setLong(7, descObj2.getLanguage().getID());
            stmt.setLong(8, sysUserID);
            stmt.setTimestamp(9, sysDate);
            stmt.setLong(10, parentID);
            stmt.setLong(11, descObj2.getLanguage().getID());
        } else {
            stmt.setLong(6, sysUserID);
            stmt.setTimestamp(7, sysDate);
            stmt.setLong(8, parentID);
            stmt.setLong(9, descObj2.getLanguage().getID());
        }
        
        int result = stmt.executeUpdate();
        
        if (result < 1) {
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        }
    }

    /**
     * Stores the descriptions on the parentID of the object, on behalf of the
     * system user of the current session.
     *
     * @param parentID            ID of the parent object
     * @param descrObjects        description objects to store
     * @exception SQLException
     */
    public void storeDescriptions(long parentID, Collection descrObjects)
            throws SQLException {
        
        // No descriptions to store
        if (descrObjects == null)
        {
            return;
        }
        // The system user comes from the current session rather than from the caller. Flag
        // handling is like the four-argument overload, except that there is no truncation and an
        // empty description on 'U' is updated instead of deleted.
        Connection con = Transaction.getConnection();
        long sysUserID = getSysUserID();
        
        PreparedStatement stmtCreate = null;
        PreparedStatement stmtStore = null;
        PreparedStatement stmtRemove = null;
        
        try {
            stmtCreate = con.prepareStatement(create);
            stmtStore = con.prepareStatement(store);
            stmtRemove = con.prepareStatement(remove);
            Iterator it = descrObjects.iterator();
            
            while (it.hasNext()) {
                DescriptionObject descrObj = (DescriptionObject) it.next();
                
                switch (descrObj.getDbFlag()) {
                    case 'D':
                        // Remove this description
                        removeDescription(stmtRemove, parentID, descrObj.getLanguage().getID());
                        break;
                    case 'I':
                        try { // Create this description
                            createDescription(stmtCreate, parentID, descrObj, sysUserID);
                        } catch (SQLException sqle) {
                            if (sqle.getErrorCode() == ExceptionHandlerServer.DUP_VAL_ON_INDEX
                                    || sqle.getErrorCode() == ExceptionHandlerServer.PRIMARY_KEY_VIOLATED)
                                // the row already exists, so update it instead
                            {
                                storeDescription(stmtStore, parentID, descrObj, sysUserID);
                            } else {
                                throw sqle;
                            }
                        }
                        break;
                    case 'U':
                        try
                        {
                            storeDescription(stmtStore, parentID, descrObj, sysUserID);
                        }
                        catch (SQLException sqle)
                        {

                            if (sqle.getErrorCode() == ExceptionHandlerServer.NO_DATA_FOUND)
                            {

                                createDescription(stmtCreate, parentID, descrObj, sysUserID);
                            } else
                            {

                                throw sqle;
                            }
                        }
                        break;
                }
            }
            
        } finally
        {
        
            DbUtils.close(stmtCreate);
            DbUtils.close(stmtStore);
            DbUtils.close(stmtRemove);
        }
        
    }

    /**
     * Gets the descriptions related a parent object.
     * @param parentID        ID of the parent object
     * @return                The collection of the parent desc objects
     * @exception SQLException
     */
    public Collection loadDescriptions(long parentID)
            throws SQLException {
        // The cache key ends with the table name followed by either the global column name or the
        // parent ID. For ACCOUNT_DESC and parent 42 it is "#class
        // obvatia.dal.DescriptionObjectPDHelper#ACCOUNT_DESC42#". In global mode parentID is not
        // part of the key, so every parent shares one entry, just as loadDecs ignores the parent's
        // value there.
        Collection result = null;
        String cacheSufix = tableName + ((globalDescColName != null && !"".equals(globalDescColName)) ? globalDescColName : String.valueOf(parentID));
        Object cacheKey = "#" + DescriptionObjectPDHelper.class + "#" + cacheSufix + "#";
        
        try
        { // get the result from the cache
            // When caching is on and the key is present, the cached collection is returned without
            // touching the database. Any failure during the lookup is only logged, and the code
            // falls through to loadDecs.
            if (Transaction.isCaching() &&
                    AppServer.getCurrentTransaction().getCacheManager().getCache(4).isCached(cacheKey))
            {
                result = (Collection) AppServer.getCurrentTransaction().getCacheManager().getCache(4).get(cacheKey);
                return (result);
            }
        } catch (Exception ex)
        {
            // caching should be transparent
            ExceptionHandlerServer.addToLogOnly(ex.toString());
        }
        // no cache found or in caches
        result = loadDecs(parentID);
        // The freshly loaded collection is stored under the same key so later calls in the
        // transaction find it. A failure here is only logged and the result is still returned.
        try
        {
            if (Transaction.isCaching())
            { // cache the result
                AppServer.getCurrentTransaction().getCacheManager().getCache(4).addToCache(cacheKey, result);
            }
        } catch (Exception ex)
        {
            // caching should be transparent
            ExceptionHandlerServer.addToLogOnly(ex.toString());
        }
        return (result);
    }
    /**
     * Gets the descriptions related a parent object.
     * @param parentID        ID of the parent object
     * @return                The collection of the parent desc objects
     * @exception SQLException
     */
    public Collection loadDescList(long parentID) throws SQLException
    {
        PreparedStatement stmtLoadAll = null;
        ResultSet rs = null;        
        
    try {
            // The parent is always bound at position 1, so this needs the keyed layout. Columns 3
            // to 5 go into positions 0 to 2 of each object's description list. For
            // TOUCHSCREENBUTTON_DESC that is description1 to description3, and for REPAIRTYPE_DESC
            // it is description and the two pointer buttons.
            stmtLoadAll = Transaction.getConnection().prepareStatement(loadAll);
            stmtLoadAll.setLong(1, parentID);

            rs = stmtLoadAll.executeQuery();
            Collection descrObjectsList = new ArrayList();

            while (rs.next()) {
                DescriptionObject descrObj = new DescriptionObject();
                Language language = new Language();
                language.setID(rs.getLong(2));
                
                try{
                    pdLanguage.load(language);
                } catch(ServerArchipelException e){
                }
                
                descrObj.setLanguage(language);
                // This table's column 3 is instruction, so it is read as a character stream and
                // turned into a String by PersistenceDelegate.getStrFromReader.
                if(tableName.equalsIgnoreCase("CUSTOMERUSERINSTRUCTION_DESC")){
                    descrObj.setDescriptionListAtPos(PersistenceDelegate.getStrFromReader(rs.getCharacterStream(3)), 0);
                } else {
                    descrObj.setDescriptionListAtPos(rs.getString(3), 0);
                }
                    descrObj.setDescriptionListAtPos(rs.getString(4), 1);
                    descrObj.setDescriptionListAtPos(rs.getString(5), 2);
                descrObjectsList.add(descrObj);
            }
            
            return descrObjectsList;
        } finally {
            
            DbUtils.close(stmtLoadAll);
            DbUtils.close(rs);
        }
    }
    
    /**
     * Gets the descriptions and the codes related to a parent object.
     * @param parentID
     * @return
     * @throws SQLException
     */
    public Collection loadCodesAndDescriptions(long parentID) throws SQLException {
        // The switch compares strings exactly, which works because initialize upper-cased the
        // name. If initialize was never called, the null name throws NullPointerException. The
        // result shapes differ by branch. ACTIVITY_DESC and REPAIRTYPE_DESC give one flat list of
        // objects carrying a description list. The other branches give a two-element list of codes
        // and then descriptions, with elements aligned by index.
        switch (tableName) {
            case "GENERALUSERINSTRUCTION_DESC":
                return loadCodesAndDescriptionsForGeneralInstr(parentID);
            case "PRODUCT_DESC":
                return loadCodesAndDescriptionsForProduct(parentID);
            case "REPAIRTYPE_DESC":
                return loadCodesAndDescriptionsForRepairType(parentID);
            case "ACTIVITY_DESC":
                return loadCodesAndDescriptionsForActivity(parentID);
            default:
                return loadCodesAndDescriptionsDefault(parentID);
        }
    }

    /**
     * Uses fixed SQL for ACTIVITY_DESC. Each object holds the description and a one-entry list
     * with longdescription. The language gets only its ID, because pdLanguage is not consulted
     * here.
     */
    private Collection loadCodesAndDescriptionsForActivity(long parentID) throws SQLException {
        PreparedStatement stmtLoadAll = null;
        ResultSet rs = null;

        try {
            stmtLoadAll = Transaction.getConnection()
                    .prepareStatement("select ACTIVITY_ID, LANGUAGE_ID,  DESCRIPTION, LONGDESCRIPTION, SYSTEMUSER_ID, TIMESTAMP from ACTIVITY_DESC where ACTIVITY_ID = ?");
            stmtLoadAll.setLong(1, parentID);

            rs = stmtLoadAll.executeQuery();
            Collection codeObjects = new ArrayList();

            while (rs.next()) {
                DescriptionObject codeObj = new DescriptionObject();

                Language language = new Language();
                language.setID(rs.getLong(2));

                codeObj.setLanguage(language);

                codeObj.setDescription(rs.getString(3));
                codeObjects.add(codeObj);

                ArrayList allDescriptions = new ArrayList(2);
                allDescriptions.add(rs.getString(4));
                codeObj.setDescriptionList(allDescriptions);
            }
            return codeObjects;
        } finally {
            if (stmtLoadAll != null) {
                stmtLoadAll.close();
            }
            DbUtils.close(rs);
        }
    }

    /**
     * Uses fixed SQL for REPAIRTYPE_DESC. Each object holds the description and a two-entry list
     * of the pointer buttons. The language carries only its ID.
     */
    private Collection loadCodesAndDescriptionsForRepairType(long parentID) throws SQLException {
        PreparedStatement stmtLoadAll = null;
        ResultSet rs = null;

        try {
            stmtLoadAll = Transaction.getConnection()
                    .prepareStatement("select REPAIRTYPE_ID, LANGUAGE_ID,  DESCRIPTION, REPAIRPOINTERBUTTON1, REPAIRPOINTERBUTTON2, SYSTEMUSER_ID, TIMESTAMP from REPAIRTYPE_DESC where REPAIRTYPE_ID = ?");
            stmtLoadAll.setLong(1, parentID);

            rs = stmtLoadAll.executeQuery();
            Collection codeObjects = new ArrayList();

            while (rs.next()) {
                DescriptionObject codeObj = new DescriptionObject();

                Language language = new Language();
                language.setID(rs.getLong(2));

                codeObj.setLanguage(language);

                codeObj.setDescription(rs.getString(3));
                codeObjects.add(codeObj);

                ArrayList allDescriptions = new ArrayList(2);
                allDescriptions.add(rs.getString(4));
                allDescriptions.add(rs.getString(5));
                codeObj.setDescriptionList(allDescriptions);
            }
            return codeObjects;
        } finally {
            if (stmtLoadAll != null) {
                stmtLoadAll.close();
            }
            DbUtils.close(rs);
        }
    }

    /**
     * Column 3 (description) becomes the code object and column 4 (longdescription) becomes the
     * description object. Both objects of a row share one Language instance, loaded through
     * pdLanguage, with load errors ignored.
     */
    private Collection loadCodesAndDescriptionsForProduct(long parentID) throws SQLException {
        PreparedStatement stmtLoadAll = null;
        ResultSet rs = null;

        try {

            stmtLoadAll = Transaction.getConnection()
                    .prepareStatement("select PRODUCT_ID, LANGUAGE_ID,  DESCRIPTION, LONGDESCRIPTION, SYSTEMUSER_ID, TIMESTAMP from PRODUCT_DESC where PRODUCT_ID = ?");
            stmtLoadAll.setLong(1, parentID);

            rs = stmtLoadAll.executeQuery();
            Collection descrObjects = new ArrayList();
            Collection codeObjects = new ArrayList();
            while (rs.next()) {
                DescriptionObject descrObj = new DescriptionObject();
                DescriptionObject codeObj = new DescriptionObject();

                Language language = new Language();
                language.setID(rs.getLong(2));

                try {
                    pdLanguage.load(language);
                } catch (ServerArchipelException e) {
                }

                descrObj.setLanguage(language);
                descrObj.setDescription(rs.getString(4));
                descrObjects.add(descrObj);

                codeObj.setLanguage(language);

                codeObj.setDescription(rs.getString(3));
                codeObjects.add(codeObj);
            }
            ArrayList codeAndDescription = new ArrayList(2);
            codeAndDescription.add(codeObjects);
            codeAndDescription.add(descrObjects);
            return codeAndDescription;
        } finally {
            if (stmtLoadAll != null) {
                stmtLoadAll.close();
            }
            DbUtils.close(rs);
        }
    }
    
    /**
     * Column 3 becomes the code object. Column 4, the instruction, is read as a character stream
     * into the description object. Languages carry only their IDs.
     */
    private Collection loadCodesAndDescriptionsForGeneralInstr(long parentID) throws SQLException {
        PreparedStatement stmtLoadAll = null;
        ResultSet rs = null;

        try {
            stmtLoadAll = Transaction.getConnection()
                    .prepareStatement("select GENERALUSERINSTRUCTION_ID, LANGUAGE_ID,  DESCRIPTION, INSTRUCTION, SYSTEMUSER_ID, TIMESTAMP from GENERALUSERINSTRUCTION_DESC where GENERALUSERINSTRUCTION_ID = ?");
            stmtLoadAll.setLong(1, parentID);

            rs = stmtLoadAll.executeQuery();
            Collection descrObjects = new ArrayList();
            Collection codeObjects = new ArrayList();
            while (rs.next()) {
                DescriptionObject descrObj = new DescriptionObject();
                DescriptionObject codeObj = new DescriptionObject();

                Language language = new Language();
                language.setID(rs.getLong(2));

                descrObj.setLanguage(language);
                descrObj.setDescription(PersistenceDelegate.getStrFromReader(rs.getCharacterStream(4)));
                descrObjects.add(descrObj);

                codeObj.setLanguage(language);

                codeObj.setDescription(rs.getString(3));
                codeObjects.add(codeObj);
            }
            ArrayList codeAndDescription = new ArrayList(2);
            codeAndDescription.add(codeObjects);
            codeAndDescription.add(descrObjects);
            return codeAndDescription;
        } finally {
            if (stmtLoadAll != null) {
                stmtLoadAll.close();
            }
            DbUtils.close(rs);
        }
    }

    /**
     * Uses the loadAll statement and splits columns 3 and 4 into code and description objects
     * aligned by index. For DAY_DESC these are code and description. The parent is always bound,
     * so the global layout, which has no placeholder, does not fit here.
     */
    private Collection loadCodesAndDescriptionsDefault(long parentID) throws SQLException {
        PreparedStatement stmtLoadAll = null;
        ResultSet rs = null;

        try {
            
            stmtLoadAll = Transaction.getConnection().prepareStatement(loadAll);
            stmtLoadAll.setLong(1, parentID);

            rs = stmtLoadAll.executeQuery();
            Collection<DescriptionObject> descrObjects = new ArrayList();
            Collection<DescriptionObject> codeObjects = new ArrayList();

            while (rs.next()) {
                
                DescriptionObject descrObj = new DescriptionObject();
                DescriptionObject codeObj = new DescriptionObject();

                Language language = new Language();
                language.setID(rs.getLong(2));

                try {
                    pdLanguage.load(language);
                } catch (ServerArchipelException e) {
                }
                
                descrObj.setLanguage(language);
                
                if (tableName.equalsIgnoreCase("GENERALUSERINSTRUCTION_DESC")) {
                    descrObj.setDescription(PersistenceDelegate.getStrFromReader(rs.getCharacterStream(4)));
                } else {
                    descrObj.setDescription(rs.getString(4));
                }
                descrObjects.add(descrObj);

                codeObj.setLanguage(language);

                codeObj.setDescription(rs.getString(3));
                codeObjects.add(codeObj);
            }
            ArrayList<Collection<DescriptionObject>> codeAndDescription = new ArrayList(2);
            codeAndDescription.add(codeObjects);
            codeAndDescription.add(descrObjects);
            return codeAndDescription;
        } finally {
            
            DbUtils.close(stmtLoadAll);
            DbUtils.close(rs);

        }
    }
    
        /**
         * The table and key column names are built from name, so "ACCOUNT" reads ACCOUNT_DESC
         * filtered on ACCOUNT_ID and LANGUAGE_ID. Any exception is passed to
         * ExceptionHandlerServer.handle, and if that returns normally the method returns null.
         */
        public static String getDescription(String name, long id, long languageID, Locale locale) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Connection con = Transaction.getConnection();
        
        try{
            stmt = con.prepareStatement("select DESCRIPTION from " + name + "_DESC where " + name + "_ID = ? and LANGUAGE_ID = ?");
            stmt.setLong(1, id);
            stmt.setLong(2, languageID);
            
            rs = stmt.executeQuery();
             // Returns null when there is no row. getString also gives null for an SQL NULL value,
             // so a null result does not tell the two cases apart.
             if(!rs.next())
                    return null;
             return rs.getString(1);
            } catch (Exception ex){
                ExceptionHandlerServer.handle(ex, " ");
            } finally{
                DbUtils.close(rs, stmt);
            }
            return null;
            
        }
}
