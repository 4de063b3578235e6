package obvatia.models.billing;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.pwb.Client;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.table.ABSTableModel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.sql.Date;
import java.time.temporal.IsoFields;
import java.time.temporal.TemporalAdjusters;

/**
 * The invoices of a status (1 unsettled, 2 settled, 3 cancelled) as the lists of invoices show them, a column an
 * index the lists name: the e-mail status (and, if the setting allows, the paid amount of settled invoices) is
 * changed in the list and stored on the server.
 */
public class InvoiceHeaderTableModel extends ABSTableModel {

    private static final long serialVersionUID = 1L;

    public static final int INV_NUMBER = 0, MANUAL_GENERATED = 1, CUSTOMER_NUMBER = 2, STATUS = 3, INV_DATE = 4, END_MONTH = 5,
            FINAL_AMOUNT = 6, GRAND_TOTAL = 7, CUSTOMER_NAME = 8, EMAIL_STATUS = 9, PAYMENT_TYPE = 10, REAL_PAYMENT_TYPE = 11,
            AMOUNT = 12, MISSING_PRICE = 13, WEEK = 14, PAID_AMOUNT = 15, AMOUNT_EXCL_VAT = 35, AMOUNT_INCL_VAT = 36, VAT = 43,
            TOTAL_VAT = 44, CLIENT = 60, CLIENT_SETTLEMENT = 69;

    private static final String[] COLUMN_KEYS = new String[70];

    static {
        String[][] keys = { { "0", "Invoice_Number" }, { "1", "Manual_Generated" }, { "2", "Customer_Number" }, { "3", "Status" },
                { "4", "Invoice_Date" }, { "5", "End_Month" }, { "6", "Final_Amount" }, { "7", "Grand_Total" }, { "8", "Customer_Name" },
                { "9", "Email_Status" }, { "10", "Payment_Type" }, { "11", "RealPayment_Type" }, { "12", "Amount" }, { "13", "Missing_Price" },
                { "14", "Week" }, { "15", "Paid_Amount" }, { "35", "Amount_Excl_VAT" }, { "36", "Amount_Incl_VAT" }, { "43", "VAT" },
                { "44", "Total_Incl_VAT" }, { "60", "Client" }, { "69", "Client" } };
        for (String[] key : keys)
            COLUMN_KEYS[Integer.parseInt(key[0])] = key[1];
    }

    protected final transient ABSResourceBundle res = ABSResourceBundle.getBundle("MaintainInvoices_Res");

    protected boolean isSettlementActive;
    private final boolean isEditPaidAmount;
    private final boolean isUnderuseWeekly;
    private final String invoiceStatus;
    private boolean showPaidAmount;
    private boolean returnMissingPriceColumn = true;
    protected boolean forPWBClientInvoice;

    public InvoiceHeaderTableModel(boolean isSettlementActive, boolean isEditPaidAmount, boolean isUnderuseWeekly, String invoiceStatus) {
        super("MaintainInvoices_Res", COLUMN_KEYS);
        this.isSettlementActive = isSettlementActive;
        this.isEditPaidAmount = isEditPaidAmount;
        this.isUnderuseWeekly = isUnderuseWeekly;
        this.invoiceStatus = invoiceStatus;
    }

    /** Whether the list shows the paid amounts of the invoices. */
    public void setShowPAIDAMOUNT(boolean showPaidAmount) {
        this.showPaidAmount = showPaidAmount;
    }

    /** Whether the list shows if an invoice has lines without a price. */
    public void setReturnMissingPriceColumn(boolean returnMissingPriceColumn) {
        this.returnMissingPriceColumn = returnMissingPriceColumn;
    }

    /**
     * The columns shown: the paid amount only if asked, the missing price only if asked, the week only where underuse
     * is invoiced weekly, the client only for the clients' (PWB) invoices, in the column of the settlement's layout.
     */
    @Override
    public boolean isColumnSuposeToShow(int col) {
        switch (col) {
            case PAID_AMOUNT: return showPaidAmount;
            case MISSING_PRICE: return returnMissingPriceColumn;
            case WEEK: return isUnderuseWeekly;
            case CLIENT: return forPWBClientInvoice && !isSettlementActive;
            case CLIENT_SETTLEMENT: return forPWBClientInvoice && isSettlementActive;
            default: return super.isColumnSuposeToShow(col);
        }
    }

