package obvatia.forms.customer;

import obvatia.swing.JABSComboBox;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.util.ABSResourceBundle;

import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * The e-mail status of an invoice: 0 not to be sent, 1 to be sent, 2 sent, 3 sending failed. The combo box's model
 * (a table model of the statuses) holds the statuses the user may choose.
 */
public class EmailStatusComboBox extends JABSComboBox {

    private static final long serialVersionUID = 1L;

    private static final ABSResourceBundle res = ABSResourceBundle.getBundle("Customer_Res");

    private EmailStatusComboBox() {
        setModel(new EmailStatusModel());
    }

    public static EmailStatusComboBox createEmailStatusComboBox() {
        return new EmailStatusComboBox();
    }

    /** The text of the status. */
    public static String getEmailStatusText(Object status) {
        return status instanceof Number ? res.getString("emailStatus" + ((Number) status).intValue()) : "";
    }

    @Override
    protected String getDisplayText(Object item) {
        return getEmailStatusText(item);
    }

    /**
     * The statuses an invoice with the status may be given: one not sent is sent or not, one sent or failed stays so or
     * is sent again.
     */
    public static ArrayList<Integer> getEmailStatusListForMaintainInvoiceHeader(int emailStatus) {
        return new ArrayList<>(emailStatus <= 1 ? Arrays.asList(0, 1) : Arrays.asList(emailStatus, 1));
    }

    /** Shows a status in a table as its text. */
    public static TableCellRenderer createEmailStatusTableRenderer() {
        return new DefaultTableCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            protected void setValue(Object value) {
                setText(getEmailStatusText(value));
            }
        };
    }

    /** The statuses to choose from, as rows of a table model and items of the combo box. */
    private static class EmailStatusModel extends ABSPOTableModel implements ComboBoxModel<Object> {

        private static final long serialVersionUID = 1L;

        private transient Object selected;

        @Override
        public int getColumnCount() {
            return 1;
        }

        @Override
        public Object getValueAt(int row, int col) {
            return getEmailStatusText(getDataArray().get(row));
        }

        @Override
        public int getSize() {
            return getRowCount();
        }

        @Override
        public Object getElementAt(int index) {
            return getDataArray().get(index);
        }

        @Override
        public void setSelectedItem(Object item) {
            selected = item;
            fireContentsChanged(-1);
        }

        @Override
        public Object getSelectedItem() {
            return selected;
        }

        @Override
        public void fireTableDataChanged() {
            super.fireTableDataChanged();
            fireContentsChanged(0);
        }

        private void fireContentsChanged(int index) {
            for (ListDataListener l : listenerList.getListeners(ListDataListener.class))
                l.contentsChanged(new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, index, Math.max(index, getSize() - 1)));
        }

        @Override
        public void addListDataListener(ListDataListener l) {
            listenerList.add(ListDataListener.class, l);
        }

        @Override
        public void removeListDataListener(ListDataListener l) {
            listenerList.remove(ListDataListener.class, l);
        }
    }
}
