/*
 * Provides the line table of a sales order screen, adding a correction wizard that copies lines
 * from a credited sales note into the table as new credit lines. The toolbar refresh enables the
 * wizard and the add, delete, duplicate and modify buttons from the parent work order's status,
 * origin and pick-list state and from the owning JSalesOrder's work order type. The wizard loads
 * the credited note's lines from the application server, resets their quantities and identity,
 * skips products already in the table, and appends the rest. Row changes lock the credit field
 * once lines exist, and saving a line refreshes the parent form's financial figures.
 */
package obvatia.forms.garment;

import obvatia.bl.garment.WorkOrder;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.models.garment.WorkOrderLinesTableModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.DataEntryFormIC;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JDataEntryDialog;
import obvatia.swing.button.JABSButton;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSIconProvider;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.event.ListSelectionEvent;

class JSalesOrderClosure extends WorkOrderLinesSOTable
{

    /**
     * Created in getButtonsToolBarSpecial; refreshToolbarWO calls setEnabled on it, so the toolbar
     * must be built before the first refresh.
     */
    JABSButton btnCorrectionWizard;
    /**
     * Owning sales order form, read for its resource bundle, inquiry mode, work order type and
     * credit-for-sales-note field.
     */
    final JSalesOrder salesOrder;


    JSalesOrderClosure(JSalesOrder salesOrder, JABSPresentationObject parentDataEntryForm)
    {
        super(parentDataEntryForm);
        this.salesOrder = salesOrder;
    }

