package obvatia.models.billing;

import obvatia.util.ABSStyleProperties;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows the status of an invoice's export to the Hungarian tax authority: red when the export failed (status 3).
 */
public class HuTaxExportStatusColorCellRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (!isSelected)
            setBackground(value instanceof Number && ((Number) value).intValue() == 3 ? ABSStyleProperties.NEW_RED_COLOR : table.getBackground());
        return this;
    }
}
