/*
 * Turns a customer's rental quantity adjustments for the given consumption points into work
 * orders: first mounting orders, then dismounting orders. Each pass starts a new work order
 * whenever the distribution point or desired mounting date differs from the previous adjustment,
 * and adds one work order line per adjustment. Every step is reported both to the progress
 * listener and to a time-stamped log file through showMessage, which is why the log writer and the
 * msg buffer are instance fields shared with the helpers. Settings read at the start decide the
 * mounting order status and whether stock is reserved. One commit follows both passes.
 */
package obvatia.bl.garment;

import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliverySchemeProcedures;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.RentalQuantityAdjustment;
import obvatia.bl.customer.StandardDelivery;
import obvatia.bl.delivery.RouteStop;
import obvatia.bl.delivery.Status;
import obvatia.bl.product.Product;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.dal.Transaction;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.customer.IPDRentalQuantityAdjustment;
import obvatia.dal.garment.IPDOrderPriority;
import obvatia.dal.garment.IPDReasonCode;
import obvatia.dal.garment.IPDStockRoom;
import obvatia.dal.garment.IPDStockRoomServicingBU;
import obvatia.dal.garment.IPDWorkOrder;
import obvatia.dal.garment.IPDWorkOrderLine;
import obvatia.dal.garment.ReserveProductSizeGradeOnStock;
import obvatia.dal.product.IPDProduct;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.util.ABSFolders;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.FileEncodingWriter;
import obvatia.util.HelperTools;
import obvatia.util.ProcessCancelledException;
import obvatia.util.ProxyCallbackProgressListener;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * This is a method object,pattern class
 * used to generate Mounting Order
 *
 */
@Service
@Scope("prototype")
public class GenerateMountingOrder implements MethodObject {

  /**
   * Message texts in the session locale, loaded by the constructor and used for every log and
   * listener line; it stays null if that load throws.
   */
  ABSResourceBundle res;
  /** The folder on the server name for housing the separate report logs*/
  public static final String LOG_DIRECTORY = "MOUNTINGORDERS";
  /**
   * Base of the log file name; createLogFile appends the empty name parts and the sdf time stamp.
   */
  private static final String PROCESSING_FILE_NAME = "MountingOrders";
  private static final String SP = " ";
  /**
   * Each log line ends in CRLF whatever the server platform, because addToLog appends this after
   * every message.
   */
  private static final String NEWLINE = "\r\n";
  private static final String TAB = "\t";
  private static final String COLUMN = ":";
  private static final String COMMA = ",";
  /**
   * Pattern for the log file time stamp, giving a name part such as 20XXMMDD_14h05 for a run at
   * 14:05; the quoted underscore and h are literal characters.
   */
  private final static SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd'_'HH'h'mm");
  /**
   * Formats the run start time shown in the log header as day/month/year hours:minutes.
   */
  private final static SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy HH:mm");
  /**
   * Opened at the start of generateMountingOrder and closed and set to null in its finally block,
   * so it is only valid during one run.
   */
  private FileWriter logProcessing = null;
  /**
   * Reused buffer for each line handed to showMessage.
   */
  String msg = null;
  /**
   * Field initializers run before the constructor body, so the constructor can already use the
   * session for the locale and plant lookups.
   */
  Session session = AppServer.getCurrentSession();
  /**
   * Creates work orders, reloads them after creation and stores them again once a route stop is
   * attached.
   */
  IPDWorkOrder pdWorkOrder;
  IPDWorkOrderLine pdWorkOrderLine;
  /**
   * Supplies the mounting or dismounting adjustments for the consumption points and links each
   * processed adjustment to its work order.
   */
  IPDRentalQuantityAdjustment pdRentalQuantityAdjustment;
  IPDReasonCode pdReasonCode;
  IPDProduct pdProduct;
  IPDCustomer pdCustomer;
  IPDStockRoom pdStockRoom;
  IPDStockRoomServicingBU pdStockRoomServicingBU;
  /**
   * Used by createWol to decide the code-uniquely flag of a new line.
   */
  IPDProductListPerCustomer pdPlpc;
  /**
   * Supplies the default work order priority used by both passes.
   */
  IPDOrderPriority pdOrderPriority;
  /**
   * When true, createWol looks up two sales employees per line; it is false unless the
   * constructor's module check succeeds.
   */
  boolean isZipSalesEmployee = false;

  /**
   * <p>Constructor of GenerateMountingOrder</p>
   * 
   */
  public GenerateMountingOrder() {
    // Any failure here is only logged, so the bean is still built; res and isZipSalesEmployee then
    // keep their initial values.
    try {
      res = ABSResourceBundle.getBundle("ServerMessages_Res", session.getLocale());
      // The module check is keyed by the plant code of the session's current business unit.
      isZipSalesEmployee = AppServer.getInstance().hasModule(session.getCurrentBusinessUnit().getPlant().getCode(), "ZIPSALESEMPLOYEE");
    } catch (Exception ex) {
      ExceptionHandlerServer.handleWithLogOnly(ex, "");
    }
  }

