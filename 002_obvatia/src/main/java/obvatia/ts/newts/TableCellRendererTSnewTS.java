package obvatia.ts.newts;

import obvatia.swing.table.IABSTableModel;
import obvatia.ts.TSSettings;
import obvatia.util.ABSResourceBundle;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a cell of a touch-screen list in the stations' font, the selected row in their colour; it knows the list's
 * model and the texts of the new touch-screens (<code>TSNewTS_Res</code>).
 */
public class TableCellRendererTSnewTS extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    private static final ABSResourceBundle res = ABSResourceBundle.getBundle("TSNewTS_Res");

    /** The model of the list whose cell is shown. */
    protected transient IABSTableModel tableModel;

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
        Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
        c.setFont(TSSettings.TEXT_FONT);
        c.setBackground(isSelected ? TSSettings.COLOR_GRID_SELECTED_ROW : Color.WHITE);
        c.setForeground(Color.BLACK);
        return c;
    }

    /** The list's model, known before the first cell is shown. */
    public void setTableModel(IABSTableModel tableModel) {
        this.tableModel = tableModel;
    }

    protected ABSResourceBundle getResourceBundle() {
        return res;
    }
}
