/*
 * Swing form that steps through a list of packing notes one at a time so containers can be scanned
 * against each note. setPackingNotes stores the list and its iterator, and it must run before
 * setCurrentPN or isLastNote. Each setCurrentPN call moves to the next note, fills the read-only
 * header fields, reloads that note's containers from the server into the table, and resets
 * seqNrContainer so new scans continue the numbering. The container table reads currentPN and
 * increments seqNrContainer directly, so both fields are shared with it.
 */
package obvatia.forms.scan;

import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.PackingNoteContainer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.forms.delivery.PackingNoteContainerTable;
import obvatia.proxy.ProxyAppServer;
import obvatia.scan.JIDCodeLabel;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.JABSDateField;
import obvatia.swing.JABSFaddingLabel;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSRedisplayDate;
import obvatia.swing.JABSRedisplayField;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JLabel;

public class JDeliveryNoteContainerScan extends JABSPresentationObject
{
  ABSResourceBundle res;

  private JABSRedisplayField txtRoute;
  private JABSRedisplayField txtCustomer;
  private JABSRedisplayField txtDepartment;
  private JABSRedisplayField txtConsumptionPoint;
  private JABSRedisplayField txtDeliveryPoint;
  private JABSRedisplayField txtDeliveryNoteNo;
  private JLabel lblRoute;
  private JABSDateField dfDate;
  private JABSRedisplayDate txtRedisplayDate;
  private JLabel lblCustomer;
  private JIDCodeLabel lblPrimaryID;
  private PackingNoteContainerTable containersTable;
  private JABSFaddingLabel lblContainerScan;
  private JABSFaddingLabel lblLastScanned;
  JABSFaddingLabel lblLastScannedNo;
  private JABSFaddingLabel lblDispatchInfo;

  /**
   * Set by setPackingNotes and walked through itPN; notes are only visited forward, and a new
   * setPackingNotes call restarts from the first note.
   */
  ArrayList packingNotes;

  PackingNote currentPN;

  Iterator itPN;

  /**
   * Next sequence number for a scanned container. ContainerScanTable reads and post-increments it,
   * and setCurrentPN recomputes it.
   */
  short seqNrContainer;

  public JDeliveryNoteContainerScan()
  {
    super();
  }

  /**
   * Returns null here, so in initialize and setCurrentPN every garment-delivery-note branch is
   * skipped and the route row goes on top.
   */
  protected String getCallingDialog(){
    return null;
  }

