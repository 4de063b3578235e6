/*
 * Lists the invoice headers of the client held by the parent form, with a header panel offering
 * two filter options and a from-date field. The radio group listener and the date listener set
 * invoiceStatus and fromDate and then call populate. populate skips a reload when the client and
 * status match the last load. Otherwise getCollection adds status, type, client, customer and
 * optional date conditions to the criteria and fetches the headers from the billing manager.
 * prevClientID and prevInvoiceStatus, written in getCollection, carry state from one load to the
 * next.
 */
package obvatia.forms.pwb;

import obvatia.bl.pwb.Client;
import obvatia.forms.billing.InvoiceHeaderTableForStatus;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSRBBtnGroup;
import obvatia.swing.ABSRBBtnGroupModel;
import obvatia.swing.ABSSettings;
import obvatia.swing.JABSDateField;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.calendar.DateChangeEvent;
import obvatia.swing.calendar.DateChangeListener;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.awt.BorderLayout;
import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Date;
import java.util.Collection;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class ClientInvoicesTable extends InvoiceHeaderTableForStatus implements DateChangeListener {
  /**
   * Null means no date condition is added in getCollection; it is set from the date field by the
   * listeners and cleared when option 1 is chosen.
   */
  private java.sql.Date fromDate = null;
  ABSResourceBundle res;
  private boolean selectedShowFrom;
  /**
   * -1 means no load has happened yet, so populate's skip check cannot match.
   */
  private long prevClientID = -1;
  /**
   * Empty until a listener sets it; getCollection then fills in a default.
   */
  private String invoiceStatus = "";
  private String prevInvoiceStatus = "";

  private JLabel lblShowFromInvoices;
  ABSRBBtnGroup rbShowFilterInvoices;
  private JABSDateField dfShowFromInvoices;

  public ClientInvoicesTable(JABSPresentationObject parentDataEntryForm) {
    super(parentDataEntryForm, null);
    super.setPWBClientInvoice(true);
    table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);

    setTitle(res.getString("titleClientInvoices"));
    setAccessLevel(parentDataEntryForm.getAccessLevel());

    setDelFromDatabase(false);
    setParentPresentationObject(parentDataEntryForm);
    setDisplayCounterInStatusBar(false);
  }

  public void setClientID(long clientID) {
  }

  public Collection getCollection(SelectionCriteria sc) throws Exception {
    // Adds the from date as a condition on invoiceDate only when one is set.
    if (fromDate != null)
      sc.addCondition("invoiceDate", 4, fromDate, 9);
    // An empty status is defaulted from the date: with a fromDate it becomes "2", and without one
    // it becomes "1".
    if (invoiceStatus.equals(""))
      if (fromDate != null)
        invoiceStatus = "2";
      else
        invoiceStatus = "1";
    // Any existing status_code condition is removed first, so repeated loads with the same
    // criteria object keep a single condition for that field instead of stacking them.
    if (sc != null && sc.getConditionForField("status_code") != null)
      sc.removeCondition(sc.getConditionForField("status_code"));

    sc.addCondition("status_code", 1, invoiceStatus, 9);

    if (sc != null && sc.getConditionForField("status_type") != null) {
      sc.removeCondition(sc.getConditionForField("status_type"));
    }
    sc.addCondition("status_type", 1, "IN", 9);

    // Records the status and client just used so the next populate call can tell whether anything
    // changed.
    prevInvoiceStatus = invoiceStatus;
    sc.addCondition("Client", 1, Long.valueOf(getParentPresentationObject().getObject().getID()), 9);
    // Assumes the parent form's object is a Client and also filters on that client's customer id.
    sc.addCondition("customer", 1, Long.valueOf(((Client)getParentPresentationObject().getObject()).getCustomer().getID()), 9);
    prevClientID = getParentPresentationObject().getObject().getID();
    return ProxyAppServer.getInstance().getBillingMgr().getAllClientInvoiceHeaders(sc, "invoiceDate");
  }

  public void populate(SelectionCriteria sc) {
    if (getParentPresentationObject() != null && getParentPresentationObject().getObject() != null) {
      // The id is compared with prevClientID, which getCollection recorded on the previous load.
      long clientID = getParentPresentationObject().getObject().getID();
      // Same client and same status as last time: skip reloading unless a from date is set
      if (prevClientID != -1 && prevClientID == clientID &&
          !prevInvoiceStatus.equals("") && prevInvoiceStatus.equals(invoiceStatus)) {
        // Example: client 7 was last loaded with status "1" and option 1 is picked again, so the
        // method returns without reloading. Status "2" with a from date set always reloads,
        // because the date may have changed.
        if (invoiceStatus.equals("1"))
          return;
        if (invoiceStatus.equals("2") && fromDate == null)
          return;
      }

      // Clears the invoiced business-unit filter before handing sc to the superclass load.
      super.setFilterForInvoicedBU(false);
      super.populate(sc);
    }
  }

  /**
   * Reads server settings once to configure the model; any failure to read a setting leaves its
   * flag false.
   */
  protected IABSTableModel initTableModel() {
    final boolean isSettlementActive = ProxyAppServer.getInstance().isSettlementActive();
    boolean isEDITPAIDAMOUNT = false;
    try {
      isEDITPAIDAMOUNT = ProxyAppServer.getInstance().getBooleanSettingValue("EDITPAIDAMOUNT");
    } catch (Exception e) {
      ExceptionHandler.addToLog("Not found systemsetting: EDITPAIDAMOUNT");
      isEDITPAIDAMOUNT = false;
    }
    boolean isUnderuseWeekly = false;
    try {
      int underuseMethod = ProxyAppServer.getInstance().getIntegerSettingValue("UNDERUSEMETHOD");
      boolean hasUnderUseModule = ProxyAppServer.getInstance().hasModule(ABSSettings.getCurrentBusinessUnit().getPlant().getCode(), "UNDERUSE");

      // Weekly underuse needs both the UNDERUSE module for the current plant and UNDERUSEMETHOD
      // equal to 2.
      isUnderuseWeekly = (hasUnderUseModule && underuseMethod == 2);
    } catch (Exception e) {
      isUnderuseWeekly = false;
    }
    return new ClientInvoicesTableClosure(this, isSettlementActive, isEDITPAIDAMOUNT, isUnderuseWeekly, "2");
  }

  protected TableColumnModel initTableColumnModel() {
    TableColumnModel tcm = new DefaultTableColumnModel();
    // Eight visible columns take model indices 0 to 6 and 15 with their widths in pixels. Model
    // columns 7 to 14 are not shown.
    tcm.addColumn(new TableColumn(0, 75));
    tcm.addColumn(new TableColumn(1, 66));
    tcm.addColumn(new TableColumn(2, 67));
    tcm.addColumn(new TableColumn(3, 82));
    tcm.addColumn(new TableColumn(4, 132));
    tcm.addColumn(new TableColumn(5, 142));
    tcm.addColumn(new TableColumn(6, 142));
    tcm.addColumn(new TableColumn(15, 142));
    return tcm;
  }

  /**
   * Despite its name, this stores the flag.
   */
  public void isSelectedShowFrom(boolean selectedShowFrom) {
    this.selectedShowFrom = selectedShowFrom;
  }

  public boolean getSelectedShowFrom() {
    return selectedShowFrom;
  }

  public void setFromDate(java.sql.Date fromDate) {
    this.fromDate = fromDate;
  }

  public void deleteRecord(long id) {

  }

  public void setInvoiceStatus(String invoiceStatus) {
    this.invoiceStatus = invoiceStatus;
  }


  protected void createHeaderPanel() {
    // res must be loaded before ShowFilterRBBtnGroup is built, because its constructor reads
    // option texts from it.
    res = ABSResourceBundle.getBundle("Client_Res");
    headerPanel = new JPanel();

    lblShowFromInvoices = new JLabel();
    lblShowFromInvoices.setText(res.getString("lblShow_Invoices"));
    dfShowFromInvoices = new JABSDateField();
    dfShowFromInvoices.addDateChangeListener(this);
    lblShowFromInvoices.setLabelFor(dfShowFromInvoices);
    rbShowFilterInvoices = new ShowFilterRBBtnGroup().createABSRBBtnGroup();
    rbShowFilterInvoices.addPropertyChangeListener(new ShowFilterChangeListener());
    // Pre-fills the date field with the date one year before today so option 2 has a start date
    // ready.
    dfShowFromInvoices.setDate(ABSUtil.getDatePlusYears(new java.sql.Date(System.currentTimeMillis()), -1));
    // The panel starts on option 1, where the date field has no effect.
    rbShowFilterInvoices.setSelectedValue(1);
    ABSGridBagPanel gbInvoices = new ABSGridBagPanel();
    gbInvoices.addComponent(lblShowFromInvoices, 1, 1);
    gbInvoices.addComponent(rbShowFilterInvoices.getRBButton(1), 1, 2);
    gbInvoices.addComponent(rbShowFilterInvoices.getRBButton(2), 1, 3);
    gbInvoices.addComponent(dfShowFromInvoices, 1, 4);

    headerPanel.setLayout(new BorderLayout());
    headerPanel.add(gbInvoices, BorderLayout.NORTH);
  }

  private class ShowFilterChangeListener implements PropertyChangeListener {
    public void propertyChange(PropertyChangeEvent evt) {
      if (evt.getSource() == rbShowFilterInvoices) {
        switch (rbShowFilterInvoices.getSelectedValue()) {

          // Option 1 disables the date, drops the date condition and reloads with status "1".
          case 1:
            dfShowFromInvoices.setEnabled(false);
            setInvoiceStatus("1");
            setFromDate(null);
            populate();
            break;
          case 2:
            dfShowFromInvoices.setEnabled(true);
            setInvoiceStatus("2");
            // An empty date field is only refilled with the one-year-back default, with no reload
            // here. A filled field is copied into fromDate and the table reloads.
            if (dfShowFromInvoices.getDate() == null)
              dfShowFromInvoices.setDate(ABSUtil.getDatePlusYears(new java.sql.Date(
                  System.currentTimeMillis()), -1));
            else {
              setFromDate(dfShowFromInvoices.getSQLDate());
              populate();
            }
            break;
        }
      }
    }
  }

  private class ShowFilterRBBtnGroup extends ABSRBBtnGroupModel {
    ShowFilterRBBtnGroup() {
      // The two options carry the values 1 and 2 that the change listener switches on.
      optionValues = new int[2];
      optionText = new String[2];

      optionValues[0] = 1;
      optionText[0] = res.getString("rbTest_Invoices");
      optionValues[1] = 2;
      optionText[1] = res.getString("rbFinal_Invoices");
    }
  }

  /**
   * Any date change switches the status to "2" and reloads, whichever radio option is showing.
   */
  public void dateChanged(DateChangeEvent e) {
    if (e.getSource() == dfShowFromInvoices) {
      setFromDate(dfShowFromInvoices.getSQLDate());
      setInvoiceStatus("2");
      populate();
    }
  }

  public java.sql.Date getFromDate() {
    return fromDate;
  }

  /**
   * Returns the colour that getBackgroundColorForRow2 gives for row x1 of table x0, as a static
   * method that other code can call.
   */
  static Color access$000(ClientInvoicesTable x0, int x1) {
    return x0.getBackgroundColorForRow2(x1);
  }
}
