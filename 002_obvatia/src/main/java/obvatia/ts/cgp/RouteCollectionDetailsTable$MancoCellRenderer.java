/*
 * Renders a boolean column as a centred check box. A null value is drawn as a new empty label
 * instead, so no box appears.
 */
package obvatia.ts.cgp;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

class MancoCellRenderer extends JCheckBox implements TableCellRenderer {

    MancoCellRenderer() {
        super();
        setHorizontalAlignment(SwingConstants.CENTER);

    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {



        setOpaque(true);
        setSelected(value == null ? false : (Boolean) value);
        // The background is this fixed colour whether or not the row is selected.
        setBackground(TSSettingsCGP.COLOR_GRID_SELECTED_ROW);

        if (value == null) {
            JLabel tf = new JLabel();


            tf.setOpaque(true);
            setOpaque(true);

            return tf;
        } else {

            return this;
        }
    }
}