  /**
   * Methode to create mounting and dismounting orders, given
   * a collection of Consumption Point objects and a Customer
   * @param proxyPL ProxyCallbackProgressListener
   * @param consumptionPoints ArrayList
   * @param cust Customer
   * @throws Exception
   */
  public void generateMountingOrder(ProxyCallbackProgressListener proxyPL, ArrayList<StandardDelivery> consumptionPoints, Customer cust) throws Exception {
    // Empty, so the log file name gets two empty parts, e.g. MountingOrders___<stamp>.log.
    String logname = "";
    // The log is opened before the try block, so a failure to create it throws straight to the
    // caller without startProcess, endProcess or the finally block running.
    logProcessing = new FileEncodingWriter(createLogFile(PROCESSING_FILE_NAME, logname, ""));
    // A value of 1 gives mounting orders status 10 and enables stock reservation; any other value,
    // including the 0 left when the setting lookup fails, gives status 05.
    int mountingOrderReservation = 0;
    String reasoncodeMount = "";
    String reasoncodeDisMount = "";
    // These record whether each pass found at least one adjustment, for the no-records message at
    // the end.
    boolean recordMExists = false;
    boolean recordDExists = false;
    DeliverySchemeProcedures deliverySchemesProcedures = Main.getBean(DeliverySchemeProcedures.class);
    try {
      proxyPL.startProcess();
      try {
        // All three settings come from the current plant; a failure in any of them is only logged
        // and later ones are then not read, so the defaults above stay.
        mountingOrderReservation = AppServer.getInstance().getIntSettingValue(session.getCurrentBusinessUnit().getPlant(), "MOUNTINGORDERRESERVATION");
        reasoncodeMount = AppServer.getInstance().getStringSettingValue(session.getCurrentBusinessUnit().getPlant(), "REASONCODEFORMOUNTING");
        reasoncodeDisMount = AppServer.getInstance().getStringSettingValue(session.getCurrentBusinessUnit().getPlant(), "REASONCODEFORDISMOUNTING");
      } catch (Exception e) {
        ExceptionHandlerServer.handleWithLogOnly(e, "");
      }
      pdCustomer.loadInfo(cust);
      long statusIDM = 0;
      String statusCodeM = "";
      // Dismounting orders always get status code 10 of the MO status set.
      long statusIDD = AppServer.getInstance().getStatusID("MO", "10", session.getLocale());
      String statusCodeD = "10";
      // Example: with the setting at 1 both passes use the status ID of code 10; with 0 mounting
      // orders use code 05 while dismounting orders keep 10.
      if (mountingOrderReservation == 1) {
        statusIDM = statusIDD;
        statusCodeM = statusCodeD;
      } else {
        statusIDM = AppServer.getInstance().getStatusID("MO", "05", session.getLocale());
        statusCodeM = "05";
      }
      msg = res.getString("msgGenerateMountingOrder");
      showMessage(proxyPL, logProcessing, msg, false);

      addNewLineToLog(logProcessing);
      msg = res.getString("msgSPDateTime") + "" + TAB + "" + COLUMN + "" + SP + "" + sdf2.format(Calendar.getInstance().getTime());
      showMessage(proxyPL, logProcessing, msg, false);
      msg = res.getString(" proxyPL_Message1") + "" + TAB + "" + COLUMN + "" + SP + "" + session.getSysUserProfile().getFullName();
      showMessage(proxyPL, logProcessing, msg, false);

      addNewLineToLog(logProcessing);
      msg = res.getString("msgCustomer") + "" + TAB + "" + COLUMN + "" + SP + "" + cust.getNumber() + "" + TAB + "" + SP + "" + cust.getName();
      showMessage(proxyPL, logProcessing, msg, false);

      // Without an ordering stockroom on the customer, the first stockroom servicing the
      // customer's default business unit is taken; if that list is empty stockR stays null.
      StockRoom stockR = cust.getOrderingStockRoom();
      if (stockR == null) {
        ArrayList allSRServicingBU = pdStockRoomServicingBU.loadAll(cust.getDefaultBU().getID(), true);
        if (allSRServicingBU != null && allSRServicingBU.size() > 0) {
          // The cast works because a servicing stockroom is assigned to a StockRoom variable.
          stockR = (StockRoomServicingBU) allSRServicingBU.get(0);
        }
      }

      pdStockRoom.loadInfo(stockR);
      msg = res.getString("msgStockroom") + "" + TAB + "" + COLUMN + "" + SP + "" + stockR.getCode() + "" + TAB + "" + SP + "" + stockR.getName() + "" + TAB + "" +
              SP;
      showMessage(proxyPL, logProcessing, msg, false);
      addNewLineToLog(logProcessing);
      msg = res.getString("msgConsPoints");
      showMessage(proxyPL, logProcessing, msg, false);
      msg = "";
      // Builds the consumption point list, e.g. points 12, 15 and 20 give 12,15,20, and the next
      // line strips that trailing comma.
      for (int i = 0; i < consumptionPoints.size(); i++) {
        msg = msg + ((StandardDelivery) consumptionPoints.get(i)).getDistributionPoint().getDistributionPointNumber() + ",";
      }
      // Needs at least one consumption point: for an empty list msg is empty and substring(0, -1)
      // throws, ending the run in the generic handler.
      msg = msg.substring(0, msg.length() - 1);
      showMessage(proxyPL, logProcessing, msg, false);

      addNewLineToLog(logProcessing);
      // Carried across iterations: lines are added only while the work order of the current group
      // was created without error.
      boolean succesCreate = true;
      // Line number within the current work order, shown in the result column; it restarts at 1
      // for every new work order.
      int nwol = 1;
      ReasonCode rcMounting = null;
      ReasonCode rcDisMounting = null;
      // prevDate and prevDp hold the key of the current group; a different distribution point ID
      // or desired date starts a new work order.
      java.util.Date prevDate = null;
      DistributionPoint prevDp = null;
      WorkOrder wo = null;
      WorkOrderLine wol = null;
      rcMounting = pdReasonCode.getReasonCodeForCode(reasoncodeMount);
      // One default work order priority is fetched once and given to every mounting and
      // dismounting order.
      OrderPriority orderPriority = pdOrderPriority.getDefaultPriority(OrderPriority.OrderType.WORKORDER, false);
      // Without the mounting reason code the whole mounting pass is skipped, but the dismounting
      // pass below still runs.
      if (rcMounting == null) {
        msg = res.getString("msgNoReasoncodeMount");
        showMessage(proxyPL, logProcessing, msg, true);
      } else {
        msg = res.getString("msgCreateMountingOrders");
        showMessage(proxyPL, logProcessing, msg, false);
        addNewLineToLog(logProcessing);
        // True asks for the mounting adjustments; the dismounting pass passes false for the same
        // consumption points.
        ArrayList rqaL = pdRentalQuantityAdjustment.getRQAForMountDismountOrder(consumptionPoints, true);
        Iterator it = rqaL.iterator();
        // The progress bar is sized per pass, so it is set again for the dismounting pass.
        if (rqaL.size() > 0) {
          proxyPL.setNoOfUnitsBar(rqaL.size());
        }

        // The reservation helper is initialized for the plant once and reused for every mounting
        // line.
        ReserveProductSizeGradeOnStock reserveProduct = Main.getBean(ReserveProductSizeGradeOnStock.class);
        reserveProduct.initialize(session.getCurrentBusinessUnit().getPlant());
        // The first adjustment is handled apart to seed prevDate and prevDp; the loop below then
        // compares each later adjustment with them.
        if (it.hasNext()) {
          proxyPL.incrementBar();
          recordMExists = true;
          RentalQuantityAdjustment rqa = (RentalQuantityAdjustment) it.next();
          prevDate = rqa.getDesiredMountingDate();
          prevDp = rqa.getProductListPerDistributionPoint().getDistributionPoint();
          // True gives the order origin 10, the mounting origin.
          wo = createWorkOrder(rqa, cust, rcMounting, statusIDM, stockR, true, orderPriority.getID());
          // A failure in create or loadInfo is reported as an error and marks this group failed,
          // which also skips its first line.
          try {
            pdWorkOrder.create(wo);
            pdWorkOrder.loadInfo(wo);
            succesCreate = true;
          } catch (Exception e) {
            msg = res.getString("msgErrorWo") + "" + TAB + "" + COLUMN + "" + SP + "" + prevDp.getDistributionPointNumber() + "" + TAB + "" + COLUMN + "" + SP + "" +
                    e.getMessage();
            showMessage(proxyPL, logProcessing, msg, true);
            succesCreate = false;
          }
          if (succesCreate) {
            // Only the in-memory status code is set, to match the status ID given to
            // createWorkOrder.
            wo.getStatus().setCode(statusCodeM);
            msg = res.getString("msgCustomer") + "" + TAB + "" + COLUMN + "" + SP + "" + cust.getNumber() + "" + TAB + "" + SP + "" + cust.getName() + "" + TAB +
                    "" + SP;
            showMessage(proxyPL, logProcessing, msg, false);
            msg = res.getString("Department") + "" + TAB + "" + COLUMN + "" + SP + "" + prevDp.getDepartment().getNumber() + "" + TAB + "" + SP + "" +
                    prevDp.getDepartment().getDescription() + "" +
                    TAB + "" +
                    SP;
            showMessage(proxyPL, logProcessing, msg, false);
            msg = res.getString("Consumption_Point") + "" + TAB + "" + COLUMN + "" + SP + "" + prevDp.getDistributionPointNumber() + "" + TAB + "" + SP + "" +
                    prevDp.getDescription() + "" +
                    TAB + "" +
                    SP;
            showMessage(proxyPL, logProcessing, msg, false);
            msg = res.getString("msgMountingOrderNumber") + "" + TAB + "" + COLUMN + "" + SP + "" + wo.getWorkOrderNumber() + "" + TAB + "" + SP + "";
            showMessage(proxyPL, logProcessing, msg, false);
            msg = res.getString("msgDesiredMountingDate") + "" + TAB + "" + COLUMN + "" + SP + "" + wo.getExpectedMountingDate().toString() + "" + TAB + "" + SP +
                    "";
            showMessage(proxyPL, logProcessing, msg, false);
            // The route stop is looked up for the expected mounting date, the customer and the
            // delivery point of the adjustment's distribution point; when found, the order is
            // stored again with its route and stop.
            RouteStop rst = deliverySchemesProcedures.getRouteStopForCustomer(wo.getExpectedMountingDate(), cust.getID(), rqa.getProductListPerDistributionPoint().getDistributionPoint().getDeliveryPoint().getID());
            if (rst != null) {
              wo.setRouteStop(rst);
              wo.setRoute(rst.getRoute());
              pdWorkOrder.store(wo);
              msg = res.getString("msgMountingOrderRoute") + "" + TAB + "" + COLUMN + "" + SP + "" +
                      rst.getRoute().getRouteNumber() + "" + TAB + "" + SP + "" + COMMA + "" + res.getString("Stop")
                      + "" + TAB + "" + SP + "" + rst.getStopNumber() + "" + TAB + "" + SP + "";
              showMessage(proxyPL, logProcessing, msg, false);
              addNewLineToLog(logProcessing);
            } else {
              msg = res.getString("msgMountingOrderNoRoute") + "" + TAB + "" + SP + "";
              showMessage(proxyPL, logProcessing, msg, false);
              addNewLineToLog(logProcessing);
            }
            addNewLineToLog(logProcessing);
            // Header column widths 15, 15, 6, 8 and 20 match the padding of the result rows
            // written for each line.
            msg = ABSUtil.rightPad(res.getString("msgSPProduct"), 15, ' ')
                    + " " + ABSUtil.rightPad(res.getString("Size1"), 15, ' ')
                    + " " + ABSUtil.rightPad(res.getString("msgGrade"), 6, ' ')
                    + " " + ABSUtil.rightPad(res.getString("msgCustomer"), 8, ' ')
                    + " " + ABSUtil.rightPad(res.getString("msgResult"), 20, ' ');
            showMessage(proxyPL, logProcessing, msg, false);

            msg = "   " + TAB + ABSUtil.LeftPad(res.getString("msgOwned"), 36, ' ');
            showMessage(proxyPL, logProcessing, msg, false);

            addNewLineToLog(logProcessing);
            // Line creation, reservation and logging for the first adjustment; later adjustments
            // of the same group are handled in the loop.
            wol = createWol(cust.getID(), wo, rqa);
            Product prod = rqa.getProductListPerDistributionPoint().getProduct();

            pdProduct.load(prod);
            try {
              pdWorkOrderLine.create(wol);

              // Stock is reserved only when the setting is 1, the product records passive stock
              // and its deliver-from flag on the pick list is 1; the dismounting pass never
              // reserves.
              if (mountingOrderReservation == 1 &&
                      prod.isRecordPassiveStock() &&
                      prod.getDeliverFromOnPickListRSCMO() == 1) {
                reserveProduct.makeWorkOrderLineReservation(wol, wo);
              }

              // The fourth column is always N, since createWorkOrder marks every order as not
              // customer owned.
              msg = ABSUtil.rightPad(prod.getCode(), 15, ' ')
                      + " " + ABSUtil.rightPad(rqa.getProductListPerDistributionPoint().getSizeDefinition().getCode(), 15, ' ')
                      + " " + ABSUtil.rightPad(rqa.getQualityGrade().getCode(), 6, ' ')
                      + " " + ABSUtil.rightPad("N", 8, ' ')
                      + " " + ABSUtil.rightPad(res.getString("msgResult1") + " " + nwol, 20, ' ');
              nwol++;
              showMessage(proxyPL, logProcessing, msg, false);
            } catch (Exception e) {
              msg = ABSUtil.rightPad(prod.getCode(), 15, ' ')
                      + " " + ABSUtil.rightPad(rqa.getProductListPerDistributionPoint().getSizeDefinition().getCode(), 15, ' ')
                      + " " + ABSUtil.rightPad(rqa.getQualityGrade().getCode(), 6, ' ')
                      + " " + ABSUtil.rightPad("N", 8, ' ')
                      + " " + ABSUtil.rightPad(res.getString("msgResult2") + " " + nwol + " " + e.getMessage(), 20, ' ');
              nwol++;
              showMessage(proxyPL, logProcessing, msg, false);
            }

            // Runs whether or not the line was created, linking the adjustment to the work order.
            pdRentalQuantityAdjustment.updateMountingOrder(rqa.getID(), wo.getID());
          }
        }
        // Grouping only compares with the previous adjustment, so it depends on the order of the
        // list. Example: (A, day 1), (A, day 1), (A, day 2), (B, day 2) give three work orders,
        // the first with two lines.
        while (it.hasNext()) {
          proxyPL.incrementBar();
          RentalQuantityAdjustment rqa = (RentalQuantityAdjustment) it.next();
          // The mounting pass compares dates with ABSUtil.compareSQLDates, while the dismounting
          // pass uses Date.compareTo.
          if (prevDp.getID() != rqa.getProductListPerDistributionPoint().getDistributionPoint().getID() ||
                  ABSUtil.compareSQLDates(prevDate, rqa.getDesiredMountingDate()) != 0) {
            prevDate = rqa.getDesiredMountingDate();
            prevDp = rqa.getProductListPerDistributionPoint().getDistributionPoint();
            wo = createWorkOrder(rqa, cust, rcMounting, statusIDM, stockR, true, orderPriority.getID());
            nwol = 1;
            try {
              pdWorkOrder.create(wo);
              pdWorkOrder.loadInfo(wo);
              succesCreate = true;
            } catch (Exception e) {
              // On failure succesCreate becomes false, and every following adjustment of this
              // group is skipped until the key changes and a new order is tried.
              msg = res.getString("msgErrorWo") + "" + TAB + "" + COLUMN + "" + SP + "" + prevDp.getDistributionPointNumber() + "" + TAB + "" + SP + "" + e.getMessage();
              showMessage(proxyPL, logProcessing, msg, true);
              succesCreate = false;
            }
            if (succesCreate) {
              wo.getStatus().setCode(statusCodeM);
              // A blank line separates this order's block from the previous order's lines in the
              // log.
              addNewLineToLog(logProcessing);
              msg = res.getString("msgCustomer") + "" + TAB + "" + COLUMN + "" + SP + ""  + cust.getNumber() + "" + TAB + "" + SP + "" +  cust.getName() + ""  + TAB + "" + SP;
              showMessage(proxyPL, logProcessing, msg, false);
              msg = res.getString("Department") + "" + TAB + "" + COLUMN + "" + SP + "" + prevDp.getDepartment().getNumber() + "" + TAB + "" + SP + "" +
                      prevDp.getDepartment().getDescription() + "" +
                      TAB + "" +
                      SP;
              showMessage(proxyPL, logProcessing, msg, false);
              msg = res.getString("Consumption_Point") + "" + TAB + "" + COLUMN + "" + SP  + prevDp.getDistributionPointNumber() + "" + TAB + "" + SP + ""  +
                      prevDp.getDescription() + ""  +
                      TAB + "" +
                      SP;
              showMessage(proxyPL, logProcessing, msg, false);
              msg = res.getString("msgMountingOrderNumber") + "" + TAB + "" + COLUMN + "" + SP + "" + wo.getWorkOrderNumber() + "" + TAB + "" + SP + "";
              showMessage(proxyPL, logProcessing, msg, false);
              msg = res.getString("msgDesiredMountingDate") + "" + TAB + "" + COLUMN + "" + SP + "" + wo.getExpectedMountingDate().toString() + "" + TAB + "" + SP +
                      "";
              showMessage(proxyPL, logProcessing, msg, false);
              RouteStop rst = deliverySchemesProcedures.getRouteStopForCustomer(wo.getExpectedMountingDate(), cust.getID(), rqa.getProductListPerDistributionPoint().getDistributionPoint().getDeliveryPoint().getID());
              if (rst != null) {
                wo.setRouteStop(rst);
                wo.setRoute(rst.getRoute());
                pdWorkOrder.store(wo);
                msg = res.getString("msgMountingOrderRoute") + "" + TAB + "" + COLUMN + "" + SP + "" +
                        rst.getRoute().getRouteNumber() + "" + TAB + "" + SP + "" + COMMA + "" + res.getString("Stop") + ""
                        + TAB + "" + COLUMN + "" + SP + "" + rst.getStopNumber() + "" + TAB + "" + SP + "";
                showMessage(proxyPL, logProcessing, msg, false);
                addNewLineToLog(logProcessing);
              } else {
                msg = res.getString("msgMountingOrderNoRoute") + "" + TAB + "" + SP + "";
                showMessage(proxyPL, logProcessing, msg, false);
                addNewLineToLog(logProcessing);
              }
              addNewLineToLog(logProcessing);
              msg = ABSUtil.rightPad(res.getString("msgSPProduct"), 15, ' ')
                      + " " + ABSUtil.rightPad(res.getString("Size1"), 15, ' ')
                      + " " + ABSUtil.rightPad(res.getString("msgGrade"), 6, ' ')
                      + " " + ABSUtil.rightPad(res.getString("msgCustomer"), 8, ' ')
                      + " " + ABSUtil.rightPad(res.getString("msgResult"), 20, ' ');
              showMessage(proxyPL, logProcessing, msg, false);
              msg = "   " + TAB + ABSUtil.LeftPad(res.getString("msgOwned"), 36, ' ');
              showMessage(proxyPL, logProcessing, msg, false);
              addNewLineToLog(logProcessing);
            }
          }
          // Covers both an adjustment that just opened a new order and one added to the current
          // order; nwol continues within the group.
          if (succesCreate) {
            wol = createWol(cust.getID(), wo, rqa);
            Product prod = rqa.getProductListPerDistributionPoint().getProduct();

            pdProduct.load(prod);
            try {
              pdWorkOrderLine.create(wol);

              if (mountingOrderReservation == 1 &&
                      prod.isRecordPassiveStock() &&
                      prod.getDeliverFromOnPickListRSCMO() == 1) {
                reserveProduct.makeWorkOrderLineReservation(wol, wo);
              }

              msg = ABSUtil.rightPad(prod.getCode(), 15, ' ')
                      + " " + ABSUtil.rightPad(rqa.getProductListPerDistributionPoint().getSizeDefinition().getCode(), 15, ' ')
                      + " " + ABSUtil.rightPad(rqa.getQualityGrade().getCode(), 6, ' ')
                      + " " + ABSUtil.rightPad("N", 8, ' ')
                      + " " + ABSUtil.rightPad(res.getString("msgResult1") + " " + nwol, 20, ' ');
              nwol++;
              showMessage(proxyPL, logProcessing, msg, false);
            } catch (Exception e) {
              // The error row in this loop uses tab-separated 20-wide columns instead of the
              // header widths.
              msg = ABSUtil.rightPad(prod.getCode(), 20, ' ')
                      + TAB + ABSUtil.rightPad(rqa.getProductListPerDistributionPoint().getSizeDefinition().getCode(), 20, ' ')
                      + TAB + ABSUtil.rightPad(rqa.getQualityGrade().getCode(), 20, ' ')
                      + TAB + ABSUtil.rightPad("N", 20, ' ')
                      + TAB + ABSUtil.rightPad(res.getString("msgResult2") + " " + nwol + " " + e.getMessage(), 20, ' ');
              nwol++;
              showMessage(proxyPL, logProcessing, msg, false);
            }

            // The adjustment is linked even when the line creation above failed, as long as its
            // work order exists.
            pdRentalQuantityAdjustment.updateMountingOrder(rqa.getID(), wo.getID());
          }
        }
      }
      // The dismounting pass runs whether or not the mounting pass ran or succeeded.
      rcDisMounting = pdReasonCode.getReasonCodeForCode(reasoncodeDisMount);
      if (rcDisMounting == null) {
        msg = res.getString("msgNoReasoncodeDismount");
        showMessage(proxyPL, logProcessing, msg, true);
      } else {
        addNewLineToLog(logProcessing);
        msg = res.getString("msgCreateDismountingOrders");
        showMessage(proxyPL, logProcessing, msg, false);
        addNewLineToLog(logProcessing);
        // False selects the dismounting adjustments; grouping, logging and linking follow the
        // mounting pass, without stock reservation.
        ArrayList rqaLd = pdRentalQuantityAdjustment.getRQAForMountDismountOrder(consumptionPoints, false);
        Iterator itd = rqaLd.iterator();
        // The line counter restarts for the first dismounting order.
        nwol = 1;
        if (rqaLd.size() > 0) {
          proxyPL.setNoOfUnitsBar(rqaLd.size());
        }
        if (itd.hasNext()) {
          proxyPL.incrementBar();
          recordDExists = true;
          RentalQuantityAdjustment rqa = (RentalQuantityAdjustment) itd.next();
          prevDate = rqa.getDesiredMountingDate();
          prevDp = rqa.getProductListPerDistributionPoint().getDistributionPoint();
          // False gives origin 11, the dismounting origin, and every dismounting order gets the
          // status ID of code 10.
          wo = createWorkOrder(rqa, cust, rcDisMounting, statusIDD, stockR, false, orderPriority.getID());
          try {
            pdWorkOrder.create(wo);
            pdWorkOrder.loadInfo(wo);
            succesCreate = true;
          } catch (Exception e) {
            msg = res.getString("msgErrorDisWo") + "" + TAB + "" + COLUMN + "" + SP + "" + prevDp.getDistributionPointNumber() + "" + TAB + "" + SP + "" +
                    e.getMessage();
            showMessage(proxyPL, logProcessing, msg, true);
            succesCreate = false;
          }
          // For the first dismounting order the details are logged and its line made only when the
          // work order has a positive ID, rather than by checking succesCreate.
          if (wo.getID() > 0) {
            wo.getStatus().setCode(statusCodeD);
            msg = res.getString("msgCustomer") + "" + TAB + "" + COLUMN + "" + SP + "" +
                    cust.getNumber() + "" + TAB + "" + SP + "" + cust.getName() + "" +
                    TAB + "" + SP;
            showMessage(proxyPL, logProcessing, msg, false);
            msg = res.getString("Department") + "" + TAB + "" + COLUMN + "" + SP + "" +
                    prevDp.getDepartment().getNumber() + "" + TAB + "" + SP + "" +
                    prevDp.getDepartment().getDescription() +
                    TAB + "" + SP;
            showMessage(proxyPL, logProcessing, msg, false);
            msg = res.getString("Consumption_Point") + "" + TAB + "" + COLUMN + "" + SP + "" +
                    prevDp.getDistributionPointNumber() + "" + TAB + "" + SP + "" + prevDp.getDescription() + ""
                    + TAB + "" + SP;
            showMessage(proxyPL, logProcessing, msg, false);
            msg = res.getString("msgDismountingOrderNumber") + "" + TAB + "" + COLUMN + "" + SP + "" +
                    wo.getWorkOrderNumber() + "" + TAB + "" + SP + "";
            showMessage(proxyPL, logProcessing, msg, false);
            msg = res.getString("msgDesiredDismountingDate") + "" + TAB + "" + COLUMN + "" + SP + "" +
                    wo.getExpectedMountingDate().toString() + "" + TAB + "" + SP + "";
            showMessage(proxyPL, logProcessing, msg, false);
            RouteStop rst = deliverySchemesProcedures.getRouteStopForCustomer(wo.getExpectedMountingDate(),
                    cust.getID(), rqa.getProductListPerDistributionPoint().getDistributionPoint().getDeliveryPoint().getID());
            if (rst != null) {
              wo.setRouteStop(rst);
              wo.setRoute(rst.getRoute());
              pdWorkOrder.store(wo);
              msg = res.getString("msgDismountingOrderRoute") + "" + TAB + "" + COLUMN + "" + SP + "" +
                      rst.getRoute().getRouteNumber() + "" + TAB + "" + SP + "" + COMMA + "" + res.getString(
                              "Stop") + "" +
                      TAB + "" + COLUMN + "" + SP + "" + rst.getStopNumber() + "" + TAB + "" +
                      SP + "";
              showMessage(proxyPL, logProcessing, msg, false);
              addNewLineToLog(logProcessing);
            } else {
              msg = res.getString("msgDismountingOrderNoRoute") + "" + TAB + "" + SP + "";
              showMessage(proxyPL, logProcessing, msg, false);
              addNewLineToLog(logProcessing);
            }
            msg = ABSUtil.rightPad(res.getString("msgSPProduct"), 15, ' ')
                    + " " + ABSUtil.rightPad(res.getString("Size1"), 15, ' ')
                    + " " + ABSUtil.rightPad(res.getString("msgGrade"), 6, ' ')
                    + " " + ABSUtil.rightPad(res.getString("msgCustomer"), 8, ' ')
                    + " " + ABSUtil.rightPad(res.getString("msgResult"), 20, ' ');
            showMessage(proxyPL, logProcessing, msg, false);
            msg = "   " + TAB + ABSUtil.LeftPad(res.getString("msgOwned"), 36,
                    ' ');
            showMessage(proxyPL, logProcessing, msg, false);
            addNewLineToLog(logProcessing);
            wol = createWol(cust.getID(), wo, rqa);
            Product prod = rqa.getProductListPerDistributionPoint().getProduct();

            pdProduct.load(prod);
            try {
              pdWorkOrderLine.create(wol);
              msg = ABSUtil.rightPad(prod.getCode(), 15, ' ')
                      + " " + ABSUtil.rightPad(rqa.getProductListPerDistributionPoint().getSizeDefinition().getCode(), 15, ' ')
                      + " " + ABSUtil.rightPad(rqa.getQualityGrade().getCode(), 6, ' ')
                      + " " + ABSUtil.rightPad("N", 8, ' ')
                      + " " + ABSUtil.rightPad(res.getString("msgResult1") + " " + nwol, 20, ' ');
              nwol++;
              showMessage(proxyPL, logProcessing, msg, false);
            } catch (Exception e) {
              msg = ABSUtil.rightPad(prod.getCode(), 15, ' ')
                      + " " + ABSUtil.rightPad(rqa.getProductListPerDistributionPoint().getSizeDefinition().getCode(), 15, ' ')
                      + " " + ABSUtil.rightPad(rqa.getQualityGrade().getCode(), 6, ' ')
                      + " " + ABSUtil.rightPad("N", 8, ' ')
                      + " " + ABSUtil.rightPad(res.getString("msgResult2") + " " + nwol + " " + e.getMessage(), 20, ' ');
              nwol++;
              showMessage(proxyPL, logProcessing, msg, false);
            }
            pdRentalQuantityAdjustment.updateMountingOrder(rqa.getID(), wo.getID());
          }
        }
        while (itd.hasNext()) {
          proxyPL.incrementBar();
          RentalQuantityAdjustment rqa = (RentalQuantityAdjustment) itd.next();
          // Same grouping key as the mounting loop: a change of distribution point ID or desired
          // date starts a new dismounting order with nwol back at 1.
          if (prevDp.getID() != rqa.getProductListPerDistributionPoint().getDistributionPoint().getID() ||
                  prevDate.compareTo(rqa.getDesiredMountingDate()) != 0) {
            prevDate = rqa.getDesiredMountingDate();
            prevDp = rqa.getProductListPerDistributionPoint().getDistributionPoint();
            wo = createWorkOrder(rqa, cust, rcDisMounting, statusIDD, stockR, false, orderPriority.getID());
            nwol = 1;
            try {
              pdWorkOrder.create(wo);
              pdWorkOrder.loadInfo(wo);
              succesCreate = true;
            } catch (Exception e) {
              msg = res.getString("msgErrorDisWo") + "" + TAB + "" + COLUMN + "" + SP + "" +
                      prevDp.getDistributionPointNumber() + TAB + "" + SP + "" + e.getMessage();
              showMessage(proxyPL, logProcessing, msg, true);
              succesCreate = false;
            }
            // A failed creation leaves succesCreate false, so the group's adjustments below are
            // neither turned into lines nor linked.
            if (succesCreate) {
              wo.getStatus().setCode(statusCodeD);
              addNewLineToLog(logProcessing);
              msg = res.getString("msgCustomer") + "" + TAB + "" + COLUMN + "" + SP + "" +
                      cust.getNumber() + "" + TAB + "" + SP + "" + cust.getName() + "" +
                      TAB + "" + SP;
              showMessage(proxyPL, logProcessing, msg, false);
              msg = res.getString("Department") + "" + TAB + "" + COLUMN + "" + SP + "" +
                      prevDp.getDepartment().getNumber() + "" + TAB + "" + SP + "" +
                      prevDp.getDepartment().getDescription() +
                      TAB + "" + SP;
              showMessage(proxyPL, logProcessing, msg, false);
              msg = res.getString("Consumption_Point") + "" + TAB + "" + COLUMN + "" + SP + "" +
                      prevDp.getDistributionPointNumber() + "" + TAB + "" + SP + "" +
                      prevDp.getDescription() + "" +
                      TAB + "" + SP;
              showMessage(proxyPL, logProcessing, msg, false);
              msg = res.getString("msgDismountingOrderNumber") + "" + TAB + "" + COLUMN + "" +
                      SP + "" + wo.getWorkOrderNumber() + "" + TAB + "" + SP + "";
              showMessage(proxyPL, logProcessing, msg, false);
              msg = res.getString("msgDesiredDismountingDate") + "" + TAB + "" + COLUMN + "" + SP + "" +
                      wo.getExpectedMountingDate().toString() + "" + TAB + "" + SP + "";
              showMessage(proxyPL, logProcessing, msg, false);
              RouteStop rst = deliverySchemesProcedures.getRouteStopForCustomer(wo.getExpectedMountingDate(),
                      cust.getID(), rqa.getProductListPerDistributionPoint().getDistributionPoint().getDeliveryPoint().getID());
              if (rst != null) {
                wo.setRouteStop(rst);
                wo.setRoute(rst.getRoute());
                pdWorkOrder.store(wo);
                msg = res.getString("msgDismountingOrderRoute") + "" + TAB + "" + COLUMN + "" + SP + ""
                        + rst.getRoute().getRouteNumber() + "" + TAB + "" + SP + "" + COMMA + "" + res.getString(
                                "Stop") + "" +
                        TAB + "" + COLUMN + "" + SP + "" + rst.getStopNumber() + "" + TAB + "" +
                        SP + "";
                showMessage(proxyPL, logProcessing, msg, false);
                addNewLineToLog(logProcessing);
              } else {
                msg = res.getString("msgDismountingOrderNoRoute") + "" + TAB + "" + SP + "";
                showMessage(proxyPL, logProcessing, msg, false);
                addNewLineToLog(logProcessing);
              }
              addNewLineToLog(logProcessing);
              msg = ABSUtil.rightPad(res.getString("msgSPProduct"), 15, ' ')
                      + " " + ABSUtil.rightPad(res.getString("Size1"), 15, ' ')
                      + " " + ABSUtil.rightPad(res.getString("msgGrade"), 6, ' ')
                      + " " + ABSUtil.rightPad(res.getString("msgCustomer"), 8, ' ')
                      + " " + ABSUtil.rightPad(res.getString("msgResult"), 20, ' ');
              showMessage(proxyPL, logProcessing, msg, false);
              msg = "   " + TAB + ABSUtil.LeftPad(res.getString("msgOwned"), 36,
                      ' ');
              showMessage(proxyPL, logProcessing, msg, false);
              addNewLineToLog(logProcessing);
            }
          }
          // Lines are added to the current dismounting order only while its creation succeeded.
          if (succesCreate) {
            wol = createWol(cust.getID(), wo, rqa);
            Product prod = rqa.getProductListPerDistributionPoint().getProduct();

            pdProduct.load(prod);
            try {
              pdWorkOrderLine.create(wol);
              msg = ABSUtil.rightPad(prod.getCode(), 15, ' ')
                      + " " + ABSUtil.rightPad(rqa.getProductListPerDistributionPoint().getSizeDefinition().getCode(), 15, ' ')
                      + " " + ABSUtil.rightPad(rqa.getQualityGrade().getCode(), 6, ' ')
                      + " " + ABSUtil.rightPad("N", 8, ' ')
                      + " " + ABSUtil.rightPad(res.getString("msgResult1") + " " + nwol, 20, ' ');
              nwol++;
              showMessage(proxyPL, logProcessing, msg, false);
            } catch (Exception e) {
              msg = ABSUtil.rightPad(prod.getCode(), 15, ' ')
                      + " " + ABSUtil.rightPad(rqa.getProductListPerDistributionPoint().getSizeDefinition().getCode(), 15, ' ')
                      + " " + ABSUtil.rightPad(rqa.getQualityGrade().getCode(), 6, ' ')
                      + " " + ABSUtil.rightPad("N", 8, ' ')
                      + " " + ABSUtil.rightPad(res.getString("msgResult2") + " " + nwol + " " + e.getMessage(), 20, ' ');
              nwol++;
              showMessage(proxyPL, logProcessing, msg, false);
            }
            // Runs whether or not the dismounting line was created, as long as the group's order
            // exists.
            pdRentalQuantityAdjustment.updateMountingOrder(rqa.getID(), wo.getID());
          }
        }
        // Sits inside the dismounting branch, so the no-records message appears only when the
        // dismount reason code exists and neither pass found an adjustment.
        if (!recordMExists && !recordDExists) {
          msg = res.getString("msgNoRec");
          showMessage(proxyPL, logProcessing, msg, false);
        }
      }
      // One commit covers all orders, lines, reservations and links of both passes; cancellation
      // or any other exception skips it.
      Transaction.commit();
      logProcessing.close();
    } catch (ProcessCancelledException pce) {
      if (proxyPL != null) {
        proxyPL.setCancelledMessage(pce.getMessage());
      }
    } catch (Exception ex) {
      // Any other failure, including errors from the log or the listener, goes to the server
      // exception handler.
      ExceptionHandlerServer.handle(ex);
    } finally {
      // Runs on every path that reached the try, so the listener always sees the process end and
      // the log is closed even after an error.
      proxyPL.incrementBar();
      proxyPL.endProcess(session);
      closeLog(logProcessing);
      // Clearing the field keeps a later run from writing to the closed writer.
      logProcessing = null;
    }
  }

