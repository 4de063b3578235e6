/*
 * Loads packing notes for a configurable list view and returns them as DTOs, selecting only the
 * database columns that the visible list columns need. getDetailsCollection first turns the
 * visibility string into one flag per list column. It then numbers the needed result-set columns,
 * builds and runs a SQL query whose select list follows that same numbering, and reads each row
 * into a PackingNote by those numbers. The flags, the column positions and the JDBC statement,
 * result set and connection are instance fields shared by the private methods, so these steps must
 * run in this order within one call. Some selection criteria are turned into literal SQL and
 * removed before PDPackingNote renders and binds the rest.
 */
package obvatia.dal.delivery;

import obvatia.bl.DescriptionObject;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.Route;
import obvatia.bl.delivery.WeighingTicket;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.plant.Employee;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.delivery.DTOPackingNoteAssembler;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Keeps its column layout and JDBC objects in instance fields, and each call to
 * getDetailsCollection recomputes the flags and positions before the query is built and read.
 */
public class PackingNotePDHelper {

  /**
   * Visibility flags, one per list column number this helper handles. extractVisibilityOfColumns
   * assigns every one of them on each call, so these initial values only matter before the first
   * call.
   */
  private boolean SHOWCOLUMN0 = false;
  private boolean SHOWCOLUMN1 = false;
  private boolean SHOWCOLUMN2 = false;
  private boolean SHOWCOLUMN3 = false;
  private boolean SHOWCOLUMN4 = false;
  private boolean SHOWCOLUMN5 = false;
  private boolean SHOWCOLUMN6 = false;
  private boolean SHOWCOLUMN7 = false;
  private boolean SHOWCOLUMN8 = false;
  private boolean SHOWCOLUMN9 = false;
  private boolean SHOWCOLUMN10 = false;
  private boolean SHOWCOLUMN11 = false;
  private boolean SHOWCOLUMN12 = false;
  private boolean SHOWCOLUMN13 = false;
  private boolean SHOWCOLUMN14 = false;
  private boolean SHOWCOLUMN15 = false;
  private boolean SHOWCOLUMN16 = false;
  private boolean SHOWCOLUMN17 = false;
  private boolean SHOWCOLUMN18 = false;
  private boolean SHOWCOLUMN20 = false;
  private boolean SHOWCOLUMN21 = false;
  private boolean SHOWCOLUMN23 = false;
  private boolean SHOWCOLUMN24 = false;
  /**
   * Starts true unlike the others, but extractVisibilityOfColumns replaces the value as soon as it
   * runs.
   */
  private boolean SHOWCOLUMN25 = true;
  private boolean SHOWCOLUMN26 = false;
  private boolean SHOWCOLUMN27 = false;
  private boolean SHOWCOLUMN28 = false;
  private boolean SHOWCOLUMN29 = false;
  private boolean SHOWCOLUMN32 = false;
  private boolean SHOWCOLUMN33 = false;
  private boolean SHOWCOLUMN34 = false;
  private boolean SHOWCOLUMN35 = false;
  private boolean SHOWCOLUMN37 = false;
  private boolean SHOWCOLUMN39 = false;
  private boolean SHOWCOLUMN40 = false;
  private boolean SHOWCOLUMN42 = false;
  private boolean SHOWCOLUMN43 = false;
  private boolean SHOWCOLUMN45 = false;
  private boolean SHOWCOLUMN46 = false;
  private boolean SHOWCOLUMN47 = false;
  private boolean SHOWCOLUMN48 = false;
  /**
   * Result-set positions. -1 means the column is not selected; any other value is the 1-based JDBC
   * index handed out by setUpNeededColumns. getNeededColumnNames emits a select item exactly for
   * the fields that are not -1, and getDetailsCollection reads only those.
   */
  private int A_PACKINGNOTE_ID = -1;
  private int A_INVOICESTATUS = -1;
  private int A_EMPLOYEE_ID = -1;
  private int A_NOTENUMBER = -1;
  private int A_PRODUCTIONDATE = -1;
  private int A_DELIVERYDATE = -1;
  /**
   * Used only as a switch. setUpNeededColumns sets it to 0, which getDetailsCollection treats as
   * "load the containers", without reading any result-set column for it.
   */
  private int A_PNCONTAINERS = -1;
  private int A_REMARK = -1;
  private int A_STATUS_ID = -1;
  private int A_DISTRIBUTIONPOINT_ID = -1;
  private int A_DELIVERYPOINT_ID = -1;
  private int A_PLANTDEPARTMENT_ID = -1;
  private int A_TRANSPORTARTICLE_ID = -1;
  private int A_PROCESSBUSINESSUNIT_ID = -1;
  private int A_INVOICEBUSINESSUNIT_ID = -1;
  private int A_ROUTE_ID = -1;
  private int A_CLEANRETURN = -1;
  private int A_DEADLINE = -1;
  private int A_SYSTEMUSER_ID = -1;
  private int A_TIMESTAMP = -1;
  private int A_SEQUENCENUMBER = -1;
  private int A_OCCUPANCY = -1;
  private int A_ROUTECONTROL_ID = -1;
  private int A_ORIGINALDELIVERYDATE = -1;
  /**
   * Position of a computed select item, the highest invoice number linked to the note, rather than
   * a plain table column.
   */
  private int A_INVOICEHEADER_MAX_NUMBER = -1;
  private int A_ENDDATEFORUSE = -1;
  private int A_ORIGIN = -1;
  private int A_STOPNUMBER = -1;
  private int A_DAYNUMBER = -1;
  private int A_CORRECTEDNOTENUMBER = -1;
  private int A_CREATIONTIMESTAMP = -1;
  private int A_REFERENCENUMBER = -1;
  private int A_RETURNDATELOAN = -1;
  private int A_STRAIGHTEVENRETURN = -1;
  private int D_DISTRIBUTIONPOINTNUMBER = -1;
  private int D_DEPARTMENT_ID = -1;
  private int C_DEPARTMENTNUMBER = -1;
  private int C_CUSTOMER_ID = -1;
  private int B_CUSTOMERNUMBER = -1;
  private int B_NAME = -1;
  private int S_CODE = -1;
  /**
   * The column at this position is the status description subselect built by PersistenceDelegate,
   * read as a string rather than as a status ID.
   */
  private int S_STATUS_ID = -1;
  private int B1_DESCRIPTION = -1;
  private int B2_DESCRIPTION = -1;
  private int E_ROUTENUMBER = -1;
  private int F_NAME = -1;
  private int H_CODE = -1;
  private int I_CODE = -1;
  private int J_CODE = -1;
  private int L_DRIVINGDATE = -1;
  /**
   * Position of a computed count of the distinct invoice headers referenced by the note's lines.
   */
  private int A_NUMBER_OF_INVOICEHEADER_IDS = -1;
  private int A_CONSIGNMENTNOTE_ID = -1;
  private int CN_consignmentnotenumber = -1;
  private int A_FREEOFCHARGEREASON_ID = -1;
  private int R_CODE = -1;
  private int WT_WEIGHINGTICKET_ID = -1;
  private int WT_TICKETNUMBER = -1;
  private int WT_WEIGHINGDATE = -1;
  private int B1_CODE = -1;
  private int A_TOTALAMOUNT = -1;
  private int A_TOTALAMOUNTEXCLUDINGVAT = -1;
  private int A_PRICESCALCULATED = -1;
  private int C_DESCRIPTION = -1;
  private int A_SHOWONINVOICEAPPENDIX = -1;
  private int A_DELIVERYREMARK = -1;
  /**
   * Filled from B.SUPPRESSPRINTDELNOTE of the joined customer row, not from the packing note
   * table.
   */
  private int A_SUPRESSPRINTDELIVERYNOTE = -1;
  private int A_FINISHEDPACKING = -1;
  private int J_DESCRIPTION = -1;
  /**
   * JDBC objects shared by getDetailsCollection and createAndExecuteStatement. The latter stores
   * the statement and result set here so that the finally block of the former can close them; con
   * is taken from Transaction and is not closed in this class.
   */
  PreparedStatement stmt = null;
  ResultSet rs = null;
  Connection con = null;

