/*
 * Copies product-list-per-customer rows from one source customer to many destination customers,
 * and reports each step to a progress listener and, when one is given, a log file. It loads the
 * source rows, filtered by product group, product code range and merchandise types. It loads the
 * destination customers, filtered by number range, chain, market segment and business unit. For
 * each customer and each row, a chain of checks either skips the row or changes fields of the
 * copy. The checks also run in a test run, but inserts, group and activity creation and commits
 * need canCommit. All output goes through showMessage, and the price statement prepared before the
 * customer loop is closed in the finally block.
 */
package obvatia.bl.customer;

import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.dal.Transaction;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDDeliveryScheme;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.customer.IPDProductListPerCustomerAdditional;
import obvatia.dal.customer.ProductListPerCustomerPDAdditional;
import obvatia.dal.product.IPDProduct;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListener;

import java.io.FileWriter;
import java.io.IOException;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope makes each bean lookup build a new instance, so the session field below is read
 * again for each instance rather than shared.
 */
@Service
@Scope( "prototype" ) // default is "singleton"
public class ProductListPerCustomerAdditional implements MethodObject {
  /**
   * Read once at construction; its current business unit's plant selects the DELIVERYDAYS_US
   * setting and is compared with each destination customer's plant before the sales person is
   * copied.
   */
  Session session = AppServer.getCurrentSession();
  /**
   * Resolved in the constructor; it supplies both selection queries, the prepared price statement
   * lifecycle, delivery scheme lookups and delivery-day and price creation.
   */
  IPDProductListPerCustomerAdditional pdProductListPerCustomerAdditional;
  /**
   * Used only to load number and name of the source customer for the report.
   */
  IPDCustomer pdCustomer;
  /**
   * Runs the per-row existence, product group and activity checks, the price list check and the
   * final insert of each copied row.
   */
  IPDProductListPerCustomer pdProductListPerCustomer;
  /**
   * Creates the customer product group and customer activity for a row in create mode.
   */
  IPDProduct pdProduct;
  /**
   * Loads a replacement delivery scheme so its code can be shown in the report.
   */
  IPDDeliveryScheme pdDeliveryScheme;
  
  /**
   * Labels for every report line and header of the copy run.
   */
  ABSResourceBundle resCopyPLPC = ABSResourceBundle.getBundle("CopyProductListPerCustomer_Res");
  /**
   * Used only for the text logged when writing to the log file fails.
   */
  ABSResourceBundle res = ABSResourceBundle.getBundle("ServerMessages_Res");
  
  /**
   * Appended after every log line by addToLog; passing it as a message as well writes a blank
   * line, so the log receives two line breaks in a row.
   */
  private static final String NEWLINE = "\r\n";
  protected static final String SPACE = " ";
  
  // PGPC copy, add (1) / just copy (2) operation:
  protected static final int PGPC_TYPE_CREATE = 1;
  /**
   * createOrCopy is compared against these two values; with any other value neither branch runs,
   * so the product group result is ignored, nothing is created and rows are copied without product
   * group checks.
   */
  protected static final int PGPC_TYPE_COPY   = 2;
  
  /**
   * Only the additional data-access object is fetched here through Main.getBean; the other
   * data-access fields get no value in this constructor.
   */
  public ProductListPerCustomerAdditional() {
    pdProductListPerCustomerAdditional = Main.getBean( ProductListPerCustomerPDAdditional.class );
  }

