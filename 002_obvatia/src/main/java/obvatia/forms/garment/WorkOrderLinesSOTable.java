package obvatia.forms.garment;

import obvatia.bl.garment.WorkOrder;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.models.garment.WorkOrderLinesTableModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The lines of a sales order (the form's work order). Lines may be changed while the order is a sales or credit
 * note that is not closed (status 30) or cancelled (40).
 */
public class WorkOrderLinesSOTable extends JABSTablePanel {

    private static final long serialVersionUID = 1L;

    public WorkOrderLinesSOTable(JABSPresentationObject parentDataEntryForm) {
        super(parentDataEntryForm);
    }

    @Override
    protected IABSTableModel initTableModel() {
        return new WorkOrderLinesTableModel();
    }

    @Override
    public Collection getCollection(SelectionCriteria sc) throws Exception {
        WorkOrder wo = (WorkOrder) getParentObject();
        if (wo == null || wo.getID() == 0)
            return new ArrayList<>();
        return ProxyAppServer.getInstance().getGarmentMgr().getWorkOrderLines(wo.getID());
    }

    @Override
    public void deleteRecord(long id) throws Exception {
        WorkOrderLine wol = new WorkOrderLine(id);
        wol.setDbFlag('D');
        ArrayList<WorkOrderLine> lines = new ArrayList<>();
        lines.add(wol);
        ProxyAppServer.getInstance().getGarmentMgr().storeWorkOrderLines(((WorkOrder) getParentObject()).getID(), lines);
    }

    @Override
    protected void refreshToolbar() {
        super.refreshToolbar();
        refreshToolbarWO();
    }

    /** Enables the buttons that change lines only while the lines may be changed. */
    protected void refreshToolbarWO() {
        boolean enable = isEnableForSales() && isModifySalesLineAllow();
        btnAdd.setEnabled(btnAdd.isEnabled() && enable);
        btnDuplicate.setEnabled(btnDuplicate.isEnabled() && enable);
        btnDelete.setEnabled(btnDelete.isEnabled() && enable);
    }

    /** Whether the form's work order is a sales note (origin 6) or a credit note (7). */
    protected boolean isEnableForSales() {
        WorkOrder wo = (WorkOrder) getParentObject();
        return wo != null && (wo.getOrigin() == 6 || wo.getOrigin() == 7);
    }

    /** Whether the lines of the form's work order may be changed: it is neither closed (status 30) nor cancelled (40). */
    public boolean isModifySalesLineAllow() {
        WorkOrder wo = (WorkOrder) getParentObject();
        return wo != null && (wo.getStatus() == null || wo.getStatus().getCode() == null
                || !(wo.getStatus().getCode().equals("30") || wo.getStatus().getCode().equals("40")));
    }
}