  /**
   *
   * The variable "visibleColumnsSpecification" contains a String in which all columnnumbers of the columns of
   * the list that are visible are specified. With these 'mark's, this routine is extracting for each column of
   * the list, whether it is visible or not.
   *
   *
   */
  private void extractVisibilityOfColumns(String visibleColumnsSpecification) {
    // An empty specification makes every column visible.
    visibleColumnsSpecification = visibleColumnsSpecification + ",";

    // Each flag is true when the padded spec is exactly "," (empty input) or contains the number
    // followed by a comma. For "1,3" the padded text "1,3," sets SHOWCOLUMN1 and SHOWCOLUMN3 and
    // leaves the rest false. A null spec becomes "null," through string concatenation, so no flag
    // is set.
    SHOWCOLUMN0 = visibleColumnsSpecification.equals(",") || (visibleColumnsSpecification.indexOf("0,") >= 0);
    SHOWCOLUMN1 = visibleColumnsSpecification.equals(",") || (visibleColumnsSpecification.indexOf("1,") >= 0);
    SHOWCOLUMN2 = visibleColumnsSpecification.equals(",") || (visibleColumnsSpecification.indexOf("2,") >= 0);
    SHOWCOLUMN3 = visibleColumnsSpecification.equals(",") || (visibleColumnsSpecification.indexOf("3,") >= 0);
    SHOWCOLUMN4 = visibleColumnsSpecification.equals(",") || (visibleColumnsSpecification.indexOf("4,") >= 0);
    SHOWCOLUMN5 = visibleColumnsSpecification.equals(",") || (visibleColumnsSpecification.indexOf("5,") >= 0);

    SHOWCOLUMN6 = visibleColumnsSpecification.equals(",") || (visibleColumnsSpecification.indexOf("6,") >= 0);
    SHOWCOLUMN7 = visibleColumnsSpecification.equals(",") || (visibleColumnsSpecification.indexOf("7,") >= 0);
    SHOWCOLUMN8 = visibleColumnsSpecification.equals(",") || (visibleColumnsSpecification.indexOf("8,") >= 0);
    SHOWCOLUMN9 = visibleColumnsSpecification.equals(",") || (visibleColumnsSpecification.indexOf("9,") >= 0);
    SHOWCOLUMN10 = visibleColumnsSpecification.equals(",") || (visibleColumnsSpecification.indexOf("10,") >= 0);

    SHOWCOLUMN11 = visibleColumnsSpecification.equals(",") || (visibleColumnsSpecification.indexOf("11,") >= 0);
    SHOWCOLUMN12 = visibleColumnsSpecification.equals(",") || (visibleColumnsSpecification.indexOf("12,") >= 0);
    SHOWCOLUMN13 = visibleColumnsSpecification.equals(",") || (visibleColumnsSpecification.indexOf("13,") >= 0);
    SHOWCOLUMN14 = visibleColumnsSpecification.equals(",") || (visibleColumnsSpecification.indexOf("14,") >= 0);
    SHOWCOLUMN15 = visibleColumnsSpecification.equals(",") || (visibleColumnsSpecification.indexOf("15,") >= 0);

    SHOWCOLUMN16 = visibleColumnsSpecification.equals(",") || (visibleColumnsSpecification.indexOf("16,") >= 0);
    SHOWCOLUMN17 = visibleColumnsSpecification.equals(",") || (visibleColumnsSpecification.indexOf("17,") >= 0);
    SHOWCOLUMN18 = visibleColumnsSpecification.equals(",") || (visibleColumnsSpecification.indexOf("18,") >= 0);
    SHOWCOLUMN20 = visibleColumnsSpecification.equals(",") || (visibleColumnsSpecification.indexOf("20,") >= 0);

    SHOWCOLUMN21 = visibleColumnsSpecification.equals(",") || (visibleColumnsSpecification.indexOf("21,") >= 0);
    SHOWCOLUMN23 = visibleColumnsSpecification.equals(",") || (visibleColumnsSpecification.indexOf("23,") >= 0);
    SHOWCOLUMN24 = visibleColumnsSpecification.equals(",") || (visibleColumnsSpecification.indexOf("24,") >= 0);
    SHOWCOLUMN25 = visibleColumnsSpecification.equals(",") || (visibleColumnsSpecification.indexOf("25,") >= 0);
    SHOWCOLUMN26 = visibleColumnsSpecification.equals(",") || (visibleColumnsSpecification.indexOf("26,") >= 0);
    SHOWCOLUMN27 = visibleColumnsSpecification.equals(",") || (visibleColumnsSpecification.indexOf("27,") >= 0);

    SHOWCOLUMN28 = visibleColumnsSpecification.equals(",") || (visibleColumnsSpecification.indexOf("28,") >= 0);
    SHOWCOLUMN29 = visibleColumnsSpecification.equals(",") || (visibleColumnsSpecification.indexOf("29,") >= 0);
    SHOWCOLUMN32 = visibleColumnsSpecification.equals(",") || (visibleColumnsSpecification.indexOf("32,") >= 0);
    SHOWCOLUMN33 = visibleColumnsSpecification.equals(",") || (visibleColumnsSpecification.indexOf("33,") >= 0);
    SHOWCOLUMN34 = visibleColumnsSpecification.equals(",") || (visibleColumnsSpecification.indexOf("34,") >= 0);
    SHOWCOLUMN35 = visibleColumnsSpecification.equals(",") || (visibleColumnsSpecification.indexOf("35,") >= 0);

    SHOWCOLUMN37 = visibleColumnsSpecification.equals(",") || (visibleColumnsSpecification.indexOf("37,") >= 0);
    SHOWCOLUMN39 = visibleColumnsSpecification.equals(",") || (visibleColumnsSpecification.indexOf("39,") >= 0);
    SHOWCOLUMN40 = visibleColumnsSpecification.equals(",") || (visibleColumnsSpecification.indexOf("40,") >= 0);
    SHOWCOLUMN42 = visibleColumnsSpecification.equals(",") || (visibleColumnsSpecification.indexOf("42,") >= 0);
    SHOWCOLUMN43 = visibleColumnsSpecification.equals(",") || (visibleColumnsSpecification.indexOf("43,") >= 0);
    SHOWCOLUMN45 = visibleColumnsSpecification.equals(",") || (visibleColumnsSpecification.indexOf("45,") >= 0);
    SHOWCOLUMN46 = visibleColumnsSpecification.equals(",") || (visibleColumnsSpecification.indexOf("46,") >= 0);
    SHOWCOLUMN47 = visibleColumnsSpecification.equals(",") || (visibleColumnsSpecification.indexOf("47,") >= 0);
    SHOWCOLUMN48 = visibleColumnsSpecification.equals(",") || (visibleColumnsSpecification.indexOf("48,") >= 0);

  }         // of method extractVisibilityOfColumns()

