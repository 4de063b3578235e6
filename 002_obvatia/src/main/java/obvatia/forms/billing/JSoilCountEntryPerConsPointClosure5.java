/*
 * Provides the editable line table for a JSoilCountEntryPerConsPoint form. It reads batch, weight
 * and several settings from that owning form through its accessors and lays out eight view
 * columns. In new count mode 2, edits to model columns 4 and 6 are checked against counts,
 * variation and weight limits, then sent to the billing manager with updateSoilCountLine. The
 * returned counts are copied into the local row and the edited cell is cleared. When the entry
 * dialog closes with exactly one row, the form's processing business unit can be reset. Saving can
 * re-enable the inscan form's new batch button before the base save runs.
 */
package obvatia.forms.billing;

import obvatia.bl.billing.SoilCountLine;
import obvatia.bl.billing.SoilLine;
import obvatia.bl.ors.CleanroomBatch;
import obvatia.bl.plant.BusinessUnit;
import obvatia.dto.DTODouble;
import obvatia.models.billing.SoilTicketLinesTableModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSValidator;
import obvatia.swing.DataEntryFormIC;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.table.NumberCellEditor;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStyleProperties;
import obvatia.util.ExceptionHandler;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

@SuppressWarnings("serial")
class JSoilCountEntryPerConsPointClosure5 extends SoilTicketLinesTable {
    /**
     * Stores the owning form, which every later lookup and validator reads. The other arguments go
     * unchanged to the base table.
     */
    JSoilCountEntryPerConsPointClosure5(JSoilCountEntryPerConsPoint form, final JABSPresentationObject parentDataEntryForm,
            final int config, final boolean forSoilTicket) {
        super(parentDataEntryForm, config, forSoilTicket);
        this.form = form;
    }

    /**
     * Always returns true, marking this table as the per-consumption-point variant for any
     * base-class code that asks.
     */
    @Override
    protected boolean isForSoilCountPerConsPoint() {
        return true;
    }

    public CleanroomBatch getCleanroomBatch() {
        return form.getCleanroomBatch();
    }

    public DTODouble getMaxAndCurrentWeight() {
        return form.getMaxAndCurrentWeight();
    }

    /**
     * The first TableColumn argument is the model index and the second is the width. The view
     * order is therefore model columns 1, 3, 2, 9, 4, 5, 6 and 7, so model column 9 shows fourth
     * at 130 pixels, and model columns 0 and 8 are not shown.
     */
    @Override
    protected TableColumnModel initTableColumnModel() {
        TableColumnModel tcm = new DefaultTableColumnModel();

        tcm.addColumn(new TableColumn(1, 75));
        tcm.addColumn(new TableColumn(3, 75));
        tcm.addColumn(new TableColumn(2, 65));
        tcm.addColumn(new TableColumn(9, 130));
        tcm.addColumn(new TableColumn(4, 70));
        tcm.addColumn(new TableColumn(5, 70));
        tcm.addColumn(new TableColumn(6, 70));
        tcm.addColumn(new TableColumn(7, 70));
        
        return tcm;
        
    }

    /**
     * Builds the entry dialog on the shared tableModel with the current mode flag. updateTyped is
     * overridden to always return true.
     */
    @Override
    protected DataEntryFormIC createDataEntryDialog() throws Exception {
        return new SoilCountProductPerConsPointDialog(getAccessLevel(),
                tableModel, isNewCountMode2(), true, false) {

            @Override
            public boolean updateTyped() {
                return true;
            }

        };
    }

    /**
     * Stops any cell edit in progress before the add proceeds, then always lets the add go on.
     */
    @Override
    protected boolean actionsBeforeAdd() throws Exception {
        cancelEditing();
        return true;
    }

    @Override
    public void dialogClosed() {
        super.dialogClosed();
        // Runs only when the table holds exactly one line; with zero or several lines the business
        // unit is left unchanged.
        if (tableModel.getRowCount() == 1) {
            SoilLine sl = (SoilLine) tableModel.getObjectAt(0);
            if ((sl.getProduct() != null) && (sl.getProduct().getProductGroup() != null)) {
                if ((sl.getProduct().getProductGroup().getLegacyProductGroupCode() != null) &&
                !sl.getProduct().getProductGroup().getLegacyProductGroupCode().equals(JSoilCountEntryPerConsPoint.access$200(form))) {
                    try {
                        BusinessUnit processBu = ProxyAppServer.getInstance().getPlantMgr()
                                .getBusinessUnitPerCode(JSoilCountEntryPerConsPoint.access$200(form));
                        this.form.crtSoilCount.setProcessBusinessUnit(processBu);
                        // The text field is written only when access$300(form) is true. Any
                        // exception from the lookup, the setter or the text update goes to
                        // ExceptionHandler.
                        if (JSoilCountEntryPerConsPoint.access$300(form))
                            form.txtProcessingBU.setText(processBu.getCode()
                                    + " / " + processBu.getDescription());
                    } catch (Exception e) {
                        ExceptionHandler.handle(e);
                    }
                }
            }
        }
    }

