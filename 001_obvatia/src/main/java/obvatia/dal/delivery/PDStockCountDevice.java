/*
 * Maps STOCKCOUNTDEVICE rows, which tie a mobile device to a stock-count schedule, to and from
 * StockCountDevice objects. It also answers the lookups a handheld device steps through: its
 * customers, then that customer's days, the routes for a day, departments or distribution points,
 * and the products to count at a distribution point. The insert, update and delete texts are built
 * once and passed to the PDPOChild base, while create, store and remove only bind values into a
 * statement they are handed. Each read method prepares, runs and closes its own statement on the
 * connection from Transaction.getConnection, and passes failures to ExceptionHandlerServer.handle.
 * The two distribution point readers return a flat list in which each
 * ProductListPerDistributionPoint is followed by its norm stock amount as a Double, and each runs
 * a second query per row to set the holiday usage factor.
 */
package obvatia.dal.delivery;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.delivery.StockCountDevice;
import obvatia.bl.delivery.StockCountSchedule;
import obvatia.bl.garment.MobileDevice;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Registered as a Spring repository bean. Its fields hold only SQL text and the product-list
 * collaborator, and every query runs on the connection Transaction.getConnection returns for that
 * call.
 */
@Repository
public final class PDStockCountDevice extends PDPOChild<StockCountDevice>
        implements IPDStockCountDevice {
    /**
     * Select text for loadAll, built in the constructor. It filters on the schedule ID only, so it
     * returns every device row of one schedule.
     */
    private final String loadAll;
    /**
     * Single-row select text used by load, set once in the static block at the end of the class.
     * Its SQL is the same as loadAll's and is keyed on the schedule ID alone.
     */
    private static final String LOAD;
    /**
     * Collaborator consulted once per product row in getDistributionPoints to find a
     * customer-specific code and description that override the catalogue values.
     */
    private IPDProductListPerCustomer pdProductListPerCustomer;

    /**
     * The base class receives the insert, update and delete text here. Later, create, store and
     * remove bind values into statements built from these strings, so the placeholder order in
     * them must match the binding order in createOrStore and remove.
     */
    public PDStockCountDevice() {
        super(getSQLInsert(), getSQLUpdate(), getSQLDelete());
        loadAll = getSQLSelectAll();
    }

    /**
     * @see PDStockCountDevice#loadAll(long)
     */
    @Override
    public ArrayList loadAll(long parentID)
            throws ServerArchipelException {
        // Returns one StockCountDevice per row. The result columns are schedule ID, mobile device
        // ID, system user ID and timestamp, read in that order.
        Connection con = Transaction.getConnection();
        PreparedStatement stmtLoadAll = null;
        ResultSet rs = null;
        ArrayList al = null;
        try {
            stmtLoadAll = con.prepareStatement(loadAll);
            // Only placeholder: the schedule whose device rows are wanted.
            stmtLoadAll.setLong(1, parentID);
            rs = stmtLoadAll.executeQuery();
            al = new ArrayList();
            while (rs.next()) {
                long id = rs.getLong(1);
                int index = 1; //start from one, skip ID
                ++index; //skip next parent ID
                // The device object's ID is the schedule ID from column 1, which is also how
                // createOrStore assigns it on insert. The same value builds the parent
                // StockCountSchedule on the next line.
                StockCountDevice obj_ = new StockCountDevice(id);
                obj_.setStockCountSchedule(new StockCountSchedule(id)); //set parent ID
                // Column 2. A SQL NULL reads back as 0, so wasNull is checked right after the read
                // to keep a row with no mobile device as null, instead of a MobileDevice with ID
                // 0.
                long mobileDeviceID = rs.getLong(index++);
                if (rs.wasNull()) {
                    obj_.setMobileDevice( null );
                } else {
                    obj_.setMobileDevice( new MobileDevice( mobileDeviceID ) );
                }
                // Columns 3 and 4: the user who last wrote the row and when.
                obj_.setSystemUserID(rs.getLong(index++));
                obj_.setTimestamp(rs.getTimestamp(index++));
                al.add(obj_);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            try {
                // Runs even when the loop failed part way. The result set is closed first, then
                // the statement, and a failure while closing goes to the same handler.
                DbUtils.close(rs);
                if (stmtLoadAll != null) {
                    stmtLoadAll.close();
                }
            } catch (Exception f) {
                ExceptionHandlerServer.handle(f);
            }
        }
        return al;
    }
    /**
     * @see PDStockCountDevice#getCustomers(long)
     */
    @Override
    public ArrayList getCustomers(long mobileDeviceID)
            throws ServerArchipelException {

        // For one mobile device, lists every schedule assigned to it together with that schedule's
        // customer. A customer with several schedules on this device appears once per schedule, in
        // customer ID order.
        Connection con = Transaction.getConnection();
        ResultSet rs = null;
        ArrayList al = null;
        PreparedStatement stmtCust = null;

        try {
            stmtCust = con.prepareStatement(getSQLCustomers());
            stmtCust.setLong(1, mobileDeviceID);
            rs = stmtCust.executeQuery();
            al = new ArrayList();
            int index;
            while (rs.next()) {
                // Column 1 is the schedule ID. It becomes both the StockCountDevice ID and its
                // schedule's ID, matching loadAll.
                long id = rs.getLong(1);
                index = 1; //skip id
                ++index; //skip next parent ID
                StockCountDevice sysu = new StockCountDevice(id);
                sysu.setStockCountSchedule(new StockCountSchedule(id)); //set parent ID
                // Columns 2 to 8 in order: customer ID, number, name, import-occupancy flag,
                // negative-count flag, language ID and allocation method.
                long customerID = rs.getLong(index++);
                Customer customer = new Customer( customerID );
                sysu.getStockCountSchedule().setCustomer( customer );
                customer.setNumber(rs.getLong(index++));
                customer.setName(rs.getString(index++));

                // Only an exact "Y" gives true, so NULL, "N" or "y" all give false for either
                // flag.
                customer.setImportOccupancyHHT("Y".equals(rs.getString(index++)));
                customer.setAllowNegativeStockCount("Y".equals(rs.getString(index++)));
                // Only the language ID is set; the Language object carries nothing else here.
                customer.setLanguage(new Language(rs.getLong(index++)));
                customer.setAllocationMethod(rs.getInt(index++));  
 
                al.add(sysu);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            try {
                DbUtils.close(rs);
                if (stmtCust != null) {
                    stmtCust.close();
                    stmtCust = null;
                }
            } catch (Exception e) {
                ExceptionHandlerServer.handle(e);
            }
        }
        return al;
    }


    /**
     * @see PDStockCountDevice#getDays(long, long, long, long) 
     */
    @Override
    public ArrayList getDays(long mobileDeviceID, long customerID, long customerLanguageID, long plantLanguageID)
            throws ServerArchipelException {

        // Returns the distinct days on which any schedule of this customer assigned to this mobile
        // device is counted, ordered by day ID. Each day carries one description.
        Connection con = Transaction.getConnection();
        ResultSet rs = null;
        ArrayList al = null;
        PreparedStatement stmtDays = null;

        try {
            stmtDays = con.prepareStatement(getSQLDays());
            // Placeholders 1 and 2 belong to the two description sub-selects at the start of the
            // SQL, so the languages are bound before the device and customer filters. Swapping
            // them would swap which language is tried first.
            stmtDays.setLong(1, customerLanguageID);
            stmtDays.setLong(2, plantLanguageID);
            stmtDays.setLong(3, mobileDeviceID);
            stmtDays.setLong(4, customerID);
            rs = stmtDays.executeQuery();
            al = new ArrayList();
            int index;
            while (rs.next()) {
                // Columns: 1 day ID, 2 day number, 3 description in the customer language, 4
                // description in the plant language.
                long id = rs.getLong(1);
                index = 1; //skip id
                ++index; //skip next parent ID
                Day day = new Day( id );
                day.setDayNumber( rs.getByte( index++ ) );

                // Fallback rule: the customer-language text wins when present. When column 3 is
                // NULL, column 4 is used and tagged with the plant language. The else branch's
                // increment makes index end past column 4 in both cases.
                long language = customerLanguageID;
                String desc = rs.getString(index++);
                if ( rs.wasNull() ) {
                    desc = rs.getString(index++);
                    language = plantLanguageID;
                } else {
                    ++index;
                }
                // Exactly one description is added per day, tagged with whichever language
                // supplied the text.
                day.addDescription( new DescriptionObject('X', new Language( language ), desc ) );
                al.add(day);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            try {
                DbUtils.close(rs);
                if (stmtDays != null) {
                    stmtDays.close();
                    stmtDays = null;
                }
            } catch (Exception e) {
                ExceptionHandlerServer.handle(e);
            }
        }
        return al;
    }


    /**
     * @see PDStockCountDevice#getRoutes(long, long, long) 
     */
    @Override
    public ArrayList getRoutes(long mobileDeviceID, long customerID, long dayID )
            throws ServerArchipelException {

        // Routes here are the stock-count schedules of one customer on this device that include
        // the given day. They are returned distinct and ordered by code.
        Connection con = Transaction.getConnection();
        ResultSet rs = null;
        ArrayList al = null;
        PreparedStatement stmtRoutes = null;

        try {
            stmtRoutes = con.prepareStatement(getSQLRoutes());
            // Binding order follows the SQL: device, then customer, then day.
            stmtRoutes.setLong(1, mobileDeviceID);
            stmtRoutes.setLong(2, customerID);
            stmtRoutes.setLong(3, dayID);
            rs = stmtRoutes.executeQuery();
            al = new ArrayList();
            int index;
            while (rs.next()) {
                long id = rs.getLong(1);
                index = 1; //skip id
                ++index; //skip next parent ID
                // Columns are read by fixed position: 1 schedule ID, 2 code, 3 description, 4
                // replenishment type.
                StockCountSchedule route = new StockCountSchedule( id );
                route.setCode( rs.getString( 2 ) );
                route.setDescription( rs.getString( 3 ) );
                route.setReplenishmentType( rs.getInt( 4 ) );
                al.add(route);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            try {
                DbUtils.close(rs);
                if (stmtRoutes != null) {
                    stmtRoutes.close();
                    stmtRoutes = null;
                }
            } catch (Exception e) {
                ExceptionHandlerServer.handle(e);
            }
        }
        return al;
    }

    /**
     * @see PDStockCountDevice#getDepartments(long) 
     */
    @Override
    public ArrayList getDepartments(long routeID)
            throws ServerArchipelException {

        // Returns the active ('Y') departments of one schedule, in the schedule's count sequence.
        Connection con = Transaction.getConnection();
        ResultSet rs = null;
        ArrayList al = null;
        PreparedStatement stmtDept = null;

        try {
            stmtDept = con.prepareStatement(getSQLDepartments());
            stmtDept.setLong(1, routeID);
            rs = stmtDept.executeQuery();
            al = new ArrayList();
            int index;
            while (rs.next()) {
                // Columns 1 to 4 are read. Column 5, the count sequence, is selected only because
                // a DISTINCT query can order only by selected columns.
                long id = rs.getLong(1);
                index = 1; //skip id
                ++index; //skip next parent ID
                Department department = new Department( id );
                department.setNumber( rs.getLong( index++ ) );
                department.setDescription( rs.getString(index++) );
                // Occupancy is read as a short, so the stored value must fit in 16 bits.
                department.setOccupancy(rs.getShort(index++) );
                al.add(department);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            try {
                DbUtils.close(rs);
                if (stmtDept != null) {
                    stmtDept.close();
                    stmtDept = null;
                }
            } catch (Exception e) {
                ExceptionHandlerServer.handle(e);
            }
        }
        return al;
    }

    @Override
    public List<DistributionPoint> getDepartmentAndDistributionPointForLA(long routeID) throws ServerArchipelException {
        // Unlike getDepartments, returns one DistributionPoint per distribution point of the
        // schedule, each carrying its active department, ordered by the schedule's count sequence.
        // A department with several distribution points appears in several entries, as separate
        // Department objects.
        Connection con = Transaction.getConnection();
        ResultSet rs = null;
        PreparedStatement stmtDept = null;
        List<DistributionPoint> departmentAndDistributionPoints = null;
        Department department = null;
        DistributionPoint distributionPoint = null;
        try {
        	// d.countsequence is in the select list so that DISTINCT can be combined with ORDER BY
        	// on it. As a result, rows that differ only in count sequence are not merged.
        	String sqlSelect = "select distinct dp.distributionpoint_id,\r\n" + 
            		"                dp.distributionpointnumber,\r\n" + 
            		"                dp.description,\r\n" + 
            		"                dep.department_id,\r\n" + 
            		"                dep.departmentnumber,\r\n" + 
            		"                dep.description,\r\n" + 
            		"                dep.occupancy,                \r\n" + 
            		"                d.countsequence\r\n" + 
            		"  from stockcountscheduledist d, department dep, distributionpoint dp\r\n" + 
            		" where dp.department_id = dep.department_id\r\n" + 
            		"   and d.stockcountschedule_id = ?\r\n" + 
            		"   and dep.active = 'Y'\r\n" + 
            		"   and dp.distributionpoint_id = d.distributionpoint_id\r\n" + 
            		" order by d.countsequence";
            stmtDept = con.prepareStatement(sqlSelect);
            // routeID is a stock count schedule ID, matched against stockcountscheduledist.
            stmtDept.setLong(1, routeID);
            rs = stmtDept.executeQuery();
            departmentAndDistributionPoints = new ArrayList<>();
            while (rs.next()) {            	
            	// Columns 1 to 3 describe the distribution point and 4 to 7 its department. Column
            	// 8 is not read.
            	distributionPoint = new DistributionPoint(rs.getLong(1));
            	distributionPoint.setDistributionPointNumber(rs.getLong(2));
            	distributionPoint.setDescription(rs.getString(3));
            	
            	department = new Department(rs.getLong(4));
            	department.setNumber(rs.getLong(5));
            	department.setDescription(rs.getString(6));
            	department.setOccupancy(rs.getShort(7));
            	
            	distributionPoint.setDepartment(department);
            	
            	departmentAndDistributionPoints.add(distributionPoint);
            }
        }
        catch(Exception exception) {
        	ExceptionHandlerServer.handle(exception);
        }
        finally {
        	try {
        		// The result set and statement are closed directly here rather than through
        		// DbUtils, with the same handler for any close failure.
        		if(rs != null) {
        			rs.close();        			
        		}
        		if(stmtDept != null) {
        			stmtDept.close();
        		}
        	}
        	catch(Exception exception) {
        		ExceptionHandlerServer.handle(exception);
        	}
        }
		return departmentAndDistributionPoints;
	}
    
    /**
     * @see PDStockCountDevice#getDistributionPoints(long, long, long, long, long) 
     */
    @Override
    public ArrayList getDistributionPoints(long customerID, long distributionPointID, long dayID, long customerLanguageID, long plantLanguageID )
            throws ServerArchipelException {

        // Builds the product list of one distribution point for one day as a flat list of pairs: a
        // ProductListPerDistributionPoint followed by a Double with its norm stock amount. A
        // caller therefore reads elements 2k and 2k+1 together. Only products with a standard
        // delivery line active on the current date are included.
        Connection con = Transaction.getConnection();
        ResultSet rs =null;
        ResultSet rsAmount =null;
        ArrayList al = null;
        // today is taken once and shared by the per-customer lookup and every amount query, so all
        // rows use the same date.
        Date today = new Date(Calendar.getInstance().getTimeInMillis());
        PreparedStatement stmtLoadAll =null;
        PreparedStatement stmtAmount =null;
        try {
            //first get the list of articles

            stmtLoadAll = con.prepareStatement(getSQLDistribPointsPDA());
            // Placeholders 1 to 6 serve the six description sub-selects, as customer-then-plant
            // language pairs for product, size definition and finishing method. Placeholders 7 and
            // 8 filter distribution point and day, and 9 and 10 keep only delivery lines active on
            // the current date.
            stmtLoadAll.setLong( 1, customerLanguageID );
            stmtLoadAll.setLong( 2, plantLanguageID );
            stmtLoadAll.setLong( 3, customerLanguageID );
            stmtLoadAll.setLong( 4, plantLanguageID );
            stmtLoadAll.setLong( 5, customerLanguageID );
            stmtLoadAll.setLong( 6, plantLanguageID );
            stmtLoadAll.setLong( 7, distributionPointID);
            stmtLoadAll.setLong( 8, dayID );
            stmtLoadAll.setDate(9, new java.sql.Date(System.currentTimeMillis()));
            stmtLoadAll.setDate(10, new java.sql.Date(System.currentTimeMillis()));
            rs = stmtLoadAll.executeQuery();

            // Second query, run once per product row: the standard delivery amount for the same
            // distribution point, product, size and finishing method on the given day, from a
            // delivery line active today. It is prepared once outside the loop and re-bound for
            // each row.
            String sqlStatement =
                "select STD.AMOUNT " +
                " from STANDARDDELIVERYLINE SDL, PRODUCTLISTPERDISTRIBPOIN" +
                "T PLPDP, STANDARDDELIVERYAMOUNT STD" +
                " where SDL.PRODUCTLISTPERDISTRIBPOINT_ID = PLPDP.PRODUCTLISTPERDISTRIBPOI" +
                "NT_ID AND  PLPDP.DISTRIBUTIONPOINT_ID = ? AND  PLPDP.PRODUCT_ID = ? AND  PLP" +
                "DP.SIZEDEFINITION_ID = ? AND  PLPDP.FINISHINGMETHOD_ID = ? AND  SDL.DATEACTIV" +
                "E <= ? AND  SDL.DATEINACTIVE >= ? AND STD.STANDARDDELIVERYLINE_ID = SDL.STANDA" +
                "RDDELIVERYLINE_ID AND  STD.DAY_ID = ? ";

            stmtAmount = con.prepareStatement( sqlStatement );
            al = new ArrayList();
            int index;
            while (rs.next()) {
                // Column layout: 1 list ID, 2 product, 3 size definition, 4 finishing method, 5
                // code, 6 to 11 the three description pairs, 12 ordering method, 13 distribution
                // point, 14 norm amount.
                index = 1;
                // productlistperdistrb
                ProductListPerDistributionPoint pldp = new ProductListPerDistributionPoint( rs.getLong( index++ ) );
                pldp.setProduct(new Product( rs.getLong( index++ ) ) );

                long sizeDefinitionID = rs.getLong( index++ );
                pldp.setSizeDefinition( new SizeDefinition( sizeDefinitionID ) );
                
                long finishingMethodID = rs.getLong( index++ );
                pldp.setFinishingMethod( new FinishingMethod( finishingMethodID ) );

                //check if product is customized from products list
                //if it's so, read customized code and description
                ProductListPerCustomer plpc=pdProductListPerCustomer.getProductListPerCustomer(today, customerID,
                    pldp.getProduct().getID(), sizeDefinitionID, finishingMethodID, -1, false);
               	// plpc, looked up just above for today, this customer and the row's product, size
               	// and finishing method, may be null. The catalogue code from column 5 is replaced
               	// only when plpc exists and its custom code is not null, so an empty custom code
               	// still replaces it.
               	String code = rs.getString( index++ );
                pldp.getProduct().setCode( (plpc != null && plpc.getCustomCode() != null) ? plpc.getCustomCode() : code ); 
                    
                // Same fallback as in getDays, applied three times. For each pair, the
                // customer-language column is used if non-null, otherwise the plant-language one,
                // and index always advances by two. Example: product column 6 NULL and column 7
                // "Shirt" give "Shirt" tagged with the plant language, leaving index at 8 for the
                // size pair.
                long language = customerLanguageID;
                String desc = rs.getString(index++);
                if ( rs.wasNull() ) {
                    desc = rs.getString(index++);
                    language = plantLanguageID;
                } else {
                    ++index;
                }
                // A custom description replaces the text but keeps the language chosen above. It
                // may therefore be tagged with the plant language even though it came from the
                // customer entry.
                DescriptionObject descObj = new DescriptionObject('X', new Language( language ), 
                		(plpc != null && plpc.getCustomDescription() != null) ? plpc.getCustomDescription() : desc);
                pldp.getProduct().addDescription( descObj );

                language = customerLanguageID;
                desc = rs.getString(index++);
                if ( rs.wasNull() ) {
                    desc = rs.getString(index++);
                    language = plantLanguageID;
                } else {
                    ++index;
                }
                // Size definition and finishing method descriptions have no customer override.
                descObj = new DescriptionObject('X', new Language( language ), desc );
                pldp.getSizeDefinition().addDescription( descObj );

                language = customerLanguageID;
                desc = rs.getString(index++);
                if ( rs.wasNull() ) {
                    desc = rs.getString(index++);
                    language = plantLanguageID;
                } else {
                    ++index;
                }
                descObj = new DescriptionObject('X', new Language( language ), desc );
                pldp.getFinishingMethod().addDescription( descObj );

                pldp.setOrderingMethod( rs.getByte( index++ ) );
                pldp.setDistributionPoint( new DistributionPoint( rs.getLong( index++ ) ) );
                // The Double for column 14 is added right after its list entry. The holiday usage
                // factor set below still reaches the caller, because the list holds the same
                // object.
                al.add(pldp);
                al.add(Double.valueOf(rs.getDouble(index++)));

                // Closes the previous row's amount result before the statement is executed again.
                if ( rsAmount != null ) {
                    rsAmount.close();
                }
                stmtAmount.setLong( 1, pldp.getDistributionPoint().getID() );
                stmtAmount.setLong( 2, pldp.getProduct().getID() );
                stmtAmount.setLong( 3, pldp.getSizeDefinition().getID() );
                stmtAmount.setLong( 4, pldp.getFinishingMethod().getID() );
                stmtAmount.setDate( 5, today );
                stmtAmount.setDate( 6, today );
                stmtAmount.setLong( 7, dayID );
                rsAmount = stmtAmount.executeQuery();
                // Only the first amount row is used, and it is read as an int. With no matching
                // standard delivery amount, the factor is 0.
                if ( rsAmount.next() ) {
                    pldp.setHolydayUsageFactor( rsAmount.getInt( 1 ) );
                } else {
                    pldp.setHolydayUsageFactor( 0 );
                }
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            try {
                // Both result sets and both statements are closed here, main result first.
                DbUtils.close(rs);
                if ( rsAmount != null ) {
                    rsAmount.close();
                }
                if (stmtLoadAll != null) {
                    stmtLoadAll.close();
                    stmtLoadAll = null;
                }
                if (stmtAmount != null) {
                    stmtAmount.close();
                    stmtAmount = null;
                }
            } catch (Exception e) {
                ExceptionHandlerServer.handle(e);
            }
        }
        return al;
    }

    @Override
    public ArrayList getDistributionPointsForLAPDA(long customerID, long distributionPointID, long dayID, long customerLanguageID, long plantLanguageID)
            throws ServerArchipelException {
    	   // Same output shape as getDistributionPoints: pairs of list entry and norm amount, with
    	   // the holiday usage factor set on each entry. Here, though, the custom code and
    	   // description come from sub-selects in the main query instead of a per-row lookup, and
    	   // the amount query is keyed on the list entry ID.
    	   Connection con = Transaction.getConnection();
           ResultSet rs =null;
           ResultSet rsAmount =null;
           ArrayList al = null;
           // One date serves every date placeholder in both queries.
           Date today = new Date(System.currentTimeMillis() );
           PreparedStatement stmtLoadAll =null;
           PreparedStatement stmtAmount =null;
           try {
               //first get the list of articles
               //through the productlistpercustomer records
        	   String sqlSelect = "SELECT PLDP.PRODUCTLISTPERDISTRIBPOINT_ID,\r\n" + 
               		"       PLDP.PRODUCT_ID,\r\n" + 
               		"       PLDP.SIZEDEFINITION_ID,\r\n" + 
               		"       PLDP.FINISHINGMETHOD_ID,\r\n" + 
               		"       P.CODE,\r\n" + 
               		"       (select plpc.customcode\r\n" + 
               		"          from productlistpercustomer plpc\r\n" + 
               		"         where plpc.customer_id = ?\r\n" + 
               		"           and plpc.product_id = PLDP.product_id\r\n" + 
               		"           and plpc.sizedefinition_id = PLDP.sizeDefinition_id\r\n" + 
               		"           and plpc.finishingmethod_id = PLDP.finishingmethod_id\r\n" + 
               		"           and plpc.dateactive <= ?\r\n" + 
               		"           and plpc.dateinactive >= ?) customcode,\r\n" + 
               		"       (select plpc.customdescription\r\n" + 
               		"          from productlistpercustomer plpc\r\n" + 
               		"         where plpc.customer_id = ?\r\n" + 
               		"           and plpc.product_id = PLDP.product_id\r\n" + 
               		"           and plpc.sizedefinition_id = PLDP.sizeDefinition_id\r\n" + 
               		"           and plpc.finishingmethod_id = PLDP.finishingmethod_id\r\n" + 
               		"           and plpc.dateactive <= ?\r\n" + 
               		"           and plpc.dateinactive >= ?) customdescription,\r\n" + 
               		getCFsDescriptionSubSelect("p.product_id", "product") + ",\r\n" + 
               		getCFsDescriptionSubSelect("p.product_id", "product") + ",\r\n" + 
               		getCFsDescriptionSubSelect("pldp.sizedefinition_id", "sizedefinition") + ",\r\n" + 
               		getCFsDescriptionSubSelect("pldp.sizedefinition_id", "sizedefinition") + ",\r\n" + 
               		getCFsDescriptionSubSelect("pldp.finishingmethod_id", "finishingmethod") + ",\r\n" + 
               		getCFsDescriptionSubSelect("pldp.finishingmethod_id", "finishingmethod") + ",\r\n" + 
               		"       PLDP.ORDERINGMETHOD,\r\n" + 
               		"       PLDP.DISTRIBUTIONPOINT_ID,\r\n" + 
               		"       NSA.AMOUNT\r\n" + 
               		"  FROM PRODUCTLISTPERDISTRIBPOINT PLDP,\r\n" + 
               		"       PRODUCT                    P,\r\n" + 
               		"       NORMSTOCKAMOUNT            NSA,\r\n" + 
               		"       DAY,\r\n" + 
               		"       STANDARDDELIVERYLINE       SDL\r\n" + 
               		" WHERE PLDP.PRODUCTLISTPERDISTRIBPOINT_ID =\r\n" + 
               		"       SDL.PRODUCTLISTPERDISTRIBPOINT_ID\r\n" + 
               		"   AND SDL.PRODUCTLISTPERDISTRIBPOINT_ID =\r\n" + 
               		"       NSA.PRODUCTLISTPERDISTRIBPOINT_ID\r\n" + 
               		"   AND PLDP.PRODUCT_ID = P.PRODUCT_ID\r\n" + 
               		"   AND NSA.DAY_ID = DAY.DAY_ID\r\n" + 
               		"   AND PLDP.DISTRIBUTIONPOINT_ID = ?\r\n" + 
               		"   AND DAY.DAY_ID = ?\r\n" + 
               		"   AND SDL.DATEACTIVE <= ?\r\n" + 
               		"   AND SDL.DATEINACTIVE >= ?\r\n" + 
               		" ORDER BY PLDP.COUNTSEQUENCE\r\n";
               // Each custom sub-select must return at most one value. So at most one
               // product-list-per-customer entry may be active today for a given customer,
               // product, size and finishing method; a second one makes the database reject the
               // query.
               stmtLoadAll = con.prepareStatement(sqlSelect);
               // Placeholder order follows the SQL text: customer and two dates for the custom
               // code, the same three for the custom description, six language IDs for the
               // description sub-selects, then distribution point, day and the two dates for the
               // delivery line.
               int parameterIndex = 1;
               stmtLoadAll.setLong(parameterIndex++, customerID); 
               stmtLoadAll.setDate(parameterIndex++, today);
               stmtLoadAll.setDate(parameterIndex++, today);
               stmtLoadAll.setLong(parameterIndex++, customerID);
               stmtLoadAll.setDate(parameterIndex++, today);
               stmtLoadAll.setDate(parameterIndex++, today);
               //set customer language and plant language
               stmtLoadAll.setLong(parameterIndex++, customerLanguageID);
               stmtLoadAll.setLong(parameterIndex++, plantLanguageID);
               stmtLoadAll.setLong(parameterIndex++, customerLanguageID);
               stmtLoadAll.setLong(parameterIndex++, plantLanguageID);
               stmtLoadAll.setLong(parameterIndex++, customerLanguageID);
               stmtLoadAll.setLong(parameterIndex++, plantLanguageID);
               stmtLoadAll.setLong(parameterIndex++, distributionPointID);
               stmtLoadAll.setLong(parameterIndex++, dayID);
               stmtLoadAll.setDate(parameterIndex++, today);
               stmtLoadAll.setDate(parameterIndex++, today);
               //read data
               rs = stmtLoadAll.executeQuery();

               // Keyed on the list entry ID directly, so no product, size or finishing method
               // filters are needed here.
               String sqlStatement = 
            		   "SELECT STD.AMOUNT\r\n" + 
               		   "  FROM STANDARDDELIVERYLINE SDL, STANDARDDELIVERYAMOUNT STD\r\n" + 
               		   " WHERE STD.STANDARDDELIVERYLINE_ID = SDL.STANDARDDELIVERYLINE_ID\r\n" + 
               		   "   AND SDL.PRODUCTLISTPERDISTRIBPOINT_ID = ?\r\n" + 
               		   "   AND SDL.DATEACTIVE <= ?\r\n" + 
               		   "   AND SDL.DATEINACTIVE >= ?\r\n" + 
               		   "   AND STD.DAY_ID = ?\r\n";

               stmtAmount = con.prepareStatement( sqlStatement );
               al = new ArrayList();
               int index;
               while (rs.next()) {
                   // Column layout: 1 list ID, 2 product, 3 size, 4 finishing, 5 code, 6 custom
                   // code, 7 custom description, 8 to 13 the description pairs, 14 ordering
                   // method, 15 distribution point, 16 norm amount.
                   index = 1;
                   // productlistperdistrb
                   ProductListPerDistributionPoint pldp = new ProductListPerDistributionPoint( rs.getLong( index++ ) );
                   pldp.setProduct(new Product( rs.getLong( index++ ) ) );

                   long sizeDefinitionID = rs.getLong( index++ );
                   pldp.setSizeDefinition( new SizeDefinition( sizeDefinitionID ) );
                   
                   long finishingMethodID = rs.getLong( index++ );
                   pldp.setFinishingMethod( new FinishingMethod( finishingMethodID ) );

                   String code = rs.getString( index++ );                	   
                   String customCode = rs.getString( index++ );
                   String customDescription = rs.getString( index++ );
                   // Both null and empty custom code fall back to the catalogue code. The custom
                   // description below follows the same rule.
                   pldp.getProduct().setCode(customCode == null || "".equals(customCode) ? code : customCode);                  
                       
                   // Language fallback identical to getDistributionPoints. index moves from 8 to
                   // 10 whichever branch runs.
                   long language = customerLanguageID;
                   String desc = rs.getString(index++);
                   if ( rs.wasNull() ) {
                       desc = rs.getString(index++);
                       language = plantLanguageID;
                   } else {
                       ++index;
                   }
                   DescriptionObject descObj = null;
                   
                   descObj = new DescriptionObject('X', new Language( language ), 
                   		(customDescription == null || "".equals(customDescription)) ? desc : customDescription);
                   pldp.getProduct().addDescription( descObj );

                   language = customerLanguageID;
                   desc = rs.getString(index++);
                   if ( rs.wasNull() ) {
                       desc = rs.getString(index++);
                       language = plantLanguageID;
                   } else {
                       ++index;
                   }
                   descObj = new DescriptionObject('X', new Language( language ), desc );
                   pldp.getSizeDefinition().addDescription( descObj );

                   language = customerLanguageID;
                   desc = rs.getString(index++);
                   if ( rs.wasNull() ) {
                       desc = rs.getString(index++);
                       language = plantLanguageID;
                   } else {
                       ++index;
                   }
                   descObj = new DescriptionObject('X', new Language( language ), desc );
                   pldp.getFinishingMethod().addDescription( descObj );

                   pldp.setOrderingMethod( rs.getByte( index++ ) );
                   pldp.setDistributionPoint( new DistributionPoint( rs.getLong( index++ ) ) );
                   al.add(pldp);
                   // Same pairing as in getDistributionPoints: the entry, then its norm amount.
                   al.add(Double.valueOf(rs.getDouble(index++)));

                   if ( rsAmount != null ) {
                       rsAmount.close();
                   }
                   // pldp.getID() is column 1, the list entry ID.
                   stmtAmount.setLong( 1, pldp.getID() );
                   stmtAmount.setDate( 2, today );
                   stmtAmount.setDate( 3, today );
                   stmtAmount.setLong( 4, dayID );
                   rsAmount = stmtAmount.executeQuery();
                   // First row only, read as an int. No row gives 0.
                   if ( rsAmount.next() ) {
                       pldp.setHolydayUsageFactor( rsAmount.getInt( 1 ) );
                   } else {
                       pldp.setHolydayUsageFactor( 0 );
                   }
               }
           } catch (Exception e) {
               ExceptionHandlerServer.handle(e);
           } finally {
               try {
                   DbUtils.close(rs);
                   if ( rsAmount != null ) {
                       rsAmount.close();
                   }
                   if (stmtLoadAll != null) {
                       stmtLoadAll.close();
                       stmtLoadAll = null;
                   }
                   if (stmtAmount != null) {
                       stmtAmount.close();
                       stmtAmount = null;
                   }
               } catch (Exception e) {
                   ExceptionHandlerServer.handle(e);
               }
           }
           return al;
    }
    
    
    /**
     * @see obvatia.dal.delivery.IPDStockCountDevice#load(
     *   StockCountDevice)
     */
    @Override
    public void load(StockCountDevice po)
            throws ServerArchipelException {
        // Fills the given object from the first row returned for its ID, which is the schedule ID.
        // The row's own schedule ID column is not read back.
        int index = 1;
        StockCountDevice stockcountdevice = (StockCountDevice) po;
        Connection con = Transaction.getConnection();
        long SysUserID = getSysUserID();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = con.prepareStatement(LOAD);
            // Only placeholder: the object's ID, used as the schedule ID.
            stmt.setLong(1, stockcountdevice.getID());
            ++index;
            rs = stmt.executeQuery();
            // With no row, an SQLException carrying NO_DATA_FOUND is thrown here and then passed
            // to the same handler as other failures.
            if (rs.next()) {
                index = 2; //skip parent ID;
                // Column 2, with the same wasNull rule as in loadAll.
                long mobileDeviceID = rs.getLong(index++);
                if (rs.wasNull()) {
                    stockcountdevice.setMobileDevice( null );
                } else {
                    stockcountdevice.setMobileDevice( new MobileDevice( mobileDeviceID ) );
                }
                stockcountdevice.setSystemUserID(rs.getLong(index++));
                stockcountdevice.setTimestamp(rs.getTimestamp(index++));
            } else {
                throw new SQLException("", "",
                        ExceptionHandlerServer.NO_DATA_FOUND);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            // DbUtils.close receives both the result set and the statement.
            DbUtils.close(rs, stmt);
        }
    }

    /** see PDStockCountDevice#create(PreparedStatement, long, StockCountDevice, long)
     */
    public long createOrStore(PreparedStatement stmt,
            long parentID, PersistentObject po,
            long sysUserID, boolean createOperation)
            throws SQLException {
        // Shared binding for insert and update. Placeholders 1 to 4 are schedule ID, mobile device
        // ID, user and time, and the update adds 5 and 6 for its WHERE clause. Returns the new ID
        // on create and 0 on store.
        long id = 0;
        StockCountDevice stockcountdevice = (StockCountDevice) po;
        int index = 1;
        if (createOperation) {
            id = parentID; //a device's record is known by its schedule's ID, as loadAll gives it
            stockcountdevice.setID(id);
        }
        // On create this is the parentID just assigned; on store it is the object's existing ID.
        stmt.setLong(index++, stockcountdevice.getID());

        // A missing mobile device is written as SQL NULL. index is advanced after the branch
        // because neither setter moves it.
        if (stockcountdevice.getMobileDevice() == null) {
            stmt.setNull(index, java.sql.Types.NUMERIC);
        } else {
            stmt.setLong(index, stockcountdevice.getMobileDevice().getID());
        }
        ++index;
        // The user comes from the caller, not from the object, and the timestamp is always the
        // current time, so each write records who wrote it and when.
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        // The WHERE values repeat the object's ID and current mobile device ID, and the SET clause
        // writes the same device ID. A store can therefore change the user and timestamp of a row
        // but not move it to another device, and it needs a non-null mobile device.
        if (!createOperation) {
            stmt.setLong(index++, po.getID());
            stmt.setLong(index++, stockcountdevice.getMobileDevice().getID());
        }
        // The insert's row count is ignored. An update that matches no row throws NO_DATA_FOUND so
        // the caller learns the row is gone.
        int rows = stmt.executeUpdate();
        if (!createOperation && rows == 0) {
            throw new SQLException("", "",
                    ExceptionHandlerServer.NO_DATA_FOUND);
        }
        return id;
    }


    /**
     * see IPDStockCountDevice#create(PreparedStatement, long, StockCountDevice, long)
     */
    @Override
    public long create(PreparedStatement stmt,
            long parentID, StockCountDevice po,
            long sysUserID) throws SQLException {
        // Delegates with createOperation true, so the returned ID equals parentID.
        return createOrStore(stmt, parentID, po, sysUserID, true);
    }

    /**
     * see IPDStockCountDevice#store(PreparedStatement, long, StockCountDevice, long)
     */
    @Override
    public void store(PreparedStatement stmt,
            long parentID, StockCountDevice po,
            long sysUserID) throws SQLException {
        // Delegates with createOperation false; the returned 0 is dropped.
        createOrStore(stmt, parentID, po, sysUserID, false);
    }


    /**
     * @see IPDStockCountDevice#getParentID(PersistentObject)
     */
    @Override
    public long getParentID(PersistentObject po) {
        // The parent is the schedule, whose ID is also the device row's key column.
        StockCountDevice stockcountdevice = (StockCountDevice) po;
        return stockcountdevice.getStockCountSchedule().getID();
    }

    /**
     * A device's record is deleted by its schedule's ID and its mobile device.
     */
    @Override
    protected void remove(PreparedStatement stmt, long parentID, StockCountDevice po) throws SQLException {
        // The delete text takes the schedule ID and then the mobile device ID. The device ID is
        // bound to placeholder 2 here, before the base class runs its removal, so the object must
        // carry a mobile device.
        stmt.setLong(2, po.getMobileDevice().getID());
        super.remove(stmt, parentID, po);
    }
    /**
     * @see IPDStockCountDevice#getErrorMessage(PersistentObject)
     */
    @Override
    public String getErrorMessage(PersistentObject po) {
        StockCountDevice stockcountdevice = (StockCountDevice) po;
        return "formatted message here"; //edit real message
    }

    /**
     * @return String
     */
    private static String getSQLCustomers() {
        // Not DISTINCT: one row per schedule assigned to the device, ordered by customer ID so the
        // rows of one customer are adjacent. Column 1 is the schedule ID, which getCustomers uses
        // as the device ID.
        return "select sd.STOCKCOUNTSCHEDULE_ID, c.customer_id, c.customernumber, c.name,  c.importoccupancyhht, c" +
                ".allownegativestockcount, c.language_id , c.allocationmethod " +
                " from STOCKCOUNTDEVICE sd, stockcountschedule ss, customer" +
                " c " +
                " where sd.STOCKCOUNTSCHEDULE_ID=ss.STOCKCOUNTSCHEDULE_ID and ss.customer_id=c.customer_id " +
                " and sd.MOBILEDEVICE_ID=? " +
                " order by ss.customer_id ";
    }

    /**
     * @return String
     */
    private static String getSQLDays() {
        // The two identical description sub-selects are told apart only by the language bound to
        // them: getDays binds the customer language to the first and the plant language to the
        // second. DISTINCT merges days shared by several schedules.
        return "select distinct d.day_id, d.daynumber, " +
                getCFsDescriptionSubSelect( "d.day_id", "day" ) +
                ", " +
                getCFsDescriptionSubSelect( "d.day_id", "day" ) +
                "  from STOCKCOUNTDEVICE sd, stockcountschedule ss, day d, " +
                "stockcountscheduleday sdd " +
                " where sd.STOCKCOUNTSCHEDULE_ID=ss.STOCKCOUNTSCHEDULE_ID " +
                " and sd.stockcountschedule_id=sdd.stockcountschedule_id and " +
                "d.day_id=sdd.day_id  and sd.MOBILEDEVICE_ID=? and ss.custom" +
                "er_id=? " +
                " order by d.day_id ";
    }


    /**
     * @return String
     */
    private static String getSQLRoutes() {
        // DISTINCT collapses repeats produced by the joins with the device and day tables, so each
        // schedule appears once.
        return "select distinct ss.stockcountschedule_id, ss.code, ss.descrip" +
                "tion, ss.ReplenishmentType " +
                " from STOCKCOUNTDEVICE sd, stockcountschedule ss, stockcountschedule" +
                "day sdd " +
                " where sd.STOCKCOUNTSCHEDULE_ID=ss.STOCKCOUNTSCHEDULE_ID " +
                " and sd.stockcountschedule_id=sdd.stockcountschedule_id " +
                " and sd.MOBILEDEVICE_ID=? and ss.customer_id=? and sdd.day" +
                "_id=? " +
                " order by ss.code ";
    }

    /**
     * @return String
     */
    private static String getSQLDepartments() {
        // The count sequence column is in the select list because a DISTINCT query can only order
        // by selected columns.
        return "select distinct dep.department_id, dep.departmentnumber, dep" +
                ".description, dep.occupancy, d.countsequence " +
                " from stockcountscheduledept d, department dep " +
                " where d.department_id=dep.department_id " +
                " and d.stockcountschedule_id=? and dep.active='Y' " +
                " order by d.countsequence ";
    }

    /**
     * @return String
     */
    private static String getSQLDistribPoints() {
        return "select d.productlistperdistribpoint_id, d.product_id, d.sizedefinition_id, d.f" +
                "inishingmethod_id, " +
                " p.code, " +getCFsDescriptionSubSelect( "p.product_id", "product" ) +
                ", " +
                getCFsDescriptionSubSelect( "p.product_id", "product" ) +
                ", " + getCFsDescriptionSubSelect( "d.sizedefinition_id", "size" +
                "definition" ) +
                ", " +
                getCFsDescriptionSubSelect( "d.sizedefinition_id", "size" +
                "definition" ) +
                ", " + getCFsDescriptionSubSelect( "d.finishingmethod_id", "finis" +
                "hingmethod" ) +
                ", " +
                getCFsDescriptionSubSelect( "d.finishingmethod_id", "finis" +
                "hingmethod" ) +
                ", d.orderingmethod, " +
                " d.distributionpoint_id, n.amount " +
                " from productlistperdistribpoint d, product p, NORMSTOCKAMOUNT n, DAY " +
                " where d.distributionpoint_id=?" +
                " and p.product_id=d.product_id " +
                " and n.PRODUCTLISTPERDISTRIBPOINT_ID = d.productlistperdistribpoint_id " +
                " and n.DAY_ID=DAY.DAY_ID and DAY.DAY_ID=? " +                
                " order by d.countsequence ";
    }

    /**
     * @return String
     */
    private static String getSQLDistribPointsPDA() {
        // Text for getDistributionPoints. It has six description sub-selects in
        // customer-then-plant pairs, then filters on distribution point and day, and two date
        // placeholders that keep only delivery lines active on the bound date.
        return "select d.productlistperdistribpoint_id, d.product_id, d.sizedefinition_id, d.f" +
                "inishingmethod_id, " +
                " p.code, " +getCFsDescriptionSubSelect( "p.product_id", "product" ) +
                ", " +
                getCFsDescriptionSubSelect( "p.product_id", "product" ) +
                ", " + getCFsDescriptionSubSelect( "d.sizedefinition_id", "size" +
                "definition" ) +
                ", " +
                getCFsDescriptionSubSelect( "d.sizedefinition_id", "size" +
                "definition" ) +
                ", " + getCFsDescriptionSubSelect( "d.finishingmethod_id", "finis" +
                "hingmethod" ) +
                ", " +
                getCFsDescriptionSubSelect( "d.finishingmethod_id", "finis" +
                "hingmethod" ) +
                ", d.orderingmethod, " +
                " d.distributionpoint_id, n.amount " +
                " from productlistperdistribpoint d, product p, NORMSTOCKAMOUNT n, DAY, STANDARDDELIVERYLINE SDL  " +
                " where d.distributionpoint_id=?" +
                " and p.product_id=d.product_id " +
                " and n.PRODUCTLISTPERDISTRIBPOINT_ID = d.productlistperdistribpoint_id " +
                " and n.DAY_ID=DAY.DAY_ID and DAY.DAY_ID=? " +
                " and SDL.PRODUCTLISTPERDISTRIBPOINT_ID = d.PRODUCTLISTPERDISTRIBPOINT_ID and SDL.dateactive <= ? and sdl" +
                ".dateinactive >= ?" +
                " order by d.countsequence  ";
    }

    /**
     * @return String
     */
    private static String getSQLSelectAll() {
        // Column order must match the reads in loadAll: schedule, mobile device, user, timestamp.
        return "select STOCKCOUNTSCHEDULE_ID, MOBILEDEVICE_ID, " +
                "SYSTEMUSER_ID, TIMESTAMP from STOCKCOUNTDEVICE where STOCK" +
                "COUNTSCHEDULE_ID=? ";
    }

    /**
     * @return String
     */
    private static String getSQLSelectOneRecord() {
        // Read by load through LOAD, with the same column order as loadAll.
        return "select STOCKCOUNTSCHEDULE_ID, MOBILEDEVICE_ID, SYSTEMUSER_" +
                "ID, TIMESTAMP from STOCKCOUNTDEVICE where STOCKCOUNTSCHEDULE" +
                "_ID=? ";
    }

    /**
     * @return String
     */
    private static String getSQLInsert() {
        // Four columns, in the order createOrStore binds them on create.
        return
                "insert into STOCKCOUNTDEVICE (STOCKCOUNTSCHEDULE_ID, MOBILEDEVICE_ID," +
                        " SYSTEMUSER_ID, TIMESTAMP" +
                        " ) values ( " +
                        getParams(4) +
                        " )";
    }

    /**
     * @return String
     */
    private static String getSQLUpdate() {
        // Six placeholders: four SET values, then schedule ID and mobile device ID in the WHERE
        // clause, matching createOrStore's update binding.
        return
                "update STOCKCOUNTDEVICE set " +
                        "STOCKCOUNTSCHEDULE_ID=?, MOBILEDEVICE_ID=?, " +
                        " SYSTEMUSER_ID = ?, TIMESTAMP =? " +
                        "where STOCKCOUNTSCHEDULE_ID=? and MOBILEDEVICE_ID=? ";
    }

    /**
     * @return String
     */
    private static String getSQLDelete() {
        // Two placeholders, schedule ID then mobile device ID; remove binds the second.
        return
                "delete from STOCKCOUNTDEVICE where " +
                        "STOCKCOUNTSCHEDULE_ID=? and MOBILEDEVICE_ID=? ";
    }

    /**
     * @return String
     */
    private static String getLockAndGetUpdateInfo() {
        return "select SYSTEMUSER_ID, TIMESTAMP from STOCKCOUNTDEVICE " +
                "where STOCKCOUNTSCHEDULE_ID=? and MOBILEDEVICE_ID=? for update ";
    }

    static {
        // LOAD is static and final, so it is built once when the class is loaded.
        LOAD = getSQLSelectOneRecord();
    }
}
