/*
 * Renders a count cell: a null or zero value shows as blank, and any other count is shown as is
 * with a red background on unselected rows. A non-null value must be an Integer, or the cast
 * fails.
 */
package obvatia.ts.cgp;

import obvatia.ts.newts.TableCellRendererTSnewTS;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;

class CountCellRenderer extends TableCellRendererTSnewTS {

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {

        if (value == null) {

            Component comp = super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, col);

            return comp;
        } else {
            int count = (Integer) value;
            if (count == 0) {
                Component comp = super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, col);
                return comp;
            } else {
                Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);

                // Red is set after the superclass call so it overrides that call's background;
                // selected rows keep the selection colours.
                if (!isSelected) {
                    setBackground(Color.RED);
                }
                return comp;
            }
        }
    }
}