    @Override
    public Class<?> getColumnClass(int col) {
        switch (col) {
            case INV_NUMBER: case CUSTOMER_NUMBER: return Long.class;
            case INV_DATE: case END_MONTH: return Date.class;
            case EMAIL_STATUS: case WEEK: return Integer.class;
            case MISSING_PRICE: return Boolean.class;
            case FINAL_AMOUNT: case GRAND_TOTAL: case AMOUNT: case PAID_AMOUNT: case AMOUNT_EXCL_VAT: case AMOUNT_INCL_VAT: case VAT: case TOTAL_VAT:
                return Double.class;
            case CLIENT: case CLIENT_SETTLEMENT: return Client.class;
            default: return String.class;
        }
    }

    @Override
    public Object getValueAt(int row, int col) {
        InvoiceHeader ih = (InvoiceHeader) getObjectAt(row);
        switch (col) {
            case INV_NUMBER: return ih.getInvoiceNumber();
            case MANUAL_GENERATED: return res.getString(ih.getInvoiceType() == 2 ? "Manual" : "Generated");
            case CUSTOMER_NUMBER: return ih.getCustomer() == null ? null : ih.getCustomer().getNumber();
            case STATUS: return ih.getStatus() == null ? null : ih.getStatus().getCode();
            case INV_DATE: return ih.getInvoiceDate();
            case END_MONTH: return ih.getInvoiceDate() == null ? null : Date.valueOf(ih.getInvoiceDate().toLocalDate().with(TemporalAdjusters.lastDayOfMonth()));
            case FINAL_AMOUNT: return ih.getPayThisAmount();
            case GRAND_TOTAL: case AMOUNT_INCL_VAT: case TOTAL_VAT: return ih.getTotalAmountInclVAT();
            case CUSTOMER_NAME: return ih.getCustomer() == null ? null : ih.getCustomer().getName();
            case EMAIL_STATUS: return ih.getEmailStatus();
            case PAYMENT_TYPE: return res.getString(ih.getOriginalCollectionType() == 1 ? "COD" : "Charge");
            case REAL_PAYMENT_TYPE: return res.getString(ih.getCashCollected() != 0 ? "COD" : "Charge");
            case AMOUNT: return ih.getPreBilledAmount();
            case MISSING_PRICE: return ih.getInvoiceLines() != null && ih.getInvoiceLines().stream().anyMatch((InvoiceLine l) -> l.getPrice() == 0);
            case WEEK: return ih.getInvoiceDate() == null ? null : ih.getInvoiceDate().toLocalDate().get(IsoFields.WEEK_OF_WEEK_BASED_YEAR);
            case PAID_AMOUNT: return ih.getPaidAmount();
            case AMOUNT_EXCL_VAT: return ih.getTotalAmountExclVAT();
            case VAT: return ih.getTotalAmountInclVAT() - ih.getTotalAmountExclVAT();
            case CLIENT: case CLIENT_SETTLEMENT:
                if (ih.getClient() != null)
                    ih.getClient().setInvDate(ih.getInvoiceDate());
                return ih.getClient();
            default: throw new IllegalArgumentException("No column " + col);
        }
    }

    /** The e-mail status of an invoice that is not cancelled, and the paid amount of a settled one if the setting allows. */
    @Override
    public boolean isCellEditable(int row, int col) {
        return (col == EMAIL_STATUS && !"3".equals(invoiceStatus)) || (col == PAID_AMOUNT && isEditPaidAmount && "2".equals(invoiceStatus));
    }

    /** Takes the e-mail status or paid amount into the invoice and stores it on the server. */
    @Override
    public void setValueAt(Object value, int row, int col) {
        if (value == null || !isCellEditable(row, col))
            return;
        InvoiceHeader ih = (InvoiceHeader) getObjectAt(row);
        if (col == EMAIL_STATUS)
            ih.setEmailStatus(((Number) value).intValue());
        else
            ih.setPaidAmount(((Number) value).doubleValue());
        try {
            updateObject(row, ProxyAppServer.getInstance().getBillingMgr().genericStore(ih));
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    public String getInvoiceStatus() {
        return invoiceStatus;
    }
}