    @Override
    protected ArrayList getButtonsToolBarSpecial()
    {
        // The bundle is created lazily on the shared form, so the first caller to need it loads
        // it.
        if (salesOrder.res == null)
        {
            salesOrder.res = ABSResourceBundle.getBundle("WorkOrder_Res");
        }
        ArrayList listToolBar = new ArrayList();
        btnCorrectionWizard = new JABSButton(true);
        btnCorrectionWizard.setText(salesOrder.res.getString("btnCorrectionWizard_Text"));
        btnCorrectionWizard.setToolTipText(salesOrder.res.getString("btnCorrectionWizard_ToolTipText"));
        btnCorrectionWizard.setTABTraverseable(false);
        btnCorrectionWizard.setIcon(ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/AddWizard.gif"));
        btnCorrectionWizard.addActionListener(e -> actionCorrectionWizard());
        listToolBar.add(btnCorrectionWizard);

        // Starts disabled; refreshToolbarWO turns it on only when its conditions hold.
        btnCorrectionWizard.setEnabled(false);
        return listToolBar;
    }

    @Override
    protected IABSTableModel initTableModel()
    {
        return new WorkOrderLinesTableModel()
        {
            private ABSResourceBundle res = ABSResourceBundle.getBundle("WorkOrder_Res");

            @Override
            public String getColumnName(int col)
            {
                if (res == null)
                {
                    res = ABSResourceBundle.getBundle("WorkOrder_Res");
                }
                // The base name is the fallback; only columns 0, 8 and 30 are relabelled, so for
                // example column 8 shows the bundle's "colOrdered" text in place of the base name.
                String result = super.getColumnName(col);
                if (col == 0)
                {
                    return res.getString("colProduct");
                }
                else if (col == 8)
                {
                    return res.getString("colOrdered");
                }
                else if (col == 30)
                {
                    return res.getString("colDiscount%");
                } else
                {
                    return result;
                }
            }

            @Override
            public boolean isColumnSuposeToShow(int col)
            {
                // Column 46 is always hidden in this table, whatever the base model decides for
                // it.
                if (col == 46)
                {
                    return false;
                }
                return super.isColumnSuposeToShow(col);
            }

        };
    }

    @Override
    protected void openDialog(int mode) throws Exception
    {
        // In mode 1 an existing line dialog is destroyed and the field cleared before delegating,
        // so the base class does not find the previous dialog in dataEntryDialog.
        if (mode == 1 && dataEntryDialog instanceof WorkOrderLineDialog)
        {
            dataEntryDialog.actionDestroy();
            dataEntryDialog = null;
        }
        super.openDialog(mode);
    }

    @Override
    protected DataEntryFormIC createDataEntryDialog() throws Exception
    {
        return new WorkOrderLineDialog(getAccessLevel(), tableModel);
    }

    @Override
    protected void refreshToolbar()
    {
        // The base toolbar state is set first, then the work-order rules run and override the
        // buttons they touch.
        super.refreshToolbar();
        refreshToolbarWO();
    }

    @Override
    protected void refreshToolbarWO()
    {
        super.refreshToolbarWO();
        WorkOrder wo = (WorkOrder) getParentObject();
        // Every step of the status chain and the parent's work order type combo must be present;
        // otherwise no button is changed here.
        if ( (wo != null) && (wo.getStatus() != null) && (wo.getStatus().getCode() != null) && getParentPresentationObject() != null && ((JSalesOrder) getParentPresentationObject()).cmbWorkOrderType != null)
        {

            // The wizard is usable only for work order type option 5, status codes other than "30"
            // and "40", and a parent form not in mode 3.
            btnCorrectionWizard.setEnabled( ((JSalesOrder) getParentPresentationObject()).cmbWorkOrderType.getSelectedOption() == 5
                    && !wo.getStatus().getCode().equals("30")
                    && !wo.getStatus().getCode().equals("40")
                    && getParentPresentationObject().getMode() != 3);
            boolean enableForSales = isEnableForSales() && salesOrder.linesTable.isModifySalesLineAllow();
            // For origin 6, non-driver sales whose pick list is printed and whose processing stock
            // room registers picking for sales notes, lines can no longer be added, deleted or
            // duplicated; modify still follows the normal rule below.
            if (wo.getOrigin() == 6 && !wo.isDriverSales() && wo.isPickListPrinted() && wo.getProcessingStockRoom() != null && wo.getProcessingStockRoom().isRegisterPickingForSalesNote())
            {
                btnAdd.setEnabled(false);
                btnDelete.setEnabled(false);
                btnDuplicate.setEnabled(false);
            }
            else
            {
                // Add is also blocked once the work order is marked as ordered, while delete and
                // duplicate are not.
                btnAdd.setEnabled(!salesOrder.isInquiryMode() && enableForSales && !wo.isOrdered());
                btnDelete.setEnabled(!salesOrder.isInquiryMode() && enableForSales);
                btnDuplicate.setEnabled(!salesOrder.isInquiryMode() && enableForSales);
            }
            btnModify.setEnabled(!salesOrder.isInquiryMode() && enableForSales);
        }
    }

    @Override
    public void valueChanged(ListSelectionEvent e)
    {
        if (salesOrder.cmbWorkOrderType.getSelectedOption() == 5)
        {
            // The credit source can be changed only while the table is empty, so once the wizard
            // has added rows the credit field is locked.
            salesOrder.srfCreditForSalesNote.setEnabled(tableModel.getRowCount() == 0);
        }
    }

    class WorkOrderLineDialog extends JDataEntryDialog
    {
        public WorkOrderLineDialog(int accessLevel, IABSTableModel myModel) throws Exception
        {
            super(accessLevel, myModel);
            ABSResourceBundle res = ABSResourceBundle.getBundle("WorkOrder_Res");
            setTitleForm(res.getString("titleSalesOrderLine"));
            setSize(850, 700);
        }

        @Override
        protected JABSPresentationObject createPresentationObject()
        {
            return new JSalesOrderLine();
        }

        @Override
        public void actionAfterSave()
        {
            // After a line is saved, the parent form redisplays the work order's financial
            // figures.
            WorkOrder wo = (WorkOrder) getParentObject();
            ((JSalesOrder) JSalesOrderClosure.this.getParentPresentationObject()).mapObjectToScreenFinancial(wo);
        }
    }

    public void actionCorrectionWizard()
    {
        if (getParentPresentationObject() != null && salesOrder.srfCreditForSalesNote.getPersistentObject() != null)
        {
            long id = ( (JSalesOrder) getParentPresentationObject()).srfCreditForSalesNote.getPersistentObject().getID();
            // A credit object without a positive ID has nothing to load, so the wizard stops.
            if (id <= 0)
            {
                return;
            }
            ArrayList data = null;
            try
            {
                data = ProxyAppServer.getInstance().getGarmentMgr().getWorkOrderLines(id);
            }
            catch (Exception e)
            {
                // On a load failure the exception is handled here, data stays null and the table
                // is left unchanged.
                ExceptionHandler.handle(e);
            }
            if (data != null)
            {
                ArrayList validRecords = new ArrayList();
                WorkOrderLine wol = null;
                for (Iterator it = data.iterator(); it.hasNext();)
                {
                    wol = (WorkOrderLine) it.next();
                    // Each copied line gets ID 0 and flag 'I' so it is stored as a new line; a
                    // line ordered at 10 becomes 10 to be credited with ordered, filled, cancelled
                    // and returned all 0.
                    wol.setID(0);
                    wol.setDbFlag('I');
                    wol.setQuantityToBeCredited(wol.getQuantityOrdered());
                    wol.setQuantityCancelled(0);
                    wol.setQuantityReturned(0);
                    wol.setQuantityOrdered(0);
                    wol.setQuantityFilled(0);
                    // The copied line's work order is given origin 7.
                    wol.getWorkOrder().setOrigin(7);
                    // A line without a requested grade is compared using grade ID 0.
                    long gradeID = wol.getRequestedGrade() == null ? 0L : wol.getRequestedGrade().getID();
                    if (!isModelContains(wol.getProduct().getID(), wol.getSizeDefinition().getID(), wol.getFinishingMethod().getID(), gradeID))
                    {
                        validRecords.add(wol);
                    }
                }
                if (validRecords.size() > 0)
                {
                    // Once any line has been taken from the note, the credit field is disabled so
                    // the source cannot change.
                    salesOrder.srfCreditForSalesNote.setEnabled(false);
                }
                tableModel.addObjects(validRecords);
            }
        }
    }

    /**
     * Returns true when a table row has the same product, size and finishing method and either no
     * requested grade or the given grade; a row with no grade therefore matches any grade.
     */
    private boolean isModelContains(long productID, long sizeID, long finishingID, long gradeID)
    {
        ArrayList data = tableModel.getDataArray();
        if (data == null || data.size() == 0)
        {
            return false;
        }
        WorkOrderLine wol;
        for (Iterator it = data.iterator(); it.hasNext();)
        {
            wol = (WorkOrderLine) it.next();
            if (wol.getProduct().getID() == productID && wol.getSizeDefinition().getID() == sizeID && wol.getFinishingMethod().getID() == finishingID && (wol.getRequestedGrade() == null || wol.getRequestedGrade().getID() == gradeID))
            {
                return true;
            }
        }
        return false;
    }

}
