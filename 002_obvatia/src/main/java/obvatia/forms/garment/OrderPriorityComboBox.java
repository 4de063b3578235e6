package obvatia.forms.garment;

import obvatia.bl.garment.OrderPriority;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSComboBox;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

/**
 * A combo box of the priorities of one type of orders.
 */
public class OrderPriorityComboBox extends JABSComboBox {

    private static final long serialVersionUID = 1L;

    /** A combo box without priorities yet: <code>refreshForOrderType</code> lists them. */
    public static OrderPriorityComboBox createComboBoxEmptyCombobox() {
        return new OrderPriorityComboBox();
    }

    /** Lists the priorities of the type of orders, after an empty item if asked. */
    public void refreshForOrderType(OrderPriority.OrderType orderType, boolean withEmptyItem) {
        SelectionCriteria sc = new SelectionCriteria();
        sc.addCondition("ORDERTYPE", SelectionCriteria.EQUAL, orderType.name(), SelectionCriteria.AND);
        try {
            setItems(ProxyAppServer.getInstance().getGarmentMgr().genericGetAll(sc, OrderPriority.class), withEmptyItem);
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    @Override
    protected String getDisplayText(Object item) {
        OrderPriority priority = (OrderPriority) item;
        return priority.getDescription() == null ? priority.getCode() : priority.getCode() + " " + priority.getDescription();
    }
}