  /**
   * Assigns consecutive result-set positions to the columns that the visible list columns need,
   * walking the fields in exactly the order getNeededColumnNames writes them; a field left at -1
   * is neither selected nor read. It must run after extractVisibilityOfColumns, whose flags it
   * reads.
   */
  private void setUpNeededColumns() {
    int resultSetOffsetIndex;
    boolean isBDE;
    try {
      // Check if it is BDE
      isBDE = (AppServer.getInstance().getDatabaseCode() != null) &&
              AppServer.getInstance().getDatabaseCode().equals("BDE");
    }
    catch (Exception ex) {
      // Any failure to read the database code counts as a non-BDE database, which selects the
      // non-BDE rules for origin, weighing ticket and finished packing below.
      isBDE = false;
    }
    // JDBC columns are numbered from 1. Each ++ hands out the current value and moves on to the
    // next slot.
    resultSetOffsetIndex = 1;
    // ID and invoice status are always selected, so they always take positions 1 and 2.
    A_PACKINGNOTE_ID = resultSetOffsetIndex++;
    A_INVOICESTATUS = resultSetOffsetIndex++;
    if (SHOWCOLUMN8) {
      A_EMPLOYEE_ID = resultSetOffsetIndex++;
    }
    if (SHOWCOLUMN1) {
      // Example with only column 1 visible: NOTENUMBER gets 3, then TIMESTAMP 4, SEQUENCENUMBER 5,
      // ROUTECONTROL_ID 6, CREATIONTIMESTAMP 7, the three amount and price columns 8 to 10,
      // DELIVERYREMARK 11 and the suppress flag 12.
      A_NOTENUMBER = resultSetOffsetIndex++;
    }
    if (SHOWCOLUMN2) {
      A_PRODUCTIONDATE = resultSetOffsetIndex++;
    }
    if (SHOWCOLUMN3) {
      A_DELIVERYDATE = resultSetOffsetIndex++;
    }
    if (SHOWCOLUMN10) {
      A_REMARK = resultSetOffsetIndex++;
    }
    // Needed for columns 0, 4 and 9, the same set that later selects S.CODE and the status
    // description, so getStatus() already holds an object whenever those are read.
    if (SHOWCOLUMN0 || SHOWCOLUMN4 || SHOWCOLUMN9) {
      A_STATUS_ID = resultSetOffsetIndex++;
    }
    // This set covers every column that later reads D., C. or B. values through
    // getDistributionPoint(), so the distribution point exists before its nested objects are
    // filled.
    if (SHOWCOLUMN5 || SHOWCOLUMN6 || SHOWCOLUMN7 || SHOWCOLUMN43 || SHOWCOLUMN40) {
      A_DISTRIBUTIONPOINT_ID = resultSetOffsetIndex++;
    }
    // Not a result set column: the containers are always loaded separately
    A_PNCONTAINERS = 0;
    if (SHOWCOLUMN11) {
      A_DELIVERYPOINT_ID = resultSetOffsetIndex++;
    }
    if (SHOWCOLUMN12) {
      A_PLANTDEPARTMENT_ID = resultSetOffsetIndex++;
    }
    if (SHOWCOLUMN13 || SHOWCOLUMN45) {
      A_TRANSPORTARTICLE_ID = resultSetOffsetIndex++;
    }
    if (SHOWCOLUMN14 || SHOWCOLUMN21) {
      A_PROCESSBUSINESSUNIT_ID = resultSetOffsetIndex++;
    }
    if (SHOWCOLUMN20) {
      A_INVOICEBUSINESSUNIT_ID = resultSetOffsetIndex++;
    }
    if (SHOWCOLUMN15) {
      A_ROUTE_ID = resultSetOffsetIndex++;
    }
    if (SHOWCOLUMN16) {
      A_CLEANRETURN = resultSetOffsetIndex++;
    }
    if (SHOWCOLUMN17) {
      A_DEADLINE = resultSetOffsetIndex++;
    }
    if (SHOWCOLUMN35) {
      A_SYSTEMUSER_ID = resultSetOffsetIndex++;
    }
    // TIMESTAMP and SEQUENCENUMBER are selected whatever the visibility.
    A_TIMESTAMP = resultSetOffsetIndex++;
    A_SEQUENCENUMBER = resultSetOffsetIndex++;
    if (SHOWCOLUMN18) {
      A_OCCUPANCY = resultSetOffsetIndex++;
    }
    // ROUTECONTROL_ID is always selected; the driving date from the route control is selected only
    // for column 15.
    A_ROUTECONTROL_ID = resultSetOffsetIndex++;
    if (SHOWCOLUMN23) {
      A_ORIGINALDELIVERYDATE = resultSetOffsetIndex++;
    }
    if (SHOWCOLUMN24) {
      A_INVOICEHEADER_MAX_NUMBER = resultSetOffsetIndex++;
    }
    if (SHOWCOLUMN25) {
      A_ENDDATEFORUSE = resultSetOffsetIndex++;
    }
    // The columns that need the origin differ by database: 48 counts only for BDE and 46 only for
    // the others. Because isBDE makes the two conditions exclude each other, at most one of them
    // hands out a slot.
    if ((SHOWCOLUMN0 || SHOWCOLUMN4 || SHOWCOLUMN26 || SHOWCOLUMN47 || SHOWCOLUMN48) && isBDE) {
      A_ORIGIN = resultSetOffsetIndex++;
    }
    if ((SHOWCOLUMN0 || SHOWCOLUMN4 || SHOWCOLUMN26 || SHOWCOLUMN46 || SHOWCOLUMN47) && !isBDE) {
      A_ORIGIN = resultSetOffsetIndex++;
    }
    if (SHOWCOLUMN27) {
      A_STOPNUMBER = resultSetOffsetIndex++;
    }
    if (SHOWCOLUMN28) {
      A_DAYNUMBER = resultSetOffsetIndex++;
    }
    if (SHOWCOLUMN29) {
      A_CORRECTEDNOTENUMBER = resultSetOffsetIndex++;
    }
    // The creation timestamp is selected whatever the visibility.
    A_CREATIONTIMESTAMP = resultSetOffsetIndex++;

    if (SHOWCOLUMN32) {
      A_REFERENCENUMBER = resultSetOffsetIndex++;
    }
    if (SHOWCOLUMN33) {
      A_RETURNDATELOAN = resultSetOffsetIndex++;
    }
    if (SHOWCOLUMN34) {
      A_STRAIGHTEVENRETURN = resultSetOffsetIndex++;
    }
    if (SHOWCOLUMN7) {
      D_DISTRIBUTIONPOINTNUMBER = resultSetOffsetIndex++;
    }
    if (SHOWCOLUMN5 || SHOWCOLUMN6 || SHOWCOLUMN43 || SHOWCOLUMN40) {
      D_DEPARTMENT_ID = resultSetOffsetIndex++;
    }
    if (SHOWCOLUMN6) {
      C_DEPARTMENTNUMBER = resultSetOffsetIndex++;
    }
    // Customer ID, number and name take three adjacent slots, in the order C.CUSTOMER_ID,
    // B.CUSTOMERNUMBER, B.NAME.
    if (SHOWCOLUMN5 || SHOWCOLUMN43 || SHOWCOLUMN40) {
      C_CUSTOMER_ID = resultSetOffsetIndex++;
      B_CUSTOMERNUMBER = resultSetOffsetIndex++;
      B_NAME = resultSetOffsetIndex++;
    }
    // S_STATUS_ID takes the slot after S_CODE and holds the status description in the session
    // language.
    if (SHOWCOLUMN0 || SHOWCOLUMN4 || SHOWCOLUMN9) {
      S_CODE = resultSetOffsetIndex++;
      S_STATUS_ID = resultSetOffsetIndex++;
    }
    if (SHOWCOLUMN21) {
      B1_DESCRIPTION = resultSetOffsetIndex++;
    }
    if (SHOWCOLUMN20) {
      B2_DESCRIPTION = resultSetOffsetIndex++;
    }
    if (SHOWCOLUMN15) {
      E_ROUTENUMBER = resultSetOffsetIndex++;
    }
    if (SHOWCOLUMN8) {
      F_NAME = resultSetOffsetIndex++;
    }
    if (SHOWCOLUMN11) {
      H_CODE = resultSetOffsetIndex++;
    }
    if (SHOWCOLUMN12) {
      I_CODE = resultSetOffsetIndex++;
    }
    if (SHOWCOLUMN13) {
      J_CODE = resultSetOffsetIndex++;
    }
    if (SHOWCOLUMN15) {
      L_DRIVINGDATE = resultSetOffsetIndex++;
    }
    if (SHOWCOLUMN24) {
      A_NUMBER_OF_INVOICEHEADER_IDS = resultSetOffsetIndex++;
    }
    // ID and number are paired, so the number is read only for a note that has a consignment note.
    if (SHOWCOLUMN37) {
      A_CONSIGNMENTNOTE_ID = resultSetOffsetIndex++;
      CN_consignmentnotenumber = resultSetOffsetIndex++;
    }
    if (SHOWCOLUMN39) {
      A_FREEOFCHARGEREASON_ID = resultSetOffsetIndex++;
      R_CODE = resultSetOffsetIndex++;
    }
    // Which columns need the weighing ticket depends on the database code
    if (((SHOWCOLUMN47 || SHOWCOLUMN48) && isBDE)) {
      WT_WEIGHINGTICKET_ID = resultSetOffsetIndex++;
      WT_TICKETNUMBER = resultSetOffsetIndex++;
      WT_WEIGHINGDATE = resultSetOffsetIndex++;
    }
    else if ((SHOWCOLUMN46 || SHOWCOLUMN47) && !isBDE) {
      WT_WEIGHINGTICKET_ID = resultSetOffsetIndex++;
      WT_TICKETNUMBER = resultSetOffsetIndex++;
      WT_WEIGHINGDATE = resultSetOffsetIndex++;
    }
    if (SHOWCOLUMN14 || SHOWCOLUMN21) {
      B1_CODE = resultSetOffsetIndex++;
    }
    // Both totals and the prices-calculated flag are selected whatever the visibility.
    A_TOTALAMOUNT = resultSetOffsetIndex++;
    A_TOTALAMOUNTEXCLUDINGVAT = resultSetOffsetIndex++;
    A_PRICESCALCULATED = resultSetOffsetIndex++;
    // Tied to whether the department ID was selected, which happens for columns 5, 6, 40 and 43.
    // That way the department object exists when its description is set.
    if (D_DEPARTMENT_ID != -1) {
      C_DESCRIPTION = resultSetOffsetIndex++;
    }
    if (SHOWCOLUMN42) {
      A_SHOWONINVOICEAPPENDIX = resultSetOffsetIndex++;
    }
    // Delivery remark and the customer's suppress flag are always selected, and
    // getDetailsCollection reads them without a position check.
    A_DELIVERYREMARK = resultSetOffsetIndex++;
    A_SUPRESSPRINTDELIVERYNOTE = resultSetOffsetIndex++;
    // Finished packing is selected only for column 46 on a BDE database.
    if (SHOWCOLUMN46 && isBDE) {
      A_FINISHEDPACKING = resultSetOffsetIndex++;
    }
    if (SHOWCOLUMN45) {
      J_DESCRIPTION = resultSetOffsetIndex++;
    }
  }