  /**
   * Builds an unsaved work order from the first adjustment of a group; the caller creates it and
   * fills the route stop afterwards.
   */
  private WorkOrder createWorkOrder(RentalQuantityAdjustment rqa, Customer cust, ReasonCode rc, long statusID, StockRoom stockR, boolean mountigW, long priorityID) {
    WorkOrder wo = new WorkOrder();
    wo.setBusinessUnit(session.getCurrentBusinessUnit());
    // Every new order starts with work order number -999.
    wo.setWorkOrderNumber( -999);
    // origin 10 = mounting, 11 = dismounting
    wo.setOrigin(mountigW ? 10 : 11);
    // A positive quantity gives deliver-from 2 and zero or negative gives 0, e.g. quantity 3 gives
    // 2 and quantity -3 gives 0.
    wo.setDeliverFrom(rqa.getQuantity() > 0 ? 2L : 0L);
    wo.setStatus(new Status(statusID));
    // Request and entry dates are both the current day.
    wo.setRequestDate(new java.sql.Date(System.currentTimeMillis()));
    wo.setEntryDate(new java.sql.Date(System.currentTimeMillis()));
    wo.setNeededDate(rqa.getDesiredMountingDate());
    // Dates not known yet get the maximum date from ABSUtil.
    wo.setExpectedCompleteDate(ABSUtil.getABSMaxDate());
    wo.setCompletionDate(ABSUtil.getABSMaxDate());
    wo.setConfirmationDate(ABSUtil.getABSMaxDate());
    wo.setMountingDate(ABSUtil.getABSMaxDate());
    // Needed and expected mounting dates both come from the adjustment's desired date, which is
    // also the grouping key.
    wo.setExpectedMountingDate(rqa.getDesiredMountingDate());
    wo.setCustomer(cust);
    // Orders are never customer owned, which matches the constant N column in the log rows.
    wo.setCustomerOwned(false);
    wo.setDistributionPoint(rqa.getProductListPerDistributionPoint().getDistributionPoint());
    wo.setProcessingStockRoom(stockR);
    wo.setReasonCode(rc);
    wo.setPlantDepartment(rqa.getProductListPerDistributionPoint().getPlantDepartment());
    wo.setOrderPriority(new OrderPriority(priorityID));
    return wo;
  }