  protected void initialize(){
    res = ABSResourceBundle.getBundle("BatchDeliveryNote_Res");

    //------------------ 1. Order row --------------------------
    lblRoute = new JLabel();
    lblRoute.setText(res.getString("lblRoute_Text"));
    txtRoute = new JABSRedisplayField();
    txtRoute.setPreferredSize(ABSGridBagPanel.LONG_2_FIELD);
    lblRoute.setLabelFor(txtRoute);

    //------------------ 2. Order row --------------------------
    lblCustomer = new JLabel();
    lblCustomer.setText(res.getString("lblCustomer_Text"));
    txtCustomer = new JABSRedisplayField();
    txtCustomer.setPreferredSize(ABSGridBagPanel.LONG_2_FIELD);
    lblCustomer.setLabelFor(txtCustomer);

    //------------------ 3. Order row --------------------------
    JLabel lblDepartment = new JLabel();
    lblDepartment.setText(res.getString("lblDepartment_Text1"));
    txtDepartment = new JABSRedisplayField();
    txtDepartment.setPreferredSize(ABSGridBagPanel.LONG_2_FIELD);
    lblDepartment.setLabelFor(txtDepartment);

    //------------------ 4. Order row --------------------------
    JLabel lblConsumptionPoint = new JLabel();
    lblConsumptionPoint.setText(res.getString("lblConsumptionPoint_Text1"));
    txtConsumptionPoint = new JABSRedisplayField();
    txtConsumptionPoint.setPreferredSize(ABSGridBagPanel.LONG_2_FIELD);
    lblConsumptionPoint.setLabelFor(txtConsumptionPoint);

    //------------------ 5. Order row --------------------------
    JLabel lblDeliveryNoteNo = new JLabel();
    lblDeliveryNoteNo.setText(res.getString("lblDeliveryNoteNo_Text"));
    txtDeliveryNoteNo = new JABSRedisplayField();
    txtDeliveryNoteNo.setPreferredSize(ABSGridBagPanel.LONG_2_FIELD);
    lblDeliveryNoteNo.setLabelFor(txtDeliveryNoteNo);

    JLabel lblDeliveryPoint = new JLabel();
    lblDeliveryPoint.setText(res.getString("lblDeliveryPoint_Text"));
    txtDeliveryPoint = new JABSRedisplayField();
    txtDeliveryPoint.setPreferredSize(ABSGridBagPanel.LONG_2_FIELD);
    lblDeliveryPoint.setLabelFor(txtDeliveryPoint);

    lblDispatchInfo = new JABSFaddingLabel();
    lblDispatchInfo.setText(res.getString("lblDispatchInfo_Text"));

    //------------------ 6. Order row --------------------------
    JLabel lblDate = new JLabel();
    lblDate.setText(res.getString("lblDate_Text"));
    dfDate = new JABSDateField();
    lblDate.setLabelFor(dfDate);
    dfDate.setPreferredSize(ABSGridBagPanel.SHORT_FIELD);

    txtRedisplayDate = new JABSRedisplayDate();
    txtRedisplayDate.setRedisplayFor(dfDate);
    txtRedisplayDate.setEnabled(false);
    txtRedisplayDate.setPreferredSize(ABSGridBagPanel.MEDIUM_FIELD);

    //------------------ 7-12. Order row --------------------------
    containersTable = new ContainerScanTable(this, this, false, false, false);
    containersTable.setPreferredSize(new Dimension(getWidth(), 280));

    //------------------ Scan area --------------------------
    lblPrimaryID = new JIDCodeLabel();
    lblPrimaryID.setText(res.getString("lblPrimaryID_Text"));

    lblContainerScan = new JABSFaddingLabel();
    lblContainerScan.setText(res.getString("lblContainerScan_Text"));

    lblLastScanned = new JABSFaddingLabel();
    lblLastScanned.setText(res.getString("lblLastScanned_Text"));

    lblLastScannedNo = new JABSFaddingLabel();
    lblLastScannedNo.setText("  ");

    //------------------ MAIN -------------------------------------
    ABSGridBagPanel mainPanel = new ABSGridBagPanel();

    // Layout with getCallingDialog null: route on row 1, customer 2, department 3, consumption
    // point 4, date 5, and the table from 6. The line counter then jumps by 5 to 11 for the scan
    // caption, 12 for the scan field and 13 for the last-scanned labels.
    int line = 1;
    // route on top unless called from the garment delivery note
    if ((getCallingDialog() == null) || (!(getCallingDialog().equals("GarmentDeliveryNote")))) {
      mainPanel.addComponent(lblRoute, line, 1);
      mainPanel.addComponent(txtRoute, line++, 2, 3, 1);
    }

    mainPanel.addComponent(lblCustomer, line, 1);
    mainPanel.addComponent(txtCustomer, line++, 2, 3, 1);

    mainPanel.addComponent(lblDepartment, line, 1);
    mainPanel.addComponent(txtDepartment, line++, 2, 3, 1);

    mainPanel.addComponent(lblConsumptionPoint, line, 1);
    mainPanel.addComponent(txtConsumptionPoint, line++, 2, 4,1);

    if ((getCallingDialog() != null) && (getCallingDialog().equals("GarmentDeliveryNote"))) {
      mainPanel.addComponent(lblDeliveryPoint, line, 1);
      mainPanel.addComponent(txtDeliveryPoint, line++, 2, 4, 1);

      mainPanel.addFilledComponent(lblDispatchInfo, line++, 1,4,1,2);
    }

    mainPanel.addComponent(lblDate, line, 1);
    mainPanel.addComponent(dfDate, line, 2);
    mainPanel.addComponent(txtRedisplayDate, line++, 3, 2, 1);

    if ((getCallingDialog() != null) && (getCallingDialog().equals("GarmentDeliveryNote"))) {
      mainPanel.addComponent(lblRoute, line, 1);
      mainPanel.addComponent(txtRoute, line++, 2, 3, 1);
      mainPanel.addComponent(lblDeliveryNoteNo, line, 1);
      mainPanel.addComponent(txtDeliveryNoteNo, line++, 2, 3, 1);
    }

    mainPanel.addFilledComponent(containersTable, line, 1, 4, 3, 1);
    line += (5);
    mainPanel.addFilledComponent(lblContainerScan, line++, 1,4,1,2);

    mainPanel.addComponent(lblPrimaryID, line, 1);
    // The table's fake ID code field serves as the scan input; the table's startEditing and
    // scanEnd enable and disable it.
    mainPanel.addComponent(containersTable.getFakeIDCodeField(), line++, 2, 3, 1);
    mainPanel.addFilledComponent(lblLastScanned, line, 1,2,1,2);
    mainPanel.addFilledComponent(lblLastScannedNo, line, 3,2,1,2);

    setLayout(new BorderLayout());
    add(mainPanel, BorderLayout.CENTER);
  }