  /**
   * Executes the query on the database, reads the resultset of PackingNotes and returns
   * them as a collection of DTOs.
   *
   */
  public ArrayList getDetailsCollection(String visibleColumnsSpecification, SelectionCriteria sc,
                                        boolean bulk, ABSResourceBundle res,
                                        Session session, PDPackingNote pdPackingNote,
                                        IPDPackingNoteContainer pdPackingNoteContainer)
      throws ServerArchipelException {
    String multiple = "<" + res.getString("Multiple") + ">";
    // The connection comes from the current Transaction and is kept in con for
    // createAndExecuteStatement to prepare on.
    con = Transaction.getConnection();
    ArrayList al = null;
    // Flags come first, then positions: setUpNeededColumns reads the flags just computed, and both
    // the SQL text and the reads below depend on the positions.
    extractVisibilityOfColumns(visibleColumnsSpecification);
    setUpNeededColumns();

    try {

      rs = createAndExecuteStatement(pdPackingNote, sc, bulk, session);
      // getFetchSize returns the driver's fetch-size hint, not the row count. It only sets the
      // initial capacity, and the list grows as rows are added.
      al = new ArrayList(rs.getFetchSize());

      while (rs.next()) {
        // Each row becomes one PackingNote, filled only from the selected positions, then
        // converted to a DTO at the end of the loop body.
        long id = rs.getLong(A_PACKINGNOTE_ID);

        PackingNote packingNote = new PackingNote(id);

        packingNote.setInvoiceStatus(rs.getInt(A_INVOICESTATUS));

        // Nullable foreign keys are checked with wasNull because getLong returns 0 for SQL NULL. A
        // NULL employee leaves the employee null, so the F_NAME step further down is skipped.
        if (A_EMPLOYEE_ID != -1) {
          long idEmployee = rs.getLong(A_EMPLOYEE_ID);
          if (rs.wasNull()) {
            packingNote.setEmployee(null);
          }
          else {
            packingNote.setEmployee(new Employee(idEmployee));
          }
        }
        if (A_NOTENUMBER != -1) {
          packingNote.setNoteNumber(rs.getLong(A_NOTENUMBER));
        }
        if (A_PRODUCTIONDATE != -1) {
          packingNote.setProductionDate(rs.getDate(A_PRODUCTIONDATE));
        }
        if (A_DELIVERYDATE != -1) {
          packingNote.setDeliveryDate(rs.getDate(A_DELIVERYDATE));
        }
        if (A_REMARK != -1) {
          packingNote.setRemark(rs.getString(A_REMARK));
        }
        // Related objects are created here holding only their IDs. Codes, numbers and descriptions
        // from the joined tables are added to them further down in the same row.
        if (A_STATUS_ID != -1) {
          packingNote.setStatus(new obvatia.bl.delivery.Status(rs.getLong(A_STATUS_ID)));
        }
        if (A_DISTRIBUTIONPOINT_ID != -1) {
          packingNote.setDistributionPoint(new
                                           obvatia.bl.customer.DistributionPoint(rs.getLong(A_DISTRIBUTIONPOINT_ID)));
        }
        if (A_DELIVERYPOINT_ID != -1) {
          packingNote.setDeliveryPoint(new
                                       obvatia.bl.customer.DeliveryPoint(rs.getLong(A_DELIVERYPOINT_ID)));
        }
        if (A_PLANTDEPARTMENT_ID != -1) {
          packingNote.setPlantDepartment(new
                                         obvatia.bl.plant.PlantDepartment(rs.getLong(A_PLANTDEPARTMENT_ID)));
        }
        if (A_TRANSPORTARTICLE_ID != -1) {
          packingNote.setTransportArticle(new obvatia.bl.customer.TransportArticle(
              rs.getLong(A_TRANSPORTARTICLE_ID)));
        }
        if (A_PROCESSBUSINESSUNIT_ID != -1) {
          packingNote.setProcessBU(new obvatia.bl.plant.BusinessUnit(rs.getLong(
              A_PROCESSBUSINESSUNIT_ID)));
        }
        if (A_INVOICEBUSINESSUNIT_ID != -1) {
          packingNote.setInvoiceBU(new obvatia.bl.plant.BusinessUnit(rs.getLong(
              A_INVOICEBUSINESSUNIT_ID)));
        }

        if (A_ROUTE_ID != -1) {
          long idRoute = rs.getLong(A_ROUTE_ID);
          if (rs.wasNull()) {
            packingNote.setRoute(null);
          }
          else {
            packingNote.setRoute(new Route(idRoute));
          }
        }

        // Flag columns store "Y" for true; any other value gives false.
        if (A_CLEANRETURN != -1) {
          packingNote.setCleanReturn(rs.getString(A_CLEANRETURN).equals("Y"));
        }
        if (A_DEADLINE != -1) {
          packingNote.setDeadline(rs.getTime(A_DEADLINE));
        }
        if (A_SYSTEMUSER_ID != -1) {
          packingNote.setSystemUserID(rs.getLong(A_SYSTEMUSER_ID));
        }
        if (A_TIMESTAMP != -1) {
          packingNote.setTimestamp(rs.getTimestamp(A_TIMESTAMP));
        }
        if (A_SEQUENCENUMBER != -1) {
          packingNote.setSequenceNumber(rs.getByte(A_SEQUENCENUMBER));
        }
        if (A_OCCUPANCY != -1) {
          packingNote.setOccupancy(rs.getShort(A_OCCUPANCY));
        }
        if (A_ROUTECONTROL_ID != -1) {
          long idRouteControl = rs.getLong(A_ROUTECONTROL_ID);
          if (rs.wasNull()) {
            packingNote.setRouteControl(null);
          }
          else {
            packingNote.setRouteControl(new RouteControl(idRouteControl));
          }
        }
        if (A_ORIGINALDELIVERYDATE != -1) {
          packingNote.setOriginalDate(rs.getDate(A_ORIGINALDELIVERYDATE));
        }
        if (A_INVOICEHEADER_MAX_NUMBER != -1) {
          long no = rs.getLong(A_INVOICEHEADER_MAX_NUMBER);
          // The subselect yields NULL when neither the note's containers nor its lines reference
          // an invoice header, which wasNull detects here.
          if (rs.wasNull()) {
            packingNote.setMaxInvoiceNumber(-999); // none found
          }
          else {
            packingNote.setMaxInvoiceNumber(no);
          }
        }
        if (A_ENDDATEFORUSE != -1) {
          packingNote.setEndDateForUse(rs.getDate(A_ENDDATEFORUSE));
        }
        if (A_ORIGIN != -1) {
          packingNote.setOrigin(rs.getInt(A_ORIGIN));
        }
        if (A_STOPNUMBER != -1) {
          packingNote.setStopNumber(rs.getInt(A_STOPNUMBER));
        }
        if (A_DAYNUMBER != -1) {
          packingNote.setDayNumber(rs.getInt(A_DAYNUMBER));
        }
        if (A_CORRECTEDNOTENUMBER != -1) {
          packingNote.setCorrectedNoteNumber(rs.getLong(A_CORRECTEDNOTENUMBER));
        }
        if (A_CREATIONTIMESTAMP != -1) {
          packingNote.setCreationTimestamp(rs.getTimestamp(A_CREATIONTIMESTAMP));
        }
        if (A_REFERENCENUMBER != -1) {
          packingNote.setReferenceNumber(rs.getString(A_REFERENCENUMBER));
        }
        if (A_RETURNDATELOAN != -1) {
          packingNote.setReturnDateLoan(rs.getDate(A_RETURNDATELOAN));
        }
        if (A_STRAIGHTEVENRETURN != -1) {
          packingNote.setStraightEvenReturn(rs.getString(A_STRAIGHTEVENRETURN).equals("Y"));
        }
        // These nested setters rely on objects created above in the same row. The flags that
        // select D., C. and B. columns are subsets of those that select A.DISTRIBUTIONPOINT_ID, so
        // distribution point, department and customer are filled in that order.
        if (D_DISTRIBUTIONPOINTNUMBER != -1) {
          packingNote.getDistributionPoint().setDistributionPointNumber(rs.getLong(
              D_DISTRIBUTIONPOINTNUMBER));
        }
        if (D_DEPARTMENT_ID != -1) {
          packingNote.getDistributionPoint().setDepartment(new
              obvatia.bl.customer.Department(rs.getLong(D_DEPARTMENT_ID)));
        }
        if (C_DEPARTMENTNUMBER != -1) {
          packingNote.getDistributionPoint().getDepartment().setNumber(rs.getLong(C_DEPARTMENTNUMBER));
        }
        if (C_CUSTOMER_ID != -1) {
          packingNote.getDistributionPoint().getDepartment().setCustomer(new Customer(rs.getLong(
              C_CUSTOMER_ID)));
        }
        if (B_CUSTOMERNUMBER != -1) {
          packingNote.getDistributionPoint().getDepartment().getCustomer().setNumber(rs.getLong(
              B_CUSTOMERNUMBER));
        }
        if (B_NAME != -1) {
          packingNote.getDistributionPoint().getDepartment().getCustomer().setName(rs.getString(B_NAME));
        }
        // The status object exists here because S_CODE and A_STATUS_ID are selected by the same
        // columns. The description read from the S_STATUS_ID position is attached in the session's
        // current language.
        if (S_CODE != -1) {
          packingNote.getStatus().setCode(rs.getString(S_CODE));
          DescriptionObject dob = new DescriptionObject('U', session.getCurrentLanguage(),
              rs.getString(S_STATUS_ID));
          packingNote.getStatus().addDescription(dob);
        }
        if (B1_DESCRIPTION != -1) {
          packingNote.getProcessBU().setDescription(rs.getString(B1_DESCRIPTION));
        }
        if (B2_DESCRIPTION != -1) {
          packingNote.getInvoiceBU().setDescription(rs.getString(B2_DESCRIPTION));
        }
        // Route, employee and route control can be null because of the outer joins, so their extra
        // fields are set only when the object was created above.
        if (E_ROUTENUMBER != -1 && packingNote.getRoute() != null) {
          packingNote.getRoute().setRouteNumber(rs.getInt(E_ROUTENUMBER));
        }
        if (F_NAME != -1 && packingNote.getEmployee() != null) {
          packingNote.getEmployee().setName(rs.getString(F_NAME));
        }
        if (H_CODE != -1) {
          packingNote.getDeliveryPoint().setCode(rs.getString(H_CODE));
        }
        if (I_CODE != -1) {
          packingNote.getPlantDepartment().setCode(rs.getString(I_CODE));
        }
        if (J_CODE != -1) {
          packingNote.getTransportArticle().setCode(rs.getString(J_CODE));
        }
        if (L_DRIVINGDATE != -1 && packingNote.getRouteControl() != null) {
          packingNote.getRouteControl().setDrivingDate(rs.getDate(L_DRIVINGDATE));
        }
        if (A_NUMBER_OF_INVOICEHEADER_IDS != -1) {
          int no = rs.getInt(A_NUMBER_OF_INVOICEHEADER_IDS);
          if (rs.wasNull()) {
            // A count of 0 is stored as 0; only a SQL NULL gives the -999 marker.
            packingNote.setNoOfInvoiceHeaderIds(-999); // none found
          }
          else {
            packingNote.setNoOfInvoiceHeaderIds(no);
          }
        }
        // Outer-joined references: the ID is tested with wasNull, and the number or code from the
        // joined row is read only when a reference exists.
        if (A_CONSIGNMENTNOTE_ID != -1) {
          long idCN = rs.getLong(A_CONSIGNMENTNOTE_ID);
          if (!rs.wasNull()) {
            packingNote.setConsignmentNoteID(idCN);
            if (CN_consignmentnotenumber != -1) {
              packingNote.setConsignmentNoteNr(rs.getLong(CN_consignmentnotenumber));
            }
          }
        }
        if (A_FREEOFCHARGEREASON_ID != -1) {
          long idRC = rs.getLong(A_FREEOFCHARGEREASON_ID);
          if (!rs.wasNull()) {
            packingNote.setFreeOfChargeReason(new ReasonCode(idRC));
            if (R_CODE != -1) {
              packingNote.getFreeOfChargeReason().setCode(rs.getString(R_CODE));
            }
          }
        }
        // Ticket number and date are read only for a note that has a weighing ticket.
        if (WT_WEIGHINGTICKET_ID != -1) {
          long weighingTicketID = rs.getLong(WT_WEIGHINGTICKET_ID);
          if (!rs.wasNull()) {
            packingNote.setWeighingTicket(new WeighingTicket(weighingTicketID));
            if (WT_TICKETNUMBER != -1) {
              packingNote.getWeighingTicket().setTicketNumber(rs.getLong(WT_TICKETNUMBER));
            }
            if (WT_WEIGHINGDATE != -1) {
              packingNote.getWeighingTicket().setWeighingDate(rs.getDate(WT_WEIGHINGDATE));
            }
          }
        }
        // The process business unit object exists here because B1_CODE is selected by the same
        // columns, 14 and 21, as its ID.
        if (B1_CODE != -1) {
          packingNote.getProcessBU().setCode(rs.getString(B1_CODE));
        }
        if (A_TOTALAMOUNT != -1) {
          packingNote.setTotalAmount(rs.getDouble(A_TOTALAMOUNT));
        }
        if (A_TOTALAMOUNTEXCLUDINGVAT != -1) {
          packingNote.setTotalAmountExcludingVat(rs.getDouble(A_TOTALAMOUNTEXCLUDINGVAT));
        }
        if (A_PRICESCALCULATED != -1) {
          packingNote.setPricesCalculated(rs.getString(A_PRICESCALCULATED).equals("Y"));
        }
        if (C_DESCRIPTION != -1) {
          packingNote.getDistributionPoint().getDepartment().setDescription(rs.getString(
              C_DESCRIPTION));
        }
        if (A_SHOWONINVOICEAPPENDIX != -1) {
          packingNote.setShowOnInvoiceAppendix(rs.getString(A_SHOWONINVOICEAPPENDIX).equals("Y"));
        }
        // The put-up flag is only determined for the status codes 10 and 20
        if ( (packingNote.getStatus() != null) &&
            (packingNote.getStatus().getCode() != null) &&
            (packingNote.getStatus().getCode().equals("10") ||
             packingNote.getStatus().getCode().equals("20"))) {
          // Calls back into pdPackingNote once for each matching row, so every such note costs one
          // extra lookup. In this loop the status code is read only when S.CODE was selected,
          // through columns 0, 4 or 9.
          packingNote.setHasLinesWithPutUp(pdPackingNote.hasLinesWithPutup(packingNote.getID()));
        }

        // A_PNCONTAINERS is 0 after setUpNeededColumns, so the containers of every note are loaded
        // through pdPackingNoteContainer, with one call per row.
        if (A_PNCONTAINERS != -1) {
          ArrayList allPNContainers = pdPackingNoteContainer.loadAll(packingNote.getID());
          packingNote.setAllPNContainers(allPNContainers);
        }
        // The delivery remark is always selected, so it is read without a position check.
        packingNote.setDeliveryRemark(rs.getString(A_DELIVERYREMARK).equals("Y"));
        // The suppress-print flag comes from the customer row and is stored only when the note
        // yields a customer object.
        if (packingNote.getCustomer() != null) {
          packingNote.getCustomer().setSuppressPrintDelNoteBatch(rs.getString(
              A_SUPRESSPRINTDELIVERYNOTE).equals("Y"));
        }
        if (A_FINISHEDPACKING != -1) {
          packingNote.setFinishedPacking(rs.getInt(A_FINISHEDPACKING));
        }
        if (J_DESCRIPTION != -1) {
          DescriptionObject dob = new DescriptionObject('U', session.getCurrentLanguage(),
              rs.getString(J_DESCRIPTION));
          packingNote.getTransportArticle().addDescription(dob);
        }

        // The DTO is built for the session's current language, and only DTOs end up in the
        // returned list.
        al.add(DTOPackingNoteAssembler.createDTOPackingNote(packingNote,
            session.getCurrentLanguage().getID()));
      } // of While-loop packingNoteRS
    } // end try
    catch (SQLException e) {
      // SQL errors are passed to the server exception handler; the finally block still runs.
      ExceptionHandlerServer.handle(e);
    } // end of catch
    finally {
      // Only the result set and statement are closed here; the connection obtained from
      // Transaction is left open.
      DbUtils.close(rs, stmt);
    }

    // Holds one DTO per row in the order the rows were returned, and is empty when no note
    // matches.
    return al;
  } // end getDetailsCollection