  /**
   * Runs the whole copy in one call: header, source customer line, source row listing, a
   * per-customer and per-row check and copy loop, then a summary. createOrCopy picks the product
   * group rule, customerSpecificPrices adds a price list pre-check and the copying of prices, and
   * canCommit turns a test report into real inserts. The progress listener must not be null,
   * because every message is sent to it.
   */
  public void copyProductListPerCustomer(ProxyCallbackProgressListener proxyPL, FileWriter logProcessing,
                  long fromCustomerID, long fromProductGroupID, boolean allProductGroups, boolean allProducts, String fromProductCode, String toProductCode,
                  boolean nonGarments, boolean garments, boolean sales, boolean emblems, boolean residential, long minCustomerNumber, long maxCustomerNumber,
                  boolean onlyChain, long chainID, boolean onlyMarketSegment, long marketSegmentID, boolean onlyBU, long businessUnitID, int createOrCopy,
                  boolean customerSpecificPrices, boolean canCommit) throws Exception {
    
    try {
      // Read once for the whole run from the plant of the session's current business unit; when
      // true, each inserted row also gets product delivery days.
      boolean deliveryDaysUS = AppServer.getInstance().getBooleanSettingValue( session.getCurrentBusinessUnit().getPlant(), "DELIVERYDAYS_US" );
      // Reset for every row; in create mode it records that the destination already has the row's
      // product group, so it is not created again.
      boolean productGroupExist = false;
      // A row counts as skipped at most once, because each skip reason sets isError and later
      // checks run only while isError is false; customers rejected by the price list check add
      // nothing here.
      int totalNumberRowsSkipped = 0;
      // Grows only after a commit, so it stays 0 in a test run.
      int totalNumberRowsSuccessfullyCopied = 0;
      // Used only as the reference date for the destination price list check.
      Date currentDate = new Date(System.currentTimeMillis());
      
      // The first report line tells whether this run writes data or only reports.
      if (canCommit) {
        // add first row:
        showMessage(proxyPL, logProcessing, "FINAL RUN");
      } else {
        // add first row:
        showMessage(proxyPL, logProcessing, "TEST RUN");
      }
      // Sends the separator as its own message, which shows as an empty line.
      showMessage(proxyPL, logProcessing, NEWLINE);
      
      // get the FROM CUSTOMER:
      Customer fromCustomer = new Customer(fromCustomerID);
      // Fills the number and name of the source customer for the report line below.
      pdCustomer.loadInfo(fromCustomer);
      showMessage(proxyPL, logProcessing, resCopyPLPC.getString("msgCopyFromCustomer") + ": " + fromCustomer.getNumber() + SPACE + fromCustomer.getName());
      
      ArrayList allPLPCforCopy = null;
      ArrayList allDestinationCustomer = null;

      // Array of allowed Producs types:
      ArrayList allowedTypesOfMerchandize = new ArrayList();
      // Each selected flag adds a fixed code from 1 to 5 to the merchandise filter; with all five
      // flags false the list is empty and the filtering is left to getAllActivePLPCforCopy.
      if (nonGarments) allowedTypesOfMerchandize.add(Integer.valueOf(1));
      if (garments) allowedTypesOfMerchandize.add(Integer.valueOf(2));
      if (sales) allowedTypesOfMerchandize.add(Integer.valueOf(3));
      if (emblems) allowedTypesOfMerchandize.add(Integer.valueOf(4));
      if (residential) allowedTypesOfMerchandize.add(Integer.valueOf(5));
      
      // get the all Active Products from Product List Per Customer on selected customer ID:
      allPLPCforCopy = pdProductListPerCustomerAdditional.
                         getAllActivePLPCforCopy(fromCustomerID, fromProductGroupID, allProductGroups, allProducts,  
                                         fromProductCode, toProductCode, allowedTypesOfMerchandize);
      
      // get all CUSTOMERS for Copy:
      allDestinationCustomer = pdProductListPerCustomerAdditional.
                                   getAllCustomersForCopyPLPC(fromCustomerID, minCustomerNumber, maxCustomerNumber,
                                                   onlyChain, chainID, onlyMarketSegment,  marketSegmentID,
                                                   onlyBU, businessUnitID);
      // With no source rows or no destination customers, the header and source customer lines are
      // the whole report; no summary is written, and the finally block still calls the statement
      // close.
      if (allPLPCforCopy != null && allPLPCforCopy.size() >= 1 && allDestinationCustomer != null && allDestinationCustomer.size() >= 1) {
        // write Headers:
        ABSResourceBundle resCopyPLPC = ABSResourceBundle.getBundle("CopyProductListPerCustomer_Res");
        // Column header for the source row listing; the padded widths of the rows below are set to
        // line up under it.
        String msg = resCopyPLPC.getString("msgProductCode") + SPACE +
                     resCopyPLPC.getString("msgSizeCode") + SPACE +
                     resCopyPLPC.getString("msgFinMethod") + SPACE +
                     resCopyPLPC.getString("msgDateActive") + SPACE +
                     resCopyPLPC.getString("msgDateInactive");
        ArrayList msgLines = new ArrayList();
          
        showMessage(proxyPL, logProcessing, msg);
        // A rule of 75 dashes, the report width used for all separators.
        showMessage(proxyPL, logProcessing, ABSUtil.rightPad("", 75, '-'));
        
        
        // Loop thru all active PLPC rows and writes them into message:
        Iterator itPLPCforCopy = allPLPCforCopy.iterator(); 
        while ( itPLPCforCopy.hasNext() ) {
          // Each element is cast to ProductListPerCustomer, so the selection query must return
          // only such objects.
          ProductListPerCustomer plpc = (ProductListPerCustomer)itPLPCforCopy.next();
          
          // Product code is padded to 12, size code to 9 and finishing method to 10 characters;
          // for example a product code "AB" becomes "AB" plus ten spaces.
          msg = ABSUtil.rightPad(plpc.getProduct().getCode(), 12, ' ') + SPACE +
                ABSUtil.rightPad(plpc.getSizeDefinition().getCode(), 9, ' ') + SPACE +
                ABSUtil.rightPad(plpc.getFinishingMethod().getCode(), 10, ' ') + SPACE + SPACE +
                plpc.getDateActive() + SPACE + "   " +
                plpc.getDateInactive();
          
          showMessage(proxyPL, logProcessing, msg);
        }
        // Blank line between the source listing and the destination section.
        showMessage(proxyPL, logProcessing, NEWLINE); 
        
        // write second step Headers:
        showMessage(proxyPL, logProcessing, resCopyPLPC.getString("msgCopyTo"));
        // First header row of the destination section: customer number in 12 columns, 35 blank
        // name columns, then active date and business unit.
        showMessage(proxyPL, logProcessing, 
                    ABSUtil.rightPad( resCopyPLPC.getString("msgCustomer"), 12, ' ') + SPACE +
                    ABSUtil.rightPad( "", 35, ' ') + SPACE +
                    resCopyPLPC.getString("msgDateActive") + SPACE +
                    resCopyPLPC.getString("msgBU"));
        // Second header row indented by 12 spaces plus one, so product columns start under the
        // customer name, where the per-row result lines are printed.
        showMessage(proxyPL, logProcessing, 
                    ABSUtil.rightPad("",12,' ') + SPACE + 
                    resCopyPLPC.getString("msgProductCode") + SPACE +
                    resCopyPLPC.getString("msgSizeCode") + SPACE + 
                    resCopyPLPC.getString("msgFinMethod") + SPACE + 
                    resCopyPLPC.getString("msgRemark"));
        // Separator that closes the destination section header.
        showMessage(proxyPL, logProcessing, ABSUtil.rightPad( "", 75, '-'));
        
        // LOOP THRU SELECTED CUSTOMERS:
        Iterator itDestinationCustomers = allDestinationCustomer.iterator();
        // Loop variables are declared once here and reset per row where needed.
        Customer destinationCustomer;
        String checkProductGroupNotDefinedResult;
        boolean isError, msgExists;
        int existRow, i, noRows;
        
        // The statement is prepared once before the customer loop, is used by every
        // createCustomerSpecificPriceAndDiscount call, and is closed in the finally block.
        pdProductListPerCustomerAdditional.prepareStatementCustomerSpecificPriceAndDiscount();
        // The bar has one unit per destination customer; it advances once per customer at the
        // start of its processing, including customers later skipped for missing price lists.
        proxyPL.setNoOfUnitsBar( allDestinationCustomer.size()); // add customers count

        while ( itDestinationCustomers.hasNext() ) {
          // A new iterator for each customer, so every destination is checked against the full
          // source list.
          itPLPCforCopy = allPLPCforCopy.iterator(); 
          // Elements are cast to Customer, so the customer query must return only Customer
          // objects.
          destinationCustomer = (Customer)itDestinationCustomers.next();
          
          // Show the destination customer row:
          showMessage(proxyPL, logProcessing, 
                      ABSUtil.rightPad(destinationCustomer.getNumber() + "", 12, ' ') + SPACE +
                      ABSUtil.rightPad( destinationCustomer.getName(), 35, ' ') + SPACE + SPACE +
                      destinationCustomer.getDateActive() + SPACE +
                      destinationCustomer.getDefaultBU().getCode());
          // Advanced before any checks, so the bar counts customers started, not customers copied.
          proxyPL.incrementBar(); 
          
          if ( customerSpecificPrices ) {
            // Check if customer has all price list that source customer has as well.
            // if not, then don't copy any PLPC for that customer and show a message:
            ArrayList<String> notFoundPrices = pdProductListPerCustomer.runCheckPriceListPerCustomer(fromCustomerID, destinationCustomer, currentDate);
            // Any price list of the source that the destination lacks rejects every row for this
            // customer; these rows do not count toward totalNumberRowsSkipped.
            if ( notFoundPrices != null && notFoundPrices.size() > 0 ) {
              // if there are prices found that doesn't belong to destination customer, the don't copy any PLPC rows..
              for (Iterator<String> it = notFoundPrices.iterator(); it.hasNext(); ) {
                // show message:
                msg = resCopyPLPC.getString("msgMissingPriceList") + it.next();
                // Wrapped to 28 characters here and indented by 46 spaces plus one, so each line
                // starts at column 48, under the remark column.
                msgLines = ABSUtil.wrapText( msg, 28 );
                if ( msgLines != null && msgLines.size() > 0 ) {
                  showMessage(proxyPL, logProcessing, ABSUtil.rightPad("", 46, ' ') + SPACE + msgLines.get(0));
                  for ( i = 1; i < msgLines.size(); i++ ) {
                    showMessage(proxyPL, logProcessing, ABSUtil.rightPad("", 46, ' ') + SPACE + msgLines.get(i));
                  }
                }
              }
              // Moves on to the next customer without inserting or committing anything for this
              // one.
              continue; // copy to next customer
            }
          }
          
          // For all selected PLPC rows, copy to Destination Customer:
          while ( itPLPCforCopy.hasNext() ) {
            // Per-row flags: isError blocks the insert, and msgExists makes the first remark line
            // carry the product columns and later lines only the indentation.
            isError = false;
            msgExists = false;
            productGroupExist = false;
            
            ProductListPerCustomer plpc = (ProductListPerCustomer)itPLPCforCopy.next(); 
            
            // If products is already defined on Destination Customer, skip this product and continue with the Next one:
            existRow = pdProductListPerCustomer.checkProductAlreadyDefinedForCopyPLPC(destinationCustomer, plpc);
            if ( existRow > 0 ) {
              if ( !msgExists ) 
                showMessage(proxyPL, logProcessing, 
                        ABSUtil.rightPad("", 12, ' ') + SPACE +
                        ABSUtil.rightPad(plpc.getProduct().getCode(), 12, ' ') + SPACE +
                        ABSUtil.rightPad(plpc.getSizeDefinition().getCode(), 9, ' ') + SPACE +
                        ABSUtil.rightPad(plpc.getFinishingMethod().getCode(), 10, ' ') + SPACE + 
                        resCopyPLPC.getString("msgProductAlreadyDefined"));
              else
                showMessage(proxyPL, logProcessing, 
                        ABSUtil.rightPad("", 47, ' ') + resCopyPLPC.getString("msgProductAlreadyDefined"));
              msgExists = true;
              isError = true;
              totalNumberRowsSkipped++;
            }
            // All later checks run only for rows not already defined on the destination.
            if ( !isError ) {
              // If product already defined with finishing method on Destination Customer, show a message:
              existRow = pdProductListPerCustomer.checkProductAlreadyDefinedFMForCopyPLPC(destinationCustomer, plpc);
              if ( existRow > 0 ) {
                // Show message:
                msg = resCopyPLPC.getString("msgProductAlreadyDefinedFM");
                // Remarks are wrapped to 32 characters; the first line follows 12+1+12+1+9+1+10+1
                // = 47 columns of product data, and continuation lines use 46 spaces plus one for
                // the same 47 columns.
                msgLines = ABSUtil.wrapText( msg, 32 );
                if ( msgLines != null && msgLines.size() > 0 ) {
                  if ( !msgExists ) 
                    showMessage(proxyPL, logProcessing, 
                            ABSUtil.rightPad("", 12, ' ') + SPACE +
                            ABSUtil.rightPad(plpc.getProduct().getCode(), 12, ' ') + SPACE +
                            ABSUtil.rightPad(plpc.getSizeDefinition().getCode(), 9, ' ') + SPACE +
                            ABSUtil.rightPad(plpc.getFinishingMethod().getCode(), 10, ' ') + SPACE +
                            msgLines.get(0));
                  else
                    showMessage(proxyPL, logProcessing, ABSUtil.rightPad("", 47, ' ') + msgLines.get(0));
                  for ( i = 1; i < msgLines.size(); i++ ) {
                    showMessage(proxyPL, logProcessing, ABSUtil.rightPad("", 46, ' ') + SPACE + msgLines.get(i));
                  }

                  msgExists = true;
                }  
              }
              
              // Check whether the product group of the selected product is defined on customer:
              checkProductGroupNotDefinedResult = pdProductListPerCustomer.checkProductGroupNotDefinedForCopyPLPC(destinationCustomer, plpc);
              // In copy mode the destination must already have an active product group; a missing
              // or inactive group skips the row.
              if ( createOrCopy == PGPC_TYPE_COPY ) {
                // if product group is not defined on Destination Customer, skip this product and continue with the Next one:
                // null means the product group is not defined on customer,
                // 'N' means the product group is defined on customer but it is inactive
                
                if ( checkProductGroupNotDefinedResult == null ) {
                  // Skips the row because the destination lacks the product group.
                  isError = true;
                  totalNumberRowsSkipped++;
                  
                  // Show message:
                  msg = resCopyPLPC.getString("msgProductGroup") + SPACE + plpc.getProduct().getProductGroup().getCode() + SPACE + 
                           resCopyPLPC.getString("msgProductGroupNotDefined");
                  msgLines = ABSUtil.wrapText( msg, 32 );
                  if ( msgLines != null && msgLines.size() > 0 ) {
                    if ( !msgExists ) 
                      showMessage(proxyPL, logProcessing, 
                              ABSUtil.rightPad("", 12, ' ') + SPACE +
                              ABSUtil.rightPad(plpc.getProduct().getCode(), 12, ' ') + SPACE +
                              ABSUtil.rightPad(plpc.getSizeDefinition().getCode(), 9, ' ') + SPACE +
                              ABSUtil.rightPad(plpc.getFinishingMethod().getCode(), 10, ' ') + SPACE +
                              msgLines.get(0));
                    else
                      showMessage(proxyPL, logProcessing, ABSUtil.rightPad("", 47, ' ') + msgLines.get(0));
                    for ( i = 1; i < msgLines.size(); i++ ) {
                      showMessage(proxyPL, logProcessing, ABSUtil.rightPad("", 46, ' ') + SPACE + msgLines.get(i));
                    }
                    msgExists = true;
                  }
                }
                else if ( "N".equals(checkProductGroupNotDefinedResult) ) {
                  // An inactive product group also skips the row in copy mode.
                  isError = true;
                  totalNumberRowsSkipped++;
                  
                  // Show message:
                  msg = resCopyPLPC.getString("msgProductGroup") + SPACE + plpc.getProduct().getProductGroup().getCode() + SPACE + 
                           resCopyPLPC.getString("msgProductGroupInactive");
                  msgLines = ABSUtil.wrapText( msg, 32 );
                  if ( msgLines != null && msgLines.size() > 0 ) {
                    if ( !msgExists ) 
                      showMessage(proxyPL, logProcessing, 
                              ABSUtil.rightPad("", 12, ' ') + SPACE +
                              ABSUtil.rightPad(plpc.getProduct().getCode(), 12, ' ') + SPACE +
                              ABSUtil.rightPad(plpc.getSizeDefinition().getCode(), 9, ' ') + SPACE +
                              ABSUtil.rightPad(plpc.getFinishingMethod().getCode(), 10, ' ') + SPACE +
                              msgLines.get(0));
                    else
                      showMessage(proxyPL, logProcessing, ABSUtil.rightPad("", 47, ' ') + msgLines.get(0));
                    for ( i = 1; i < msgLines.size(); i++ ) {
                      showMessage(proxyPL, logProcessing, ABSUtil.rightPad("", 46, ' ') + SPACE + msgLines.get(i));
                    }
                    msgExists = true;
                  }
                }
              }
              else if ( createOrCopy == PGPC_TYPE_CREATE ) {
                // if product group is not defined on Destination Customer, check the product group activity:
                if ( checkProductGroupNotDefinedResult == null ) {
                  // If customers activities doesn't contain product group activity then show the message and skip this product here..
                  existRow = pdProductListPerCustomer.checkActivityNotDefinedForCopyPLPC(destinationCustomer, plpc);
                  // In create mode a missing product group is allowed only if the destination has
                  // the group's activity; a count below 1 skips the row.
                  if ( existRow < 1 ) {
                    isError = true;
                    totalNumberRowsSkipped++;

                    // Show message:
                    msg = resCopyPLPC.getString("msgActivity") + SPACE + plpc.getProduct().getProductGroup().getActivity().getCode() + SPACE + 
                             resCopyPLPC.getString("msgActivityNotDefined");
                    msgLines = ABSUtil.wrapText( msg, 32 );
                    if ( msgLines != null && msgLines.size() > 0 ) {
                      if ( !msgExists ) 
                        showMessage(proxyPL, logProcessing, 
                                ABSUtil.rightPad("", 12, ' ') + SPACE +
                                ABSUtil.rightPad(plpc.getProduct().getCode(), 12, ' ') + SPACE +
                                ABSUtil.rightPad(plpc.getSizeDefinition().getCode(), 9, ' ') + SPACE +
                                ABSUtil.rightPad(plpc.getFinishingMethod().getCode(), 10, ' ') + SPACE +
                                msgLines.get(0));
                      else
                        showMessage(proxyPL, logProcessing, ABSUtil.rightPad("", 47, ' ') + msgLines.get(0));
                      msgExists = true;
                      // The wrapped line count is read once here; continuation lines start from
                      // index 1.
                      noRows = msgLines.size();
                      for ( i = 1; i < noRows; i++ ) {
                        showMessage(proxyPL, logProcessing, ABSUtil.rightPad("", 46, ' ') + SPACE + msgLines.get(i));
                      }
                    }
                  }
                }
                else {
                  // product group is defined on customer, we don't have to create it again:
                  productGroupExist = true;
                }
              }
            }
            
            // if all ok, then copy selected PLPCs into Destination Customer with new data:
            if ( !isError &&  canCommit ) {
              // create missing customer activity and product group:
              if ( createOrCopy == PGPC_TYPE_CREATE ) {
                // productGroupExist is true whenever the group check returned any non-null value,
                // including "N", so in create mode an inactive group is not created again.
                boolean customerActivityExist = false;

                // check if customer has product group activity defined:
                existRow = pdProductListPerCustomer.checkCustomerActivityExistForCopyPLPC(destinationCustomer, plpc);
                // A positive count means the destination already has the activity of the product
                // group.
                if ( existRow > 0 ) customerActivityExist = true;
                // This line only reports the added activity; the creation itself happens at the
                // call below.
                if ( !customerActivityExist ) {
                  // Show message:
                  if ( !msgExists ) 
                    showMessage(proxyPL, logProcessing, 
                          ABSUtil.rightPad("", 12, ' ') + SPACE +
                          ABSUtil.rightPad(plpc.getProduct().getCode(), 12, ' ') + SPACE +
                          ABSUtil.rightPad(plpc.getSizeDefinition().getCode(), 9, ' ') + SPACE +
                          ABSUtil.rightPad(plpc.getFinishingMethod().getCode(), 10, ' ') + SPACE +
                          resCopyPLPC.getString("msgActivity") + SPACE + resCopyPLPC.getString("msgAdded"));
                  else
                    showMessage(proxyPL, logProcessing,  ABSUtil.rightPad("", 47, ' ') +
                          resCopyPLPC.getString("msgActivity") + SPACE + resCopyPLPC.getString("msgAdded"));
                  msgExists = true;
                }

                // Reports the product group being added when the group check found none.
                if ( !productGroupExist ) {
                  // Show message:
                  if ( !msgExists ) 
                    showMessage(proxyPL, logProcessing, 
                            ABSUtil.rightPad("", 12, ' ') + SPACE +
                            ABSUtil.rightPad(plpc.getProduct().getCode(), 12, ' ') + SPACE +
                            ABSUtil.rightPad(plpc.getSizeDefinition().getCode(), 9, ' ') + SPACE +
                            ABSUtil.rightPad(plpc.getFinishingMethod().getCode(), 10, ' ') + SPACE +
                            resCopyPLPC.getString("msgProductGroup") + SPACE + resCopyPLPC.getString("msgAdded"));
                  else
                    showMessage(proxyPL, logProcessing, ABSUtil.rightPad("", 47, ' ') + 
                            resCopyPLPC.getString("msgProductGroup") + SPACE + resCopyPLPC.getString("msgAdded"));
                  msgExists = true;
                }
                
                // One call creates whatever is missing, product group and customer activity,
                // before the row is inserted so the new row can refer to them.
                if ( !productGroupExist || !customerActivityExist ) {
                  // add customer product group and customer activity
                  pdProduct.createPgpcAndCustomerActivities( plpc.getProduct(), destinationCustomer );
                }
              } 
                
              //** if all ok, then copy selected PLPCs into Destination Customer with new data:
              ProductListPerCustomer newPLPC = (ProductListPerCustomer)plpc.copyPLPC(); 
              // The copy is moved to the destination customer and starts on that customer's active
              // date, not the source date.
              newPLPC.setCustomerID( destinationCustomer.getID() );
              newPLPC.setDateActive( destinationCustomer.getDateActive() );
              // The emblem template is never carried over to another customer.
              newPLPC.setEmblemTemplate( null );

              // IsCustomer related flag is cleared only if source PLPC is set to true, but
              // destination customer 'customer related' is 0; otherwise the source value is copied:
              
              if ( plpc.isCustomerRelated() && destinationCustomer.getCustomerRelated() == 0 ) {
                // The customer-related flag is cleared only when the source has it and the
                // destination's customer-related value is 0; otherwise the source value is copied.
                newPLPC.setCustomerRelated(false);
                
                // Show message:
                msg = resCopyPLPC.getString("msgProductNotAllowedIssued");
                msgLines = ABSUtil.wrapText( msg, 32 );
                if ( msgLines != null && msgLines.size() > 0 ) {
                  if ( !msgExists ) 
                    showMessage(proxyPL, logProcessing, 
                            ABSUtil.rightPad("", 12, ' ') + SPACE +
                            ABSUtil.rightPad(plpc.getProduct().getCode(), 12, ' ') + SPACE +
                            ABSUtil.rightPad(plpc.getSizeDefinition().getCode(), 9, ' ') + SPACE +
                            ABSUtil.rightPad(plpc.getFinishingMethod().getCode(), 10, ' ') + SPACE +
                            msgLines.get(0));
                  else
                    showMessage(proxyPL, logProcessing, ABSUtil.rightPad("", 47, ' ') + msgLines.get(0));
                  for ( i = 1; i < msgLines.size(); i++ ) {
                    showMessage(proxyPL, logProcessing, ABSUtil.rightPad("", 46, ' ') + SPACE + msgLines.get(i));
                  }
                  msgExists = true;
                }
              }
              else {
                newPLPC.setCustomerRelated( plpc.isCustomerRelated() );
              }
              
              // Automatic sales is not allowed on Destination Customer: unset it on the copied product.
              if ( plpc.isAutomaticSales() && !destinationCustomer.isAllowAutomaticSales() && plpc.getChargeWashesOnlyForCOG() != 4 ) {
                // A destination that does not allow automatic sales gets the row without automatic
                // sales, unless its charge value is 4, which is handled by the next branch.
                newPLPC.setAutomaticSales( false );

                // Show message:
                msg = resCopyPLPC.getString("msgProductNotAllowedSold");
                msgLines = ABSUtil.wrapText( msg, 32 );
                if ( msgLines != null && msgLines.size() > 0 ) {
                  if ( !msgExists ) 
                    showMessage(proxyPL, logProcessing, 
                            ABSUtil.rightPad("", 12, ' ') + SPACE +
                            ABSUtil.rightPad(plpc.getProduct().getCode(), 12, ' ') + SPACE +
                            ABSUtil.rightPad(plpc.getSizeDefinition().getCode(), 9, ' ') + SPACE +
                            ABSUtil.rightPad(plpc.getFinishingMethod().getCode(), 10, ' ') + SPACE +
                            msgLines.get(0));
                  else
                    showMessage(proxyPL, logProcessing, ABSUtil.rightPad("", 47, ' ') + msgLines.get(0));
                  for ( i = 1; i < msgLines.size(); i++ ) {
                    showMessage(proxyPL, logProcessing, ABSUtil.rightPad("", 46, ' ') + SPACE + msgLines.get(i));
                  }
                  msgExists = true;
                }
              }
              else if ( plpc.isAutomaticSales() && !destinationCustomer.isAllowAutomaticSales() && plpc.getChargeWashesOnlyForCOG() == 4 ) {
                // SKIP PRODUCTS THAT ARE SET TO AUTOMATIC SALES
                // Automatic sales, SALES CHARGE METHOD (CHARGE WASHES)
                isError = true;
                
                // Show message:
                msg = resCopyPLPC.getString("msgDestCustNotAllowedSales");
                // With charge value 4 the row cannot be copied without automatic sales, so it is
                // rejected.
                msgLines = ABSUtil.wrapText( msg, 32 );
                if ( msgLines != null && msgLines.size() > 0 ) {
                  if ( !msgExists ) 
                    showMessage(proxyPL, logProcessing, 
                            ABSUtil.rightPad("", 12, ' ') + SPACE +
                            ABSUtil.rightPad(plpc.getProduct().getCode(), 12, ' ') + SPACE +
                            ABSUtil.rightPad(plpc.getSizeDefinition().getCode(), 9, ' ') + SPACE +
                            ABSUtil.rightPad(plpc.getFinishingMethod().getCode(), 10, ' ') + SPACE +
                            msgLines.get(0));
                  else
                    showMessage(proxyPL, logProcessing, ABSUtil.rightPad("", 47, ' ') + msgLines.get(0));
                  for ( i = 1; i < msgLines.size(); i++ ) {
                    showMessage(proxyPL, logProcessing, ABSUtil.rightPad("", 46, ' ') + SPACE + msgLines.get(i));
                  }
                  msgExists = true;
                }
                // This skip runs only inside the canCommit block, so a test run neither reports
                // nor counts it, and its skip total can differ from a final run.
                totalNumberRowsSkipped++;
                // isError was just set, so this always leaves the row before insert and commit.
                if ( isError ) continue;
              }
              else {
                // No error: Copy Automatic Sales dependent on Destination customer setting 'AutomaticSales'
                newPLPC.setAutomaticSales( plpc.isAutomaticSales() );
              }

              // Soil count method is set to != 0 (soil counted) on the source product but Destination Customer
              // is not soil counted, then don't copy that option (set soil count method to 0).
              if ( plpc.getSoilCountMethod() != 0 && !destinationCustomer.isSoilCount() ) {
                // A destination without soil count gets soil count method 0; for example a source
                // method of 2 becomes 0.
                newPLPC.setSoilCountMethod( 0 );

                // Show message:
                msg = resCopyPLPC.getString("msgProductNotAllowedSoilcounted");
                msgLines = ABSUtil.wrapText( msg, 32 );
                if ( msgLines != null && msgLines.size() > 0 ) {
                  if ( !msgExists ) 
                    showMessage(proxyPL, logProcessing, 
                            ABSUtil.rightPad("", 12, ' ') + SPACE +
                            ABSUtil.rightPad(plpc.getProduct().getCode(), 12, ' ') + SPACE +
                            ABSUtil.rightPad(plpc.getSizeDefinition().getCode(), 9, ' ') + SPACE +
                            ABSUtil.rightPad(plpc.getFinishingMethod().getCode(), 10, ' ') + SPACE +
                            msgLines.get(0));
                  else
                    showMessage(proxyPL, logProcessing, ABSUtil.rightPad("", 47, ' ') + msgLines.get(0));
                  for ( i = 1; i < msgLines.size(); i++ ) {
                    showMessage(proxyPL, logProcessing, ABSUtil.rightPad("", 46, ' ') + SPACE + msgLines.get(i));
                  }
                  msgExists = true;
                }
              }
              else {
                // Soil count method is copied as it is when it is 0 or the destination counts
                // soil.
                newPLPC.setSoilCountMethod( plpc.getSoilCountMethod() );
              }

              // If the plant of the current business unit differs from the plant of the Destination customer's default BU,
              // then don't copy the sales person, show a message.
              if ( plpc.getSalesPerson() != null && session.getCurrentBusinessUnit().getPlant().getID() != destinationCustomer.getDefaultBU().getPlant().getID() ) {
                // The sales person is cleared when the session's plant ID differs from the plant
                // ID of the destination's default business unit, because it is not copied across
                // plants.
                newPLPC.setSalesPerson( null );

                // Show message:
                msg = resCopyPLPC.getString("msgCustomerBelongsDifferentPlant");
                msgLines = ABSUtil.wrapText( msg, 32 );
                if ( msgLines != null && msgLines.size() > 0 ) {
                  if ( !msgExists ) 
                    showMessage(proxyPL, logProcessing, 
                            ABSUtil.rightPad("", 12, ' ') + SPACE +
                            ABSUtil.rightPad(plpc.getProduct().getCode(), 12, ' ') + SPACE +
                            ABSUtil.rightPad(plpc.getSizeDefinition().getCode(), 9, ' ') + SPACE +
                            ABSUtil.rightPad(plpc.getFinishingMethod().getCode(), 10, ' ') + SPACE +
                            msgLines.get(0));
                  else
                    showMessage(proxyPL, logProcessing, ABSUtil.rightPad("", 47, ' ') + msgLines.get(0));
                  for ( i = 1; i < msgLines.size(); i++ ) {
                    showMessage(proxyPL, logProcessing, ABSUtil.rightPad("", 46, ' ') + SPACE + msgLines.get(i));
                  }
                  msgExists = true;
                }
              }
              else {
                newPLPC.setSalesPerson( plpc.getSalesPerson() );
              }

              // if copied DEE delivery scheme on destination customer is missing, then try to find another one with
              // the same delivery frequency for Destination customer:
              if ( plpc.getDeeDeliveryScheme() != null && !pdProductListPerCustomerAdditional.existsCustomerDeliveryScheme( destinationCustomer.getID(), plpc.getDeeDeliveryScheme().getID() ) ) {
                // The replacement is looked up by the destination's ID and the frequency of the
                // source scheme; a result of 0 or less leaves the scheme as copyPLPC set it, and
                // no remark is written.
                long deliverySchemeID = pdProductListPerCustomerAdditional.getDEEDeliverySchemeID( destinationCustomer.getID(), plpc.getDeeDeliveryScheme().getFrequency() );

                // if DEE delivery scheme found, then use it:
                if ( deliverySchemeID > 0 ) {
                  newPLPC.setDeeDeliveryScheme( new DeliveryScheme( deliverySchemeID ) );
                  // Loading the new scheme fills its code, which the remark below prints.
                  pdDeliveryScheme.loadInfo( newPLPC.getDeeDeliveryScheme() );
                  
                  // Show message:
                  msg = resCopyPLPC.getString("msgDeliveryScheme") + SPACE + plpc.getDeeDeliveryScheme().getCode() + SPACE + resCopyPLPC.getString("msgChangedTo") +
                        SPACE + newPLPC.getDeeDeliveryScheme().getCode();
                  if ( !msgExists ) 
                    showMessage(proxyPL, logProcessing, 
                            ABSUtil.rightPad("", 12, ' ') + SPACE +
                            ABSUtil.rightPad(plpc.getProduct().getCode(), 12, ' ') + SPACE +
                            ABSUtil.rightPad(plpc.getSizeDefinition().getCode(), 9, ' ') + SPACE +
                            ABSUtil.rightPad(plpc.getFinishingMethod().getCode(), 10, ' ') + SPACE +
                            msg);
                  else
                    showMessage(proxyPL, logProcessing, ABSUtil.rightPad("", 47, ' ') + msg);
                  msgExists = true;
                }
              }
              
              // budget usage and customer budget definition are not copied:
              newPLPC.setBudgetUsage( 0 );
              newPLPC.setCustomerBudegetDef( null );

              // execute insert statement here:
              pdProductListPerCustomer.create(newPLPC);
              
              // if system setting DELIVERY DAYS US is 'on', then create products delivery days:
              if ( deliveryDaysUS ) {
                // -1 is passed when the copy has no delivery scheme.
                pdProductListPerCustomerAdditional.createProductDeliveryDay(destinationCustomer.getID(), newPLPC.getID(), 
                                newPLPC.getDeeDeliveryScheme() != null ? newPLPC.getDeeDeliveryScheme().getID() : -1, 
                                newPLPC.getProduct().getTypeOfMerchandise());
              }
              
              // Copies the source customer's specific prices for this row onto the new row, using
              // the statement prepared before the loop and the destination's active date.
              if ( customerSpecificPrices ) {
                // create also customer specific prices (customer specific price list per customer):
                pdProductListPerCustomerAdditional.createCustomerSpecificPriceAndDiscount(plpc.getID(), newPLPC.getID(), 
                                newPLPC.getProduct().getID(), newPLPC.getSizeDefinition().getID(), fromCustomerID,
                                destinationCustomer.getID(), destinationCustomer.getDateActive());
              }
              
              // Commits each row on its own, so rows committed earlier stay stored if a later row
              // fails; the rollback in the catch undoes only uncommitted work.
              Transaction.commit();
              // Counts only rows that reached the commit.
              totalNumberRowsSuccessfullyCopied++;
            }
          }
        }
        
        // Summary:
        showMessage(proxyPL, logProcessing, ABSUtil.rightPad("", 75, '-'));
        // Summary counts are source rows and destination customers offered, not the product of the
        // two.
        showMessage(proxyPL, logProcessing,  resCopyPLPC.getString("msgNumberPLPCrows") + ": " + allPLPCforCopy.size());
        showMessage(proxyPL, logProcessing,  resCopyPLPC.getString("msgNumberOfCustomers") + ": " + allDestinationCustomer.size());
        // Successful plus skipped can be less than rows times customers: rows of customers
        // rejected for price lists, and every row in a test run, count in neither total.
        showMessage(proxyPL, logProcessing,  resCopyPLPC.getString("msgTotalNumberRowsSuccessfullyCopied") + ": " + totalNumberRowsSuccessfullyCopied);
        showMessage(proxyPL, logProcessing,  resCopyPLPC.getString("msgTotalNumberRowsSkipped") + ": " + totalNumberRowsSkipped);
      }
    }
    catch (Exception ex) {
      // Rolls back uncommitted work of the failing row, then passes the exception to
      // ExceptionHandlerServer.handle instead of throwing it here.
      Transaction.rollback();
      ExceptionHandlerServer.handle(ex);
    }
    finally {
      // Always called, even when the statement was never prepared because the lists were empty or
      // an error came first; its own exception is handled here so it does not mask the first one.
      try { pdProductListPerCustomerAdditional.closeStatementCustomerSpecificPriceAndDiscount(); } catch (Exception ex) { ExceptionHandlerServer.handle(ex); }
    }
  }
  
  /**
   * Sends each message to the progress listener and, when a log writer is given, also writes it to
   * the log.
   */
  protected void showMessage(ProxyCallbackProgressListener proxyPL, FileWriter fw, String message) {
    proxyPL.setMessage(message);
    // With no log writer the message goes only to the listener.
    if ( fw != null ) {
      try {
        addToLog(fw, message);
      }
      catch ( IOException ex ) {
        // A failed log write is only logged, so the copy continues and the listener still gets the
        // message.
        ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("Cannot_write_to"));
      }
    }
  }
  
  protected void addToLog(FileWriter fw, String message) throws IOException {  
    // Each call writes one line ending in carriage return and line feed; it does not flush, so the
    // caller owns flushing and closing the writer.
    fw.write(message + NEWLINE);
  }
  
}
