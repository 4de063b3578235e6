/*
 * Shows one work order, found by its number, with its customer, type, the sales note it credits,
 * its lines in a table and their total. Loading sets modify mode and the order, after which
 * mapObjectToScreen fills the header fields, repopulates the line table and recomputes the total.
 * The credit reference is the only header value copied back from the screen. Saving stores the
 * header, then the lines from the table, then reloads the order by number so the screen shows what
 * the server holds.
 */
package obvatia.forms.garment;

import obvatia.bl.IGenericManager;
import obvatia.bl.PersistentObject;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.models.garment.WorkOrderLinesTableModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.JABSOptionsComboBox;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSTextField;
import obvatia.swing.button.JABSButton;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;
import java.text.DecimalFormat;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A sales order (a sales note or a credit note), found by its number: its customer and type, the sales note a
 * credit note credits, its lines and their total. The lines that the correction wizard of a credit note proposes
 * are saved with Save.
 */
public class JSalesOrder extends JABSPresentationObject {

    private static final long serialVersionUID = 1L;

    ABSResourceBundle res;
    JABSOptionsComboBox cmbWorkOrderType;
    WorkOrderSearchField srfCreditForSalesNote;
    JSalesOrderClosure linesTable;

    private JABSTextField txtNumber;
    private JLabel lblCustomerName;
    private JLabel lblTotal;
    private JLabel lblMessage;
    private JABSButton btnSave;

    @Override
    protected void initialize() {
        res = ABSResourceBundle.getBundle("WorkOrder_Res");
        JLabel lblNumber = new JLabel(res.getString("lblSalesOrderNumber"));
        txtNumber = new JABSTextField(8);
        txtNumber.addActionListener(e -> loadSalesOrder(txtNumber.getText().trim()));
        lblNumber.setLabelFor(txtNumber);
        JLabel lblCustomer = new JLabel(res.getString("lblCustomer"));
        lblCustomerName = new JLabel();
        JLabel lblType = new JLabel(res.getString("lblWorkOrderType"));
        cmbWorkOrderType = new JABSOptionsComboBox();
        // Codes 4 and 5 are the type values the combo can show; mapObjectToScreen enables the
        // credit field only for 5.
        cmbWorkOrderType.addOption(4, res.getString("typeSalesNote"));
        cmbWorkOrderType.addOption(5, res.getString("typeCreditNote"));
        // The type is display-only; mapScreenToObject never reads it back.
        cmbWorkOrderType.setEnabled(false);
        JLabel lblCredit = new JLabel(res.getString("lblCreditForSalesNote"));
        srfCreditForSalesNote = new WorkOrderSearchField();
        lblCredit.setLabelFor(srfCreditForSalesNote);
        lblTotal = new JLabel();
        lblMessage = new JLabel(" ");
        btnSave = new JABSButton();
        btnSave.setText(res.getString("btnSave"));
        btnSave.addActionListener(e -> {
            if (save())
                showMessage(res.getString("msgSaved"));
        });
        linesTable = new JSalesOrderClosure(this, this);
        ABSGridBagPanel fields = new ABSGridBagPanel();
        fields.addComponent(lblNumber, 1, 1);
        fields.addComponent(txtNumber, 1, 2);
        fields.addComponent(lblCustomer, 2, 1);
        fields.addComponent(lblCustomerName, 2, 2);
        fields.addComponent(lblType, 3, 1);
        fields.addComponent(cmbWorkOrderType, 3, 2);
        fields.addComponent(lblCredit, 4, 1);
        fields.addComponent(srfCreditForSalesNote, 4, 2);
        JPanel south = new JPanel(new BorderLayout());
        south.add(lblMessage, BorderLayout.WEST);
        south.add(lblTotal, BorderLayout.CENTER);
        south.add(btnSave, BorderLayout.EAST);
        setLayout(new BorderLayout());
        add(fields, BorderLayout.NORTH);
        add(linesTable, BorderLayout.CENTER);
        add(south, BorderLayout.SOUTH);
    }

    @Override
    protected void jbInit() {
        initialize();
    }

