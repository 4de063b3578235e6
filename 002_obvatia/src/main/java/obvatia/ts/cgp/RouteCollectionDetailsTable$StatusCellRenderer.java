/*
 * Renders a stop's CGP status as localised text with colours. A null value gives a blank cell. Any
 * other value only marks the cell as filled, because the status is read from the row's
 * DTOStopDetailsCGP in the table model.
 */
package obvatia.ts.cgp;

import obvatia.dto.billing.DTOStopDetailsCGP;
import obvatia.ts.newts.TableCellRendererTSnewTS;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;

class StatusCellRenderer extends TableCellRendererTSnewTS {

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {

        if (value == null) {

            Component comp = super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, col);

            return comp;
        } else {

            Color bkColor = null;
            Color fgColor = null;

            String statusStr = "";
            // Looks up the DTO by the view row index, so the renderer expects the row order in the
            // view to match the model order.
            DTOStopDetailsCGP dto = (DTOStopDetailsCGP) tableModel.getObjectAt(row);


            // Codes 1 to 6 each have their own text; any other code falls through with empty text
            // and default colours.
            switch (dto.getCgpStatus()) {
                case 1:
                    statusStr = getResourceBundle().getString("colStatus.FromStorage");
                    fgColor = TSSettingsCGP.COLOR_LIGHT_RED;
                    break;
                case 2:
                    statusStr = getResourceBundle().getString("colStatus.Seal");
                    fgColor = Color.WHITE;
                    bkColor = TSSettingsCGP.COLOR_BTN_BACKGROUND;
                    break;
                case 3:
                    statusStr = getResourceBundle().getString("colStatus.Container");
                    fgColor = Color.WHITE;
                    bkColor = TSSettingsCGP.COLOR_BTN_BACKGROUND;
                    break;
                case 4:
                    statusStr = getResourceBundle().getString("colStatus.NotSeen");
                    fgColor = Color.WHITE;
                    bkColor = TSSettingsCGP.COLOR_LIGHT_RED;

                    break;
                case 5:
                    statusStr = getResourceBundle().getString("colStatus.NotPacked");
                    bkColor = Color.ORANGE;
                    break;
                case 6:
                    statusStr = getResourceBundle().getString("colStatus.Packed");
                    break;
            }

            Component c = super.getTableCellRendererComponent(table, statusStr, isSelected, hasFocus, row, col);
            // The colours go on after the superclass call so they override its defaults, and only
            // on unselected rows, so selection highlighting wins; a null colour keeps the default.
            if (!isSelected) {
                if (bkColor != null) {
                    setBackground(bkColor);
                }
                if (fgColor != null) {
                    setForeground(fgColor);
                }
            }
            return c;
        }
    }
}