    @Override
    protected boolean actionSave() {
        // Re-enables the inscan form's new batch button only when both the useBatchJob and
        // fromInscan flags are set. The base save result is returned either way.
        if (form.useBatchJob && form.fromInscan) {
            form.inscanForm.getBtnNewBatch().setEnabled(true);
        }
        return super.actionSave();
    }

    @Override
    protected void configureTable() {        
        // The existing Tab action must be fetched before the new one is stored under the same key.
        // Otherwise the wrapper would call itself and never reach the default move. The wrapper
        // runs the old Tab move first, then selectFirstEditableCell.
        KeyStroke tab = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0);
        InputMap im = table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        Action oldTabAction = table.getActionMap().get(im.get(tab));
        Action tabAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                oldTabAction.actionPerformed(e);
                selectFirstEditableCell();
            }
        };
        table.getActionMap().put(im.get(tab), tabAction);
        
        // The editors for columns 4 and 6 are built with identical settings and only get
        // validators in new count mode 2.
        NumberCellEditor nce4 = NumberCellEditor.createNumberCellEditor(
            7, false,
            ABSStyleProperties.NEW_YELLOW_COLOR, Long.valueOf(999999L), true);
        NumberCellEditor nce6 = NumberCellEditor.createNumberCellEditor(
            7, false,
            ABSStyleProperties.NEW_YELLOW_COLOR, Long.valueOf(999999L), true);        
                
        // Outside new count mode 2, columns 4 and 6 accept edits with no validator.
        if (isNewCountMode2()) {    
            nce4.setValidator(new ABSValidator() {
                public boolean validateObject(Object arg0) {
                    // Every edit is rejected while soilHeader is null.
                    if (soilHeader == null) {
                        return false;
                    }
                    if (arg0 != null) {
                        Integer val = (Integer) arg0;
                        int row = table.convertViewRowToModelRow(table.getEditingRow());
                        SoilLine sl = (SoilLine) tableModel.getObjectAt(row);
                        // Sums the keypad, light frame and converted counts, skipping any equal to
                        // -999. Example: keypad 10, light frame -999 and converted 5 give 15;
                        // typing -20 gives a new total of -5, so the error is shown and the edit
                        // is rejected.
                        int quantity = 0;
                        if (sl.getCountKeyPad() != -999) {
                            quantity += sl.getCountKeyPad();
                        }
                        if (sl.getCountLightFrame() != -999) {
                            quantity += sl.getCountLightFrame();
                        }
                        if (sl.getCountConverted() != -999) {
                            quantity += sl.getCountConverted();
                        }
                        int qtyOldTotal = quantity;
                        int qtyNewTotal = val.intValue() + quantity;
                        // The variation check applies only when access$700(form) is true, and it
                        // runs before the negative-total check.
                        if (JSoilCountEntryPerConsPoint.access$700(form) && 
                                SoilTicketLinesTable.exceededVariationAmount(table, sl, val)) {
                            return false;
                        }
                        if (qtyNewTotal < 0) {
                            SoilTicketLinesTable.showErrorMessage(table, true);
                            return false;
                        } else if (isNewCountMode2() && (sl instanceof SoilCountLine) && 
                                ((JSoilCountEntryPerConsPoint.access$1000(form) != null)) && 
                                ((SoilCountLine) sl).getPlpc() != null) {
                            // The new weight is the form's current weight (getNumber2) plus the
                            // typed count times the unit soil weight. The limit is the maximum
                            // (getNumber) raised by access$1100 percent. Example: max 100 and
                            // tolerance 5 give a limit of 105; current 90 plus 3 units of 4 gives
                            // 102. Typing 5 units gives 110, which is rejected.
                            double newWeight = 
                                    JSoilCountEntryPerConsPoint.access$1000(form).getNumber2() + 
                                    val.intValue() *
                                    ((SoilCountLine) sl).getPlpc().getSoilWeight();
                            double maxWeightInclTolerance = 
                                JSoilCountEntryPerConsPoint.access$1000(form).getNumber() * 
                                (1 + JSoilCountEntryPerConsPoint.access$1100(form)/100.0);
                            if (newWeight > maxWeightInclTolerance) {
                                ABSResourceBundle res3 = ABSResourceBundle.getBundle("SoilCountEntry_Res");
                                // The wording depends on access$1200(form): value 2 selects the
                                // plain message, any other value selects the one that mentions
                                // tolerance.
                                String message = (JSoilCountEntryPerConsPoint.access$1200(form) == 2 ) ?
                                    res3.getString("msgMaximumWeightExceeded") :
                                    res3.getString("msgMaximumWeightExceededInclTolerance");
                                
                                JOptionPane.showMessageDialog(table, message, res3.getString("msgError"), JOptionPane.ERROR_MESSAGE);
                                return false;
                            } else if (JSoilCountEntryPerConsPoint.access$1200(form) == 1 && newWeight > JSoilCountEntryPerConsPoint.access$1000(form).getNumber() && newWeight < maxWeightInclTolerance) {
                                ABSResourceBundle res3 = ABSResourceBundle.getBundle("SoilCountEntry_Res");
                                double remainingTolerance = maxWeightInclTolerance - newWeight;
                                String message = res3.getString("msgMaximumWeightExceededRemainingTolerance") + " " + remainingTolerance + ((JSoilCountEntryPerConsPoint.access$1400(form) != null) ? " " + JSoilCountEntryPerConsPoint.access$1400(form) : "");
                                int option = JOptionPane.showConfirmDialog(table, message, res3.getString("msgWarning"), JOptionPane.YES_NO_OPTION);
                                if (option == JOptionPane.NO_OPTION) {
                                    return false;
                                }
                            }
                        }
                            
                        // Action code 3 posts the typed count. The server's keypad count, abused
                        // count, user and timestamp are copied into the row, counted is reset to
                        // -999 and abused to 0, and countedTyped grows by the typed value. The
                        // edited cell is then set to null.
                        SoilLine sl2;
                        try {
                            sl2 = ProxyAppServer.getInstance().getBillingMgr()
                                    .updateSoilCountLine(sl.getID(), 3, val);
                            if (sl2 != null) {
                                sl.setCounted(-999);
                                sl.setCountKeyPad(sl2.getCountKeyPad());
                                sl.setCountAbused(sl2.getCountAbused());
                                sl.setAbused((int)0);
                                sl.setSystemUserID(sl2.getSystemUserID());
                                sl.setTimestamp(sl2.getTimestamp());
                                sl.setCountedTyped(sl.getCountedTyped() + val.intValue());
                                tableModel.updateObject(row, sl);
                            }
                        } catch (Exception ex) {
                            ExceptionHandler.handle(ex);
                        } 

                        ((SoilTicketLinesTableModel) tableModel).setValueAt(null, row, 4, true);
                    }
                    // Returns true even when the server call threw, so the edit is accepted and
                    // the cell is still cleared after the exception is handled.
                    return true;
                }
            });
            
            nce6.setValidator(new ABSValidator() {
                public boolean validateObject(Object arg0) {
                    if (soilHeader == null) {
                        return false;
                    }
                    if (arg0 != null) {
                        Integer val = (Integer) arg0;
                        int row = table.convertViewRowToModelRow(table.getEditingRow());
                        SoilLine sl = (SoilLine) tableModel.getObjectAt(row);
                        // Only the abused count enters the sum here. Example: abused 4 and typed
                        // -6 give -2, which is rejected.
                        int quantity = 0;
                        if (sl.getCountAbused() != -999) {
                            quantity += sl.getCountAbused();
                        }

                        int qtyOldTotal = quantity;
                        int qtyNewTotal = val.intValue() + quantity;
                        if (JSoilCountEntryPerConsPoint.access$700(form) &&
                                SoilTicketLinesTable.exceededVariationAmount(table, sl, val))
                            return false;
                        if(qtyNewTotal < 0) {
                            SoilTicketLinesTable.showErrorMessage(table, false);
                            return false;
                        }

                        SoilLine sl2 = null;
                        try {
                            // Action code 4 posts the abused count; abusedTyped grows by the typed
                            // value, and column 6 is cleared afterwards.
                            sl2 = ProxyAppServer.getInstance().getBillingMgr()
                                    .updateSoilCountLine(sl.getID(), 4, val);
                            if (sl2 != null) {
                                sl.setCounted(-999);
                                sl.setCountKeyPad(sl2.getCountKeyPad());
                                sl.setCountAbused(sl2.getCountAbused());
                                sl.setAbused((int)0);
                                sl.setSystemUserID(sl2.getSystemUserID());
                                sl.setTimestamp(sl2.getTimestamp());
                                sl.setAbusedTyped(sl.getAbusedTyped() + val.intValue());
                                tableModel.updateObject(row, sl);
                            }
                        } catch (Exception ex) {
                            ExceptionHandler.handle(ex);
                        } 

                        ((SoilTicketLinesTableModel) tableModel).setValueAt(null, row, 6, true); 
                    }
                    return true;
                }
            });
        }
        // The editors and yellow renderers for columns 4 and 6 are installed in every mode; column
        // 16 gets the red renderer.
        table.setCellEditor(4, nce4);
        table.setCellRenderer(4, 
            new SoilTicketLinesTable.YellowCellRenderer());
        table.setCellEditor(6, nce6);
        table.setCellRenderer(6, 
            new SoilTicketLinesTable.YellowCellRenderer());
        table.setCellRenderer(16,
                new SoilTicketLinesTable.RedCellRenderer());
        
        // Loads the resource bundle into the form if it is not set yet, because the label lookups
        // for the validators below depend on it.
        if (JSoilCountEntryPerConsPoint.access$2500(form) == null) {
            JSoilCountEntryPerConsPoint.access$2502(form, ABSResourceBundle.getBundle("SoilCountEntry_Res"));
        }
 
        // The model reports -1 for any optional column it does not have; such a column gets no
        // editor or renderer.
        int colEditRejected = ((SoilTicketLinesTableModel) tableModel).colEditRejected;
        int colEditShortage = ((SoilTicketLinesTableModel) tableModel).colEditShortage;
        int colEditCustomer = ((SoilTicketLinesTableModel) tableModel).colEditCustomer;
        if (colEditRejected!= -1) {
            NumberCellEditor rejectedEditor = NumberCellEditor.createNumberCellEditor(
                    7, false, ABSStyleProperties.NEW_YELLOW_COLOR, Long.valueOf(999999L), true);
            table.setCellEditor(colEditRejected, rejectedEditor);
            table.setCellRenderer(colEditRejected,
                new SoilTicketLinesTable.YellowCellRenderer());
            if (isNewCountMode2()) {
                // Validator kinds 0, 1 and 2 pair with rejects, shortages and customer counts,
                // each named by its total label.
                rejectedEditor.setValidator(new SoilTicketLinesTable.MyABSValidator(
                        0,
                        JSoilCountEntryPerConsPoint.access$2500(form).getString("lblTotalRejects")));
            }
        }
        if (colEditShortage!= -1) {
            NumberCellEditor shortagesEditor = NumberCellEditor.createNumberCellEditor(
                    7, false, ABSStyleProperties.NEW_YELLOW_COLOR, Long.valueOf(999999L), true);
            table.setCellEditor(colEditShortage, shortagesEditor);
            table.setCellRenderer(colEditShortage,
                    new SoilTicketLinesTable.YellowCellRenderer());
            if (isNewCountMode2()) {
                shortagesEditor.setValidator(new SoilTicketLinesTable.MyABSValidator(
                        1,
                        JSoilCountEntryPerConsPoint.access$2500(form).getString("lblTotalShortages")));
            }
        }
        if (colEditCustomer!= -1) {
            // Unlike the rejected and shortage editors, the customer editor uses 6 and null
            // instead of 7 and 999999.
            NumberCellEditor customerEditor = NumberCellEditor.createNumberCellEditor(
                    6, false, ABSStyleProperties.NEW_YELLOW_COLOR, null, true);
            table.setCellEditor(colEditCustomer, customerEditor);
            table.setCellRenderer(colEditCustomer,
                    new SoilTicketLinesTable.YellowCellRenderer());
            if (isNewCountMode2()) {
                customerEditor.setValidator(new SoilTicketLinesTable.MyABSValidator(
                        2,
                        JSoilCountEntryPerConsPoint.access$2500(form).getString("lblTotalCustomerCounts")));
            }
        }
        // A single renderer instance is shared by product columns 1 and 3.
        SoilTicketLinesTable.ProductCellRenderer productCellRenderer;
        productCellRenderer = new SoilTicketLinesTable.ProductCellRenderer();
        table.setCellRenderer(1, productCellRenderer);
        table.setCellRenderer(3, productCellRenderer);
    }

    /**
     * Owning form that supplies the batch, weights, flags and business unit state. It is fixed for
     * the table's life.
     */
    private final JSoilCountEntryPerConsPoint form;
}