  protected void jbInit() {
    initialize();
  }

  /**
   * True once the iterator is exhausted, so it already returns true while the final note is
   * current. It throws if setPackingNotes has not run.
   */
  public boolean isLastNote() {
    return !itPN.hasNext();
  }

  public void setPackingNotes(ArrayList packingNotes) {
    this.packingNotes = packingNotes;
    // A fresh iterator restarts at the first note; a null list fails here.
    itPN = packingNotes.iterator();

    // Only a starting value, because setCurrentPN recomputes it from the loaded containers.
    seqNrContainer = 1;
  }

  public ArrayList getPackingNotes() {
    return packingNotes;
  }

  /**
   * Returns false and leaves the fields and table untouched once no note is left, so callers can
   * loop until it fails. Each nested reference is null-checked and either shown as number plus
   * description or cleared to empty text.
   */
  public boolean setCurrentPN() {
    if (itPN.hasNext()) {
      currentPN = (PackingNote) itPN.next();

      if (currentPN.getRoute() != null)
        txtRoute.setText(String.valueOf(currentPN.getRoute().getRouteNumber()),
            currentPN.getRoute().getDescription());
      else
        txtRoute.setText("", "");

      if (currentPN.getCustomer() != null)
        txtCustomer.setText(String.valueOf(currentPN.getCustomer().getNumber()),
            currentPN.getCustomer().getName());
      else
        txtCustomer.setText("", "");

      if (currentPN.getDepartment() != null)
        txtDepartment.setText(String.valueOf(currentPN.getDepartment().getNumber()),
            currentPN.getDepartment().getDescription());
      else
        txtDepartment.setText("", "");

      if (currentPN.getDistributionPoint() != null)
        txtConsumptionPoint.setText(String.valueOf(currentPN.getDistributionPoint().
            getDistributionPointNumber()),
            currentPN.getDistributionPoint().getDescription());
      else
        txtConsumptionPoint.setText("", "");

      if ((getCallingDialog() != null) && (getCallingDialog().equals("GarmentDeliveryNote"))) {
        if (currentPN.getDeliveryPoint() != null)
          txtDeliveryPoint.setText(currentPN.getDeliveryPoint().getCode(),
              currentPN.getDeliveryPoint().getDescription());
        else
          txtDeliveryPoint.setText("", "");

        // Note numbers of zero or below count as absent and are shown blank.
        if (currentPN.getNoteNumber() > 0)
          txtDeliveryNoteNo.setText(String.valueOf(currentPN.getNoteNumber()));
        else
          txtDeliveryNoteNo.setText("");
      }

      dfDate.setDate(currentPN.getDeliveryDate());
      // The date comes from the current note and cannot be edited.
      dfDate.setEnabled(false);

      // Rows from the previous note are cleared before loading, so the table shows only the
      // current note's containers.
      containersTable.getTableModel().removeAllRows();

      // set focus to the scan field
      containersTable.getFakeIDCodeField().requestFocusInWindow();

      // A server error is only logged, and processing continues with the note's container list as
      // it stands at that point.
      try {
        currentPN.setAllPNContainers(
            ProxyAppServer.getInstance().getCustomerMgr().genericLoadAll(
                currentPN.getID(), PackingNoteContainer.class));
      }
      catch (ServerArchipelException ex) {
        ExceptionHandler.handleWithLogOnly(ex, ex.getMessage());
      }
      if (currentPN.getAllPNContainers() != null) {
        containersTable.populate(currentPN.getAllPNContainers());
        // Numbering continues after the existing containers: with 3 loaded, the next scanned
        // container gets 4. The count is narrowed to short.
        seqNrContainer = (short) (currentPN.getAllPNContainers().size() + 1);
      }
      else
        seqNrContainer = 1;

      return true;
    }
    else {
      return false;
    }
  }

  public PackingNote getCurrentPN() {
    return currentPN;
  }
}