  /**
   * Builds the SELECT from the current column positions and the selection criteria, prepares it on
   * con, binds the remaining criteria and executes it. It changes sc: each special condition it
   * turns into literal SQL is removed before the rest is passed to pdPackingNote.
   */
  private ResultSet createAndExecuteStatement(PDPackingNote pdPackingNote, SelectionCriteria sc,
                                              boolean bulk, Session session) throws
      ServerArchipelException, SQLException {

    long languageID = session.getCurrentLanguage().getID();

    // The status IDs for the "IN" codes "1" and "2" are looked up once per query in the session
    // locale and inlined as literals into the testinvoice and finalinvoice filters.
    long testInvoiceStatus = AppServer.getInstance().getStatusID("IN", "1", session.getLocale());
    long finalInvoiceStatus = AppServer.getInstance().getStatusID("IN", "2", session.getLocale());

    // Optional references are left outer joins, so a note without a route, employee, route
    // control, consignment note, reason code or weighing ticket is still returned with NULLs.
    // Customer, department, distribution point, both business units, status, delivery point, plant
    // department and transport article are inner joined in the WHERE clause, so a note missing any
    // of them is not returned.
    String sqlStatement = "SELECT " +
        getNeededColumnNames(pdPackingNote, languageID) + " " +
        "FROM PACKINGNOTE A" +
        " left outer join ROUTE E on A.ROUTE_ID = E.ROUTE_ID" +
        " left outer join EMPLOYEE F on A.EMPLOYEE_ID = F.EMPLOYEE_ID" +
        " left outer join ROUTECONTROL L on A.ROUTECONTROL_ID = L.ROUTECONTROL_ID" +
        " left outer join CONSIGNMENTNOTE CN on A.CONSIGNMENTNOTE_ID = CN.CONSIGNMENTNOTE_ID" +
        " left outer join REASONCODE R on A.FREEOFCHARGEREASON_ID = R.REASONCODE_ID" +
        " left outer join WEIGHINGTICKET WT on A.WEIGHINGTICKET_ID = WT.WEIGHINGTICKET_ID" +
        ", CUSTOMER B, DEPARTMENT C," +
        "DISTRIBUTIONPOINT D," +
        "BUSINESSUNIT B1,BUSINESSUNIT B2, STATUS S, DELIVERYPOINT H, PLANTDEPARTMENT I, TRANSPORTARTICLE J " +
        "WHERE A.DISTRIBUTIONPOINT_ID = D.DISTRIBUTIONPOINT_ID " +
        "AND D.DEPARTMENT_ID = C.DEPARTMENT_ID " +
        "AND C.CUSTOMER_ID = B.CUSTOMER_ID " +
        "AND A.PROCESSBUSINESSUNIT_ID = B1.BUSINESSUNIT_ID " +
        "AND A.INVOICEBUSINESSUNIT_ID = B2.BUSINESSUNIT_ID " +
        "AND A.STATUS_ID = S.STATUS_ID " +
        "AND A.DELIVERYPOINT_ID = H.DELIVERYPOINT_ID " +
        "AND A.PLANTDEPARTMENT_ID = I.PLANTDEPARTMENT_ID " +
        "AND A.TRANSPORTARTICLE_ID = J.TRANSPORTARTICLE_ID ";

    // Special conditions are turned into SQL here and removed from the selection criteria
    SelectionCriteria.ConditionObject co = null;
    // Only the presence of this condition matters; its value is not read. The EXISTS keeps notes
    // with at least one line on an invoice header whose status is the one looked up with code "1".
    co = sc.getConditionForField("testinvoice");
    if (co != null) {
      sqlStatement = sqlStatement +
          " AND EXISTS (SELECT 1 \n" +
          "             FROM PACKINGNOTELINE PNL, INVOICEHEADER M \n" +
          "             WHERE PNL.PACKINGNOTE_ID = A.PACKINGNOTE_ID \n" +
          "                   AND PNL.INVOICEHEADER_ID = M.INVOICEHEADER_ID \n" +
          "                   AND M.STATUS_ID = " + testInvoiceStatus + " ) ";
      // Removed so that getSQLWhere and doBindVariables below do not also see it.
      sc.removeCondition(co);
    }
    // Works like the testinvoice filter but uses the status looked up with code "2".
    co = sc.getConditionForField("finalinvoice");
    if (co != null) {
      sqlStatement = sqlStatement +
          " AND EXISTS (SELECT 1 \n" +
          "             FROM PACKINGNOTELINE L, INVOICEHEADER M \n" +
          "             WHERE L.PACKINGNOTE_ID = A.PACKINGNOTE_ID \n" +
          "                   AND L.INVOICEHEADER_ID = M.INVOICEHEADER_ID \n" +
          "                   AND M.STATUS_ID = " + finalInvoiceStatus + " ) ";
      sc.removeCondition(co);
    }
    // The condition on the invoice number is applied through PNL.INVOICEHEADER
    co = sc.getConditionForField("invoiceNumberForPackingNote");
    long invoiceNumberForPackingNote = -1;
    if (co != null) {
      // The value must be a Long. Null or a negative number adds no filter, but the condition is
      // still removed. For 4711 the subquery requires a line on the invoice header with
      // INVOICENUMBER 4711.
      invoiceNumberForPackingNote = (co.value != null) ? ((Long) co.value).longValue() : -1;
      if (invoiceNumberForPackingNote >= 0) {
        sqlStatement = sqlStatement +
            " AND EXISTS (SELECT 1 \n" +
            "             FROM PACKINGNOTELINE PNL, INVOICEHEADER M \n" +
            "             WHERE PNL.PACKINGNOTE_ID = A.PACKINGNOTE_ID \n" +
            "                   AND PNL.INVOICEHEADER_ID = M.INVOICEHEADER_ID \n" +
            "                   AND M.INVOICENUMBER = " + invoiceNumberForPackingNote + ") \n ";
      }
      sc.removeCondition(co);
    }
    // A multiplestatus marker switches the statuscode conditions from separate criteria into one
    // OR group. Every marker is removed first.
    co = sc.getConditionForField("multiplestatus");

    if (co != null) {
      sc.removeCondition(co);
      while ( (co = sc.getConditionForField("multiplestatus")) != null) {
        sc.removeCondition(co);
      }
      StringBuffer statusWhere = new StringBuffer("");

      // Each statuscode condition becomes one S.CODE comparison and is then removed. For codes 10
      // and 20 the clause reads AND ( S.CODE = '10'  OR  S.CODE = '20' ), and single quotes in a
      // value are doubled before it is inlined.
      co = sc.getConditionForField("statuscode");
      while (co != null) {
        if (!statusWhere.toString().equals("")) {
          statusWhere.append(" OR ");
        }
        statusWhere.append(" S.CODE = '").append(String.valueOf(co.value).replace("'", "''")).append("' ");
        sc.removeCondition(co);
        co = sc.getConditionForField("statuscode");
      } // for each of the statuscodes
      sqlStatement = sqlStatement + "AND (" + statusWhere.toString() + ")";

    } // if statuses are contained in the selection-criteria

    // pdPackingNote renders whatever is left of sc. A null result means no further conditions and
    // no binding.
    String sqlWhere = pdPackingNote.getSQLWhere(sc);
    if (sqlWhere != null) {
      sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
    }

    if (!bulk) { // not executing from BulkEntry

      // Packing notes of origin 7 only with status code 30
      if (sc.getConditionForField("customernumber") != null) {
        sqlStatement = sqlStatement +
            " AND ((A.ORIGIN <> " + 7 + ") OR " +
            "((A.ORIGIN = " + 7 + ") AND " +
            "(S.CODE = " + "30" + ")))";

      }
      else {
        sqlStatement = sqlStatement +
            " AND ((A.ORIGIN <> " + 7 + ") OR " +
            "((A.ORIGIN = " + 7 + ") AND " +
            "(S.CODE = " + "30" + ")))";
      }
    }

    // Prepared on the shared connection. doBindVariables fills the placeholders from the same sc
    // that produced sqlWhere, so sc must not change between the two calls.
    stmt = con.prepareStatement(sqlStatement);
    if (sqlWhere != null) {
      pdPackingNote.doBindVariables(stmt, sc);
    }

    // The result set is kept in rs as well as returned. getDetailsCollection iterates it and
    // closes it together with stmt.
    rs = stmt.executeQuery();
    return rs;
  }     // of method createAndExecuteStatement