  /**
   * Builds one unsaved work order line from an adjustment, copying product, size, finishing
   * method, grade, quantities and sales data from it and its product list entry.
   */
  private WorkOrderLine createWol(long custID, WorkOrder wo, RentalQuantityAdjustment rqa) {
    WorkOrderLine wol = new WorkOrderLine();
    wol.setWorkOrder(wo);
    wol.setProduct(rqa.getProductListPerDistributionPoint().getProduct());
    wol.setSizeDefinition(rqa.getProductListPerDistributionPoint().getSizeDefinition());
    wol.setRequestedGrade(rqa.getQualityGrade());
    wol.setReasonCode(rqa.getReasonCode());
    wol.setQuantityOrdered(rqa.getQuantity());
    wol.setFinishingMethod(rqa.getProductListPerDistributionPoint().getFinishingMethod());
    wol.setCompletionDate(ABSUtil.getABSMaxDate());
    wol.setSalesItem(rqa.isSalesItem());
    wol.setSalesPrice(rqa.getSalesPrice());
    wol.setQtyFirstDelivery(rqa.getQuantityFirstDelivery());
    // Both the first delivery quantity and the mounted quantity get the adjustment's first
    // delivery quantity.
    wol.setQtyMounted(rqa.getQuantityFirstDelivery());
    wol.setToBeMounted(rqa.isToBeMounted());
    wol.setStartService(rqa.isStartService());
    wol.setRentalQuantityAdjustment(rqa);
    // A failed lookup leaves the line not code-uniquely, so line creation still goes ahead.
    try {
      wol.setCodeUniquely(pdPlpc.isPLPCCodeUniquely(rqa.getDesiredMountingDate(), custID, wol.getProduct().getID(), wol.getSizeDefinition().getID(), wol.getFinishingMethod().getID()));
    } catch (Exception ex) {
      wol.setCodeUniquely(false);
    }
    // Sales employees 1 and 2 are looked up separately, so a failure for one only logs and the
    // other can still be set.
    if (this.isZipSalesEmployee) {
      try {
        wol.setSalesEmployee1(pdWorkOrderLine.findSalesEmployee(rqa.getID(), wo.getCustomer().getID(), wol.getProduct().getID(), wol.getSizeDefinition().getID(), wol.getFinishingMethod().getID(), 1));
      } catch (Exception ex) {
        ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("Error_SalesEpl") + " " + 1);
      }
      try {
        wol.setSalesEmployee2(pdWorkOrderLine.findSalesEmployee(rqa.getID(), wo.getCustomer().getID(), wol.getProduct().getID(), wol.getSizeDefinition().getID(), wol.getFinishingMethod().getID(), 2));
      } catch (Exception ex) {
        ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("Error_SalesEpl") + " " + 2);
      }
    }
    return wol;
  }

  /**
   * The two name parts are only joined into the file name; with both empty the name is
   * MountingOrders___ followed by the time stamp and .log.
   */
  private File createLogFile(String fileName, String priceTypeName, String runTypeName) {
    Calendar cal = Calendar.getInstance();
    fileName = fileName + "_" + priceTypeName + "_" + runTypeName + "_" + sdf.format(cal.getTime()) + ".log";

    String folder = null;
    // With no log folder set, the directory is relative to the server's working directory.
    if (ABSFolders.getInstance().getLogFolder().length() > 0) {
      folder = ABSFolders.getInstance().getLogFolder() + File.separatorChar + LOG_DIRECTORY;
    } else {
      folder = LOG_DIRECTORY;
    }
    // The folder is made before the File is returned, so the writer can open the file in it.
    HelperTools.makeFolder(folder);
    return new File(folder, fileName);
  }

  /**
   * The error flag chooses the listener's error or normal channel; both kinds go to the log the
   * same way.
   */
  private void showMessage(ProxyCallbackProgressListener proxyPL, FileWriter fw, String message, boolean error) {
    try {
      if (error) {
        proxyPL.setErrorMessage(message);
      } else {
        proxyPL.setMessage(message);
      }
      addToLog(fw, message);
    } catch (IOException ex) {
      ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("Cannot_write_into_log"));
    }
  }

  private void addToLog(FileWriter fw, String message) throws IOException {
    fw.write(message + NEWLINE);
  }

  /**
   * A blank log line is a single space followed by CRLF.
   */
  private void addNewLineToLog(FileWriter fw) throws IOException {
    addToLog(fw, SP);
  }

  /**
   * Null-safe, and close errors are only logged, so the finally block in generateMountingOrder
   * cannot throw from here.
   */
  private void closeLog(FileWriter logProcessing) {
    try {
      if (logProcessing != null) {
        logProcessing.close();
      }
    } catch (Exception ex) {
      ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("Cannot_close_log_file"));
    }
  }

  /**
   * Returns a string of the given number of spaces, e.g. 3 gives three spaces; zero or a negative
   * length gives an empty string.
   */
  private String dupSP(int length) {
    if (length <= 0) {
      return "";
    }
    StringBuffer s = new StringBuffer(length);
    for (int i = 0; i < length; i++) {
      s.append(SP);
    }
    return new String(s);
  }
}
