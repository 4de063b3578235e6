package obvatia.forms.billing;

import obvatia.bl.billing.TaxGroup;
import obvatia.swing.JABSChooser;

import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

/**
 * Shows a tax group of a chooser's list as its code, description and rate, with the icon if any; the tax group the
 * chooser's model holds (the current choice) in bold.
 */
public class MyCellRenderer extends DefaultListCellRenderer {

    private static final long serialVersionUID = 1L;

    private final JABSChooser chooser;

    private final Icon icon;

    public MyCellRenderer(JABSChooser chooser, Icon icon) {
        this.chooser = chooser;
        this.icon = icon;
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        Object text = value;
        if (value instanceof TaxGroup) {
            TaxGroup taxGroup = (TaxGroup) value;
            text = taxGroup.getCode() + "  " + (taxGroup.getDescription() == null ? "" : taxGroup.getDescription()) + " (" + taxGroup.getTaxRate() + "%)";
        }
        super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
        setIcon(icon);
        boolean current = value instanceof TaxGroup && chooser.getTableModel().getDataArray().stream()
                .anyMatch(o -> o instanceof TaxGroup && ((TaxGroup) o).getID() == ((TaxGroup) value).getID());
        setFont(getFont().deriveFont(current ? Font.BOLD : Font.PLAIN));
        return this;
    }
}