  /**
   * Turns the column positions into the select list, one item per field that is not -1, in the
   * order setUpNeededColumns numbered them. A new column must get its slot there and its item here
   * at the same place in the sequence, or every later read takes the wrong column.
   */
  private String getNeededColumnNames(PDPackingNote pdPackingNote, long languageID) {
    // With only column 1 visible this produces A.PACKINGNOTE_ID, A.INVOICESTATUS, A.NOTENUMBER,
    // A.TIMESTAMP, A.SEQUENCENUMBER, A.ROUTECONTROL_ID, A.CREATIONTIMESTAMP, the two totals, the
    // prices flag, A.DELIVERYREMARK and B.SUPPRESSPRINTDELNOTE, matching positions 1 to 12.
    String neededColumnNames = ((A_PACKINGNOTE_ID != -1 ? "A.PACKINGNOTE_ID, " : "")) +
        ((A_INVOICESTATUS != -1 ? "A.INVOICESTATUS, " : "")) +
        ((A_EMPLOYEE_ID != -1 ? "A.EMPLOYEE_ID, " : "")) +
        ((A_NOTENUMBER != -1 ? "A.NOTENUMBER, " : "")) +
        ((A_PRODUCTIONDATE != -1 ? "A.PRODUCTIONDATE, " : "")) +
        ((A_DELIVERYDATE != -1 ? "A.DELIVERYDATE, " : "")) +
        ((A_REMARK != -1 ? "A.REMARK, " : "")) +
        ((A_STATUS_ID != -1 ? "A.STATUS_ID, " : "")) +
        ((A_DISTRIBUTIONPOINT_ID != -1 ? "A.DISTRIBUTIONPOINT_ID, " : "")) +
        ((A_DELIVERYPOINT_ID != -1 ? "A.DELIVERYPOINT_ID, " : "")) +
        ((A_PLANTDEPARTMENT_ID != -1 ? "A.PLANTDEPARTMENT_ID, " : "")) +
        ((A_TRANSPORTARTICLE_ID != -1 ? "A.TRANSPORTARTICLE_ID, " : "")) +
        ((A_PROCESSBUSINESSUNIT_ID != -1 ? "A.PROCESSBUSINESSUNIT_ID, " : "")) +
        ((A_INVOICEBUSINESSUNIT_ID != -1 ? "A.INVOICEBUSINESSUNIT_ID, " : "")) +
        ((A_ROUTE_ID != -1 ? "A.ROUTE_ID, " : "")) +
        ((A_CLEANRETURN != -1 ? "A.CLEANRETURN, " : "")) +
        ((A_DEADLINE != -1 ? "A.DEADLINE, " : "")) +
        ((A_SYSTEMUSER_ID != -1 ? "A.SYSTEMUSER_ID, " : "")) +
        ((A_TIMESTAMP != -1 ? "A.TIMESTAMP, " : "")) +
        ((A_SEQUENCENUMBER != -1 ? "A.SEQUENCENUMBER, " : "")) +
        ((A_OCCUPANCY != -1 ? "A.OCCUPANCY, " : "")) +
        ((A_ROUTECONTROL_ID != -1 ? "A.ROUTECONTROL_ID, " : "")) +
        ((A_ORIGINALDELIVERYDATE != -1 ? "A.ORIGINALDELIVERYDATE, " : "")) +
        ((A_INVOICEHEADER_MAX_NUMBER != -1 ?
          " coalesce((SELECT MAX(M.INVOICENUMBER)\n" +
          "         FROM INVOICEHEADER M \n" +
          "         left outer join PACKINGNOTECONTAINER PNC ON (PNC.INVOICEHEADER_ID =\n" +
          "                                                     M.INVOICEHEADER_ID )\n" +
          "         where PNC.PACKINGNOTE_ID =\n" +
          "                                                     A.PACKINGNOTE_ID),\n" +
          "         (SELECT MAX(M.INVOICENUMBER)\n" +
          "         FROM INVOICEHEADER M \n" +
          "         left outer join PACKINGNOTELINE PNL ON (PNL.INVOICEHEADER_ID =\n" +
          "                                                     M.INVOICEHEADER_ID )\n" +
          "         where PNL.PACKINGNOTE_ID =\n" +
          "                                                     A.PACKINGNOTE_ID)),"
          : " ")) +
        ((A_ENDDATEFORUSE != -1 ? "A.ENDDATEFORUSE, " : "")) +
        ((A_ORIGIN != -1 ? "A.ORIGIN, " : "")) +
        ((A_STOPNUMBER != -1 ? "A.STOPNUMBER, " : "")) +
        ((A_DAYNUMBER != -1 ? "A.DAYNUMBER, " : "")) +
        ((A_CORRECTEDNOTENUMBER != -1 ? "A.CORRECTEDNOTENUMBER, " : "")) +
        ((A_CREATIONTIMESTAMP != -1 ? "A.CREATIONTIMESTAMP, " : "")) +
        ((A_REFERENCENUMBER != -1 ? "A.REFERENCENUMBER, " : "")) +
        ((A_RETURNDATELOAN != -1 ? "A.RETURNDATELOAN, " : "")) +
        ((A_STRAIGHTEVENRETURN != -1 ? "A.STRAIGHTEVENRETURN, " : "")) +
        ((D_DISTRIBUTIONPOINTNUMBER != -1 ? "D.DISTRIBUTIONPOINTNUMBER, " : "")) +
        ((D_DEPARTMENT_ID != -1 ? "D.DEPARTMENT_ID, " : "")) +
        ((C_DEPARTMENTNUMBER != -1 ? "C.DEPARTMENTNUMBER, " : "")) +
        ((C_CUSTOMER_ID != -1 ? "C.CUSTOMER_ID, " : "")) +
        ((B_CUSTOMERNUMBER != -1 ? "B.CUSTOMERNUMBER, " : "")) +
        ((B_NAME != -1 ? "B.NAME, " : "")) +
        ((S_CODE != -1 ? "S.CODE, " : "")) +
        ((S_STATUS_ID != -1 ? PersistenceDelegate.getCFsDescriptionSubSelect(
            "S.STATUS_ID", "STATUS", String.valueOf(languageID)) + ", " : "")) +
        ((B1_DESCRIPTION != -1 ? "B1.DESCRIPTION, " : "")) +
        ((B2_DESCRIPTION != -1 ? "B2.DESCRIPTION, " : "")) +
        ((E_ROUTENUMBER != -1 ? "E.ROUTENUMBER, " : "")) +
        ((F_NAME != -1 ? "F.NAME, " : "")) +
        ((H_CODE != -1 ? "H.CODE, " : "")) +
        ((I_CODE != -1 ? "I.CODE, " : "")) +
        ((J_CODE != -1 ? "J.CODE, " : "")) +
        ((L_DRIVINGDATE != -1 ? "L.DRIVINGDATE, " : "")) +
        ((A_NUMBER_OF_INVOICEHEADER_IDS != -1 ?
          " (SELECT COUNT(DISTINCT PNL.INVOICEHEADER_ID) FROM PACKINGNOTELINE PNL " +
          "  WHERE PNL.PACKINGNOTE_ID = A.PACKINGNOTE_ID), " : "")) +
        ((A_CONSIGNMENTNOTE_ID != -1 ? "A.CONSIGNMENTNOTE_ID, " : "")) +
        ((CN_consignmentnotenumber != -1 ? "CN.consignmentnotenumber, " : "")) +
        ((A_FREEOFCHARGEREASON_ID != -1 ? "A.FREEOFCHARGEREASON_ID, " : "")) +
        ((R_CODE != -1 ? "R.CODE, " : "")) +
        ((WT_WEIGHINGTICKET_ID != -1 ? "WT.WEIGHINGTICKET_ID, " : "")) +
        ((WT_TICKETNUMBER != -1 ? "WT.TICKETNUMBER, " : "")) +
        ((WT_WEIGHINGDATE != -1 ? "WT.WEIGHINGDATE, " : "")) +
        ((B1_CODE != -1 ? "B1.CODE, " : "")) +
        ((A_TOTALAMOUNT != -1 ? "a.totalamount, " : "")) +
        ((A_TOTALAMOUNTEXCLUDINGVAT != -1 ? "a.totalamountexcludingvat, " : "")) +
        ((A_PRICESCALCULATED != -1 ? "a.pricescalculated, " : "")) +
        ((C_DESCRIPTION != -1 ? "c.description, " : "")) +
        ((A_SHOWONINVOICEAPPENDIX != -1 ? "A.SHOWONINVOICEAPPENDIX, " : "")) +
        ((A_DELIVERYREMARK != -1 ? "A.DELIVERYREMARK, " : "")) +
        ((A_SUPRESSPRINTDELIVERYNOTE != -1 ? "B.SUPPRESSPRINTDELNOTE, " : "")) +
        ((A_FINISHEDPACKING != -1 ? "A.FINISHEDPACKING, " : "")) +
        ((J_DESCRIPTION != -1 ? PersistenceDelegate.getCFsDescriptionSubSelect("J.TRANSPORTARTICLE_ID", "TRANSPORTARTICLE", String.valueOf(languageID)) + ", " : ""));
    // Each item ends with ", ", so the separator after the last emitted item is cut off to keep
    // the select list valid before FROM.
    if (neededColumnNames.endsWith(", ")) {
      neededColumnNames = neededColumnNames.substring(0, neededColumnNames.length() - 2);
    }
    return neededColumnNames;
  }     // getNeededColumnNames
}
