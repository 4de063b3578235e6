package obvatia.forms.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.WorkOrder;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSTextField;
import obvatia.util.ExceptionHandler;

/**
 * A field that finds a work order by its number when the user presses Enter.
 */
public class WorkOrderSearchField extends JABSTextField {

    private static final long serialVersionUID = 1L;

    private transient WorkOrder workOrder;

    public WorkOrderSearchField() {
        super(8);
        addActionListener(e -> searchWorkOrder(getText().trim()));
    }

    /** Finds the work order with the number; none when there is no such work order. */
    public void searchWorkOrder(String number) {
        WorkOrder found = null;
        try {
            if (number.matches("\\d+"))
                found = ProxyAppServer.getInstance().getGarmentMgr().getWorkOrderForNumber(Long.parseLong(number));
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
        setPersistentObject(found);
    }

    public PersistentObject getPersistentObject() {
        return workOrder;
    }

    public void setPersistentObject(WorkOrder workOrder) {
        this.workOrder = workOrder;
        setText(workOrder == null ? "" : String.valueOf(workOrder.getWorkOrderNumber()));
    }

    @Override
    public boolean isEmptyValue() {
        return workOrder == null;
    }
}