    /** Shows the sales order with the number and its lines. */
    public void loadSalesOrder(String number) {
        WorkOrder wo = null;
        try {
            // Only all-digit text reaches the server, so empty text or "A12" ends as not found
            // without a call; a digit string too long for a long, such as twenty nines, throws in
            // parseLong, is reported, and also ends as not found.
            if (number.matches("\\d+"))
                wo = ProxyAppServer.getInstance().getGarmentMgr().getWorkOrderForNumber(Long.parseLong(number));
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
        // On not found the current order and mode are left as they were.
        if (wo == null) {
            showMessage(res.getString("msgNotFound"));
            return;
        }
        setMode(MODE_MODIFY);
        setCurrentObject(wo);
        showMessage(" ");
    }

    /** Whether the form only shows its order. */
    public boolean isInquiryMode() {
        return getMode() == MODE_INQUIRY;
    }

    @Override
    protected void mapObjectToScreen(PersistentObject po) {
        WorkOrder wo = (WorkOrder) po;
        txtNumber.setText(String.valueOf(wo.getWorkOrderNumber()));
        lblCustomerName.setText(wo.getCustomer() == null ? "" : wo.getCustomer().getNumber() + " " + wo.getCustomer().getName());
        cmbWorkOrderType.setSelectedOption(wo.getWorkOrderType());
        srfCreditForSalesNote.setPersistentObject(wo.getCreditForWorkOrder());
        // The table is repopulated before the credit field's state is computed, because that test
        // reads the table's row count.
        linesTable.populate();
        // A credit reference can be chosen only for type 5 with no lines yet and outside inquiry
        // mode; once lines exist it is fixed.
        srfCreditForSalesNote.setEnabled(wo.getWorkOrderType() == 5 && linesTable.getTableModel().getRowCount() == 0 && !isInquiryMode());
        btnSave.setEnabled(!isInquiryMode() && getAccessLevel() == 0);
        mapObjectToScreenFinancial(wo);
    }

    /** Shows the total of the order's lines. */
    public void mapObjectToScreenFinancial(WorkOrder wo) {
        // Sums getAmount over the rows of the table, so the total follows the table, not the order
        // object; e.g. lines of 10.5 and 2 show "12.50", and an empty table shows "0.00".
        double total = 0;
        for (Object line : linesTable.getTableModel().getDataArray())
            total += WorkOrderLinesTableModel.getAmount((WorkOrderLine) line);
        lblTotal.setText(res.getString("lblTotal") + " " + new DecimalFormat("0.00").format(total));
    }

    @Override
    protected void mapScreenToObject(PersistentObject po) {
        ((WorkOrder) po).setCreditForWorkOrder((WorkOrder) srfCreditForSalesNote.getPersistentObject());
    }

    /** Saves the order (the sales note it credits) and its new, changed and deleted lines, then shows them as saved. */
    @Override
    public void store() throws Exception {
        WorkOrder wo = (WorkOrder) getCurrentObject();
        // The header is stored first, then the lines are stored under its ID.
        ProxyAppServer.getInstance().getGarmentMgr().genericStore(wo);
        ArrayList<WorkOrderLine> changed = new ArrayList<>();
        // Rows flagged 'X' are left out of the list sent to the server; every other row goes,
        // whatever its flag.
        for (Object line : linesTable.getTableModel().getDataArray())
            if (((WorkOrderLine) line).getDbFlag() != 'X')
                changed.add((WorkOrderLine) line);
        ProxyAppServer.getInstance().getGarmentMgr().storeWorkOrderLines(wo.getID(), changed);
        // Reloading by number replaces the current object with the server's version, which redraws
        // the lines and the total.
        setCurrentObject(ProxyAppServer.getInstance().getGarmentMgr().getWorkOrderForNumber(wo.getWorkOrderNumber()));
    }

    @Override
    public void showMessage(String message) {
        lblMessage.setText(message);
    }

    @Override
    protected IGenericManager getGenericManager() {
        return ProxyAppServer.getInstance().getGarmentMgr();
    }
}
