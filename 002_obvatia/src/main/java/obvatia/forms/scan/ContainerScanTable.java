/*
 * Scan-only variant of the packing-note container table: dialog creation, deletion, extra toolbar
 * buttons and toolbar refresh are switched off, and its fake ID code field is the only input.
 * startEditing opens the field's COM ports and enables it, and scanEnd closes and disables it.
 * createPackingNoteContainer saves each new container under the scan form's current packing note
 * and takes its sequence number from the form's shared counter.
 */
package obvatia.forms.scan;

import obvatia.bl.delivery.PackingNoteContainer;
import obvatia.forms.delivery.PackingNoteContainerTable;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.DataEntryFormIC;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ExceptionHandler;

import java.util.ArrayList;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

class ContainerScanTable extends PackingNoteContainerTable
{
  /**
   * Owning form, read for its current packing note and its container sequence counter.
   */
  final JDeliveryNoteContainerScan scanForm;

  ContainerScanTable(JDeliveryNoteContainerScan scanForm, JABSPresentationObject parentDataEntryForm, boolean containerRecording, boolean weightRecording, boolean showToolbarBtns)
  {
    super(parentDataEntryForm, containerRecording, weightRecording, showToolbarBtns);
    this.scanForm = scanForm;
  }

  protected DataEntryFormIC createDataEntryDialog() throws Exception
  {
    return null;
  }
  public void deleteRecord(long id) throws Exception
  {}
  protected ArrayList getButtonsToolBarSpecial()
  {
    return null;
  }

  protected void configureTable()
  {
    initializeIDCodeField();
  }

  protected IABSTableModel initTableModel()
  {
    PackingNoteContainerTable.PackingNoteContainerTableModel model = new ContainerScanTableModel(this);

    return model;
  }

  protected TableColumnModel initTableColumnModel()
  {
    TableColumnModel tcm = new DefaultTableColumnModel();

    // sequence number, container number, container type
    tcm.addColumn(new TableColumn(0, 60));
    tcm.addColumn(new TableColumn(1, 100));
    // Model index 7 is shown third, so model columns 2 to 6 stay hidden in this table.
    tcm.addColumn(new TableColumn(7, 150));

    return tcm;
  }

  protected void refreshToolbar()
  {
  }

  protected void startEditing()
  {
    getFakeIDCodeField().setText("");
    try {
      // An error while opening the ports is shown in a dialog, but the field is still enabled
      // below.
      getFakeIDCodeField().openComPorts();
    }
    catch (Exception ex) {
      ExceptionHandler.handleWithDialog(ex,"Error");
    }

    getFakeIDCodeField().setEditable(true);
    getFakeIDCodeField().setEnabled(true);
  }

  public void scanEnd()
  {
    getFakeIDCodeField().closeComPorts();
    getFakeIDCodeField().setEditable(false);
    getFakeIDCodeField().setEnabled(false);
    getFakeIDCodeField().setText("");
  }

  /**
   * Requires the form's setCurrentPN to have run first, because currentPN is dereferenced. With
   * the counter at 4, this container gets 4 and the counter moves on to 5. The ID returned by the
   * server is stored before the flag is set.
   */
  public void createPackingNoteContainer(PackingNoteContainer pnc) throws Exception
  {
    pnc.setPackingNoteID(scanForm.currentPN.getID());
    pnc.setSequenceNumber(scanForm.seqNrContainer++);
    pnc.setID(ProxyAppServer.getInstance().getDeliveryMgr().addPackingNoteContainer(pnc));
    pnc.setDbFlag('X');
  }
}
