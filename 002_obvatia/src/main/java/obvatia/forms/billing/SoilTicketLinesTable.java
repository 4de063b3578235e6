package obvatia.forms.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.SoilCount;
import obvatia.bl.billing.SoilLine;
import obvatia.models.billing.SoilTicketLinesTableModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSValidator;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSPresentationObjectGeneric;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStyleProperties;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The lines of a soil count (or soil ticket): a product each, with its counts; the counts to add are entered in the
 * yellow cells. In count mode 2 each number entered is added to the line's count on the server at once.
 */
public class SoilTicketLinesTable extends JABSTablePanel {

    private static final long serialVersionUID = 1L;

    static final ABSResourceBundle res = ABSResourceBundle.getBundle("SoilCountEntry_Res");

    /** Count mode 2: each count entered is added to the line at once. */
    public static final int COUNT_MODE_2 = 2;

    private final int config;

    private final boolean forSoilTicket;

    /** The count (or ticket) whose lines are listed; <code>null</code> while there is none. */
    protected PersistentObject soilHeader;

    public SoilTicketLinesTable(JABSPresentationObject parentDataEntryForm, int config, boolean forSoilTicket) {
        super(parentDataEntryForm);
        this.config = config;
        this.forSoilTicket = forSoilTicket;
    }

    @Override
    protected IABSTableModel initTableModel() {
        return new SoilTicketLinesTableModel();
    }

    /** Lists the lines of the count. */
    public void setSoilHeader(PersistentObject soilHeader) {
        this.soilHeader = soilHeader;
        populate();
    }

    /** The lines of the count listed. */
    @Override
    public Collection getCollection(SelectionCriteria sc) {
        return soilHeader instanceof SoilCount && ((SoilCount) soilHeader).getLines() != null ? ((SoilCount) soilHeader).getLines() : new ArrayList<>();
    }

    /** Whether the lines are those of a soil count per consumption point. */
    protected boolean isForSoilCountPerConsPoint() {
        return false;
    }

    /** Whether the lines are those of a soil ticket. */
    public boolean isForSoilTicket() {
        return forSoilTicket;
    }

    /** Count mode 2: each count entered is added to the line on the server at once. */
    protected boolean isNewCountMode2() {
        return config == COUNT_MODE_2;
    }

    /** The work before a line is added; whether it may be. */
    protected boolean actionsBeforeAdd() throws Exception {
        return soilHeader != null;
    }

    @Override
    protected void openDialog(int mode) throws Exception {
        if (mode != JABSPresentationObjectGeneric.MODE_CREATE || actionsBeforeAdd())
            super.openDialog(mode);
    }

    /** Drops what is being entered in a cell. */
    protected void cancelEditing() {
        if (table.getCellEditor() != null)
            table.getCellEditor().cancelCellEditing();
    }

    /** Saves the count the lines belong to (when there is one): the form that holds the list saves it. */
    protected boolean actionSave() {
        return soilHeader != null && getParentPresentationObject() != null && getParentPresentationObject().save();
    }

    /** Starts entering in the first entry cell of the selected row (the first row when none is). */
    protected void selectFirstEditableCell() {
        int row = Math.max(table.getSelectedRow(), 0);
        if (row >= table.getRowCount())
            return;
        for (int col = 0; col < table.getColumnCount(); col++)
            if (table.isCellEditable(row, col)) {
                table.changeSelection(row, col, false, false);
                table.editCellAt(row, col);
                return;
            }
    }

    /**
     * Whether the number entered for the line changes it by more than the variation allowed (setting
     * <code>SOILCOUNTMAXVARIATION</code>); the user is told so.
     */
    static boolean exceededVariationAmount(JTable table, SoilLine line, Integer value) {
        try {
            int maxVariation = ProxyAppServer.getInstance().getIntegerSettingValue("SOILCOUNTMAXVARIATION");
            if (Math.abs(value.intValue()) <= maxVariation)
                return false;
            JOptionPane.showMessageDialog(table, MessageFormat.format(res.getString("msgVariationExceeded"), maxVariation,
                    line.getProduct() == null ? "" : line.getProduct().getCode()), res.getString("msgError"), JOptionPane.ERROR_MESSAGE);
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
        return true;
    }

    /** Tells the user that a count (or, not counted, an abused count) cannot go below 0. */
    static void showErrorMessage(JTable table, boolean counted) {
        JOptionPane.showMessageDialog(table, res.getString(counted ? "msgNegativeCount" : "msgNegativeAbused"), res.getString("msgError"),
                JOptionPane.ERROR_MESSAGE);
    }

    /** Renders a cell in the colour. */
    private static class ColorCellRenderer extends DefaultTableCellRenderer {

        private static final long serialVersionUID = 1L;

        private final Color color;

        ColorCellRenderer(Color color) {
            this.color = color;
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            if (!isSelected)
                c.setBackground(color);
            return c;
        }
    }

    /** The cells where counts are entered. */
    static class YellowCellRenderer extends ColorCellRenderer {

        private static final long serialVersionUID = 1L;

        YellowCellRenderer() {
            super(ABSStyleProperties.NEW_YELLOW_COLOR);
        }
    }

    /** The cells that warn. */
    static class RedCellRenderer extends ColorCellRenderer {

        private static final long serialVersionUID = 1L;

        RedCellRenderer() {
            super(ABSStyleProperties.NEW_RED_COLOR);
        }
    }

    /** The product's cells: in bold, as the line's name. */
    static class ProductCellRenderer extends DefaultTableCellRenderer {

        private static final long serialVersionUID = 1L;

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            c.setFont(c.getFont().deriveFont(Font.BOLD));
            return c;
        }
    }

    /** Refuses a negative total of rejects (type 0), shortages (1) or customer counts (2), named by the label. */
    static class MyABSValidator implements ABSValidator {

        private final int type;

        private final String label;

        MyABSValidator(int type, String label) {
            this.type = type;
            this.label = label;
        }

        @Override
        public boolean validateObject(Object value) {
            if (value == null || ((Integer) value).intValue() >= 0)
                return true;
            JOptionPane.showMessageDialog(null, MessageFormat.format(res.getString("msgNegativeTotal" + type), label), res.getString("msgError"),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }
}
