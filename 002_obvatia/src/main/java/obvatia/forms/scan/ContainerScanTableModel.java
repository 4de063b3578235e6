/*
 * Turns an ID code entered in the scan table into a new packing note container row, and supplies
 * the sequence number, primary ID and container type code columns for display. setValueAt looks
 * the code up as a container for the current packing note's customer and checks the exchange cart
 * destination when the table has one. It then rejects codes that isValidIdCode refuses, creates
 * the container record, and appends and fills a row. A failed lookup, rejection or failed create
 * puts the table back into editing for the next scan.
 */
package obvatia.forms.scan;

import obvatia.bl.IPOChild;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.Container;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.PackingNoteContainer;
import obvatia.forms.delivery.JPackingNoteContainer;
import obvatia.forms.delivery.PackingNoteContainerTable;
import obvatia.util.ExceptionHandler;

import javax.swing.JOptionPane;

class ContainerScanTableModel extends PackingNoteContainerTable.PackingNoteContainerTableModel
{
  final ContainerScanTable table;

  ContainerScanTableModel(ContainerScanTable table)
  {
    // The superclass is an inner class of the table, so the given table is bound as its enclosing
    // instance.
    table.super();
    this.table = table;
  }


  public void setValueAt(Object aValue, int row, int col)
  {
    String idCode = (String)aValue;

    // Empty input ends here without creating a row or restarting editing.
    if (idCode.equals("")) return;

    Customer pnCustomer = null;
    pnCustomer = table.scanForm.currentPN.getCustomer();

    // determine which container corresponds either to primaryID or secondaryID
    Container container = null;
    container = JPackingNoteContainer.determineContainer(table.getParentFrame(),
        idCode, "", container, pnCustomer);

    // if exchange cart then validate destination
    if (table.hasExchangeCart() && container != null) {
      PackingNote pn = (PackingNote) table.getParentObject();

      // A failed check clears the container, so the else branch restarts editing.
      if (!JPackingNoteContainer.validateExchangeCart(table.
          getParentFrame(), container, pn))
        container = null;
    }

    PackingNoteContainer pnc = new PackingNoteContainer();

    if (container != null) {

      if (!isValidIdCode(container.getPrimaryID())) {
        JOptionPane.showMessageDialog(null,
                                      table.scanForm.res.getString("msgContainerAlreadyAdded"),
                                      table.scanForm.res.getString("msgError"),
                                      JOptionPane.ERROR_MESSAGE);
        table.startEditing();
        return;
      }
      pnc.setContainer(container);
      pnc.setContainerType(container.getContainerType());
      pnc.setTareWeight(container.getContainerType().getDefaultTareWeight());

      try {
        // The record is created before the row is inserted, so a failed create adds no line.
        table.createPackingNoteContainer(pnc);
      }
      catch (Exception ex) {
        ExceptionHandler.handleWithDialog(ex,"Error");
        table.startEditing();
        return;
      }
      try {
        table.insertNewLine();
        int rows = table.tableModel.getRowCount();
        // The new line is the last row, so five rows give index 4.
        updateObject(rows - 1, pnc);
      table.scanForm.lblLastScannedNo.setText(idCode);
      }
      catch (Exception ex) {
        ExceptionHandler.handleWithDialog(ex,"Error");
      }
    }
    else {
      table.startEditing();
    }
  }

  /* get value at a specific column.
     columns: 0 = sequence number, 1 = container number, 7 = container type
   */
  protected Object getValueAtColumn(IPOChild poChild, int col)
  {
    PackingNoteContainer pnc = (PackingNoteContainer)poChild;

    switch(col) {
      case 0:
        return (int)pnc.getSequenceNumber();
      case 1:
        if (pnc.getContainer() != null)
          return pnc.getContainer().getPrimaryID();
        else
          return null;
      case 7:
        if (pnc.getContainerType() != null)
          return pnc.getContainerType().getCode();
        else
          return "";
      default:
        return null;
    }
  }
}
