package obvatia.bl.billing;

import obvatia.bl.customer.Customer;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.session.AppServer;
import obvatia.dal.AbsTransactional;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.billing.IPDInvoiceLine;
import obvatia.dal.billing.IPDInvoiceLineType;
import obvatia.dal.billing.IPDStates;
import obvatia.dal.customer.IPDCustomer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The lines an invoice gets besides those billed: the minimum invoice amount (invoice line type 17) and the taxes
 * (18), made and kept up to date as the invoice changes. The invoice line types are read when first needed.
 */
@Service
@Scope("prototype")
@AbsTransactional
public class InvoiceManualMaintenance {

    /** A line of an invoice and its place in the invoice's lines. */
    public static class InvLineAndIndex {

        /**
         * The line as found in the list that was searched, not a copy.
         */
        private final InvoiceLineVarious invLineVarious;

        /**
         * Position in the list passed to getInvoiceLineOfTypeAndCode; it holds only while that
         * list is not reordered or shortened.
         */
        private final int indexOf;

        public InvLineAndIndex(InvoiceLineVarious invLineVarious, int indexOf) {
            this.invLineVarious = invLineVarious;
            this.indexOf = indexOf;
        }

        public InvoiceLineVarious getInvLineVarious() {
            return invLineVarious;
        }

        public int getIndexOf() {
            return indexOf;
        }
    }

    /**
     * Matched against InvoiceLineType.getType() when invoice lines are scanned and when the line
     * type is read.
     */
    private static final int TYPE_MINIMUM_INVOICE_AMOUNT = 17;

    private static final int TYPE_TAX = 18;

    private IPDInvoiceLineType pdInvoiceLineType;
    private IPDInvoiceLine pdInvoiceLine;
    private IPDCustomer pdCustomer;
    private IPDStates pdStates;

    private InvoiceLineType invoiceLineTypeMinimum;

    private InvoiceLineType invoiceLineTypeTax;

    private Customer customer;

    /**
     * Set only after both reads return, so a read that throws is retried on the next call. Once
     * set, a type read as null stays null for this instance.
     */
    private boolean refreshed;

    /** Reads the invoice line types of the minimum invoice amount and of the taxes. */
    public void refreshDBInfoForManualIH() throws ServerArchipelException {
        // Null when no line type of this type is defined; the isXxxDefinedForPlant methods test
        // exactly that.
        invoiceLineTypeMinimum = pdInvoiceLineType.getInvoiceLineTypeOfType(TYPE_MINIMUM_INVOICE_AMOUNT);
        invoiceLineTypeTax = pdInvoiceLineType.getInvoiceLineTypeOfType(TYPE_TAX);
        refreshed = true;
    }

    /** Reads the invoice line types unless they are read. */
    private void refreshOnce() throws ServerArchipelException {
        if (!refreshed)
            refreshDBInfoForManualIH();
    }

    /** Reads the invoice line types and the customer the invoices are of. */
    public void refreshDBInfoForManualIH(long customerID) throws ServerArchipelException {
        // Always reads the types again, even when they were read before.
        refreshDBInfoForManualIH();
        customer = new Customer(customerID);
        pdCustomer.loadInfo(customer);
    }

    /** Whether an invoice line type of the minimum invoice amount is defined. */
    public boolean isMinInvAmountInvoiceLineTypeDefinedForPlant() throws ServerArchipelException {
        refreshOnce();
        return invoiceLineTypeMinimum != null;
    }

    public InvoiceLineType getInvoiceLineTypeTAX() throws ServerArchipelException {
        refreshOnce();
        return invoiceLineTypeTax;
    }

    /** Loads the state (with its tax rates) and the tax group it levies its tax of. */
    public void loadStatesTaxGroup(States states) throws ServerArchipelException {
        // Without a state nothing is loaded; the tax group is loaded only when the state has one.
        if (states == null)
            return;
        pdStates.load(states);
        if (states.getTaxGroup() != null)
            PersistenceDelegate.getDelegate(TaxGroup.class).loadInfo(states.getTaxGroup());
    }

    /**
     * Brings the invoice's minimum invoice amount line to what the amounts subject to the minimum fall short of the
     * customer's minimum: the line is updated, or made when asked and missing, stored when asked and added to the
     * invoice's lines when asked.
     */
    public void updateMinimumInvoiceAmountLines(InvoiceHeader invoice, boolean create, boolean store, boolean addToInvoice) throws ServerArchipelException {
        refreshOnce();
        // Sum of amount plus PDA adjustment of the lines counted toward the minimum; the minimum
        // line itself is never counted.
        double subject = 0;
        InvoiceLineVarious minimumLine = null;
        for (InvoiceLine line : invoice.getInvoiceLines()) {
            // With several minimum lines, the last one in the list is the one updated.
            if (line.getInvoiceLineType().getType() == TYPE_MINIMUM_INVOICE_AMOUNT)
                minimumLine = (InvoiceLineVarious) line;
            else if (line.isIncludeInMinimumInvoiceAmountCalculation())
                subject += line.getAmount() + line.getAdjustmentPDAAmount();
        }
        // Example: minimum 100.00, counted 87.40, shortfall 12.60; counted 120.00 gives -20.00,
        // clamped to 0. Rounding comes before the test for 0, so a tiny floating remainder makes
        // no line.
        double shortfall = Math.max(0, ABSUtil.round(invoice.getCustomer().getMinimumInvoiceAmount(invoice) - subject, 2));
        if (minimumLine == null) {
            // No line is made for a shortfall of 0, but an existing line is set to 0 below rather
            // than removed.
            if (!create || shortfall == 0)
                return;
            // Needs a minimum line type; its tax type is read on the next line.
            minimumLine = newLine(invoice, invoiceLineTypeMinimum, "MIN", "Minimum invoice amount", getNextLineNumber(invoice.getID(), TYPE_MINIMUM_INVOICE_AMOUNT));
            minimumLine.setTaxType(invoiceLineTypeMinimum.getTaxType());
            minimumLine.setAmount(shortfall);
            if (store)
                pdInvoiceLine.createInfo(minimumLine);
            if (addToInvoice)
                invoice.getInvoiceLines().add(minimumLine);
            return;
        }
        minimumLine.setAmount(shortfall);
        if (store)
            pdInvoiceLine.storeInfo(minimumLine);
    }

    /** The line of the invoice's lines of the type, with the code and the tax type, and its place; <code>null</code> when none. */
    public InvLineAndIndex getInvoiceLineOfTypeAndCode(ArrayList<InvoiceLine> lines, InvoiceLineType type, String code, int taxType) {
        for (int i = 0; i < lines.size(); i++) {
            InvoiceLine line = lines.get(i);
            // A null type never matches, so the result is null; the code must not be null. The
            // first line matching type ID, code and tax type wins.
            if (type != null && line.getInvoiceLineType().getID() == type.getID() && code.equals(line.getCode()) && line.getTaxType() == taxType)
                return new InvLineAndIndex((InvoiceLineVarious) line, i);
        }
        return null;
    }

    /**
     * A new tax line of the invoice (not stored, line number 0): the percentage of the amount it is levied on, and of
     * the adjusted amount as its adjusted amount, with the reason of the adjustment.
     */
    public InvoiceLineVarious createVirtualTaxInvoiceLine(InvoiceHeader invoice, String code, String description, double amount, double adjustedAmount,
            ReasonCode adjustmentReason, double percentage, int taxType) throws ServerArchipelException {
        // Line number 0; updateTaxGroupLines sets the real number afterwards.
        InvoiceLineVarious line = newLine(invoice, getInvoiceLineTypeTAX(), code, description, 0);
        line.setTaxType(taxType);
        updateVirtualTaxInvoiceLine(line, amount, adjustedAmount, adjustmentReason, percentage);
        return line;
    }

    /** Levies the tax line's percentage on the amount, and on the adjusted amount as its adjusted amount. */
    public void updateVirtualTaxInvoiceLine(InvoiceLineVarious line, double amount, double adjustedAmount, ReasonCode adjustmentReason, double percentage) {
        line.setPercentage(percentage);
        // Example: amount 200.00 at 8.25 percent gives 16.50. The adjusted amount is taxed the
        // same way on its own base.
        line.setAmount(ABSUtil.round(amount * percentage / 100, 2));
        line.setAdjustmentAmount(ABSUtil.round(adjustedAmount * percentage / 100, 2));
        line.setAdjustmentReason(adjustmentReason);
    }

    /** The line number after the last of the invoice's lines (of the line type, which comes last). */
    public int getNextLineNumber(long invoiceHeaderID, int lineType) throws ServerArchipelException {
        SelectionCriteria sc = new SelectionCriteria();
        // Only lines already stored count, so a line added to the invoice but not stored does not
        // raise the next number.
        sc.addCondition("invoiceHeader", SelectionCriteria.EQUAL, invoiceHeaderID, SelectionCriteria.AND);
        int last = 0;
        for (Object line : pdInvoiceLine.getCollection(sc, false))
            last = Math.max(last, ((InvoiceLine) line).getLineNumber());
        return last + 1;
    }

    private static InvoiceLineVarious newLine(InvoiceHeader invoice, InvoiceLineType type, String code, String description, int lineNumber) {
        InvoiceLineVarious line = new InvoiceLineVarious();
        line.setInvoiceHeader(invoice);
        line.setInvoiceLineType(type);
        line.setCode(code);
        line.setDescription(description);
        line.setLineNumber(lineNumber);
        line.setExtend(true);
        // Flagged 'I', as a line still to be inserted.
        line.setDbFlag('I');
        return line;
    }

    /** Whether an invoice line type of the taxes is defined. */
    public boolean isTaxInvoiceLineTypeDefinedForPlant() throws ServerArchipelException {
        refreshOnce();
        return invoiceLineTypeTax != null;
    }

    /**
     * Fills a manual invoice of its customer: the session's business unit invoices it, to the customer as its debtor;
     * it is not final yet (number 0) and collected as charged (1).
     */
    public void fillManualInvoiceHeaderInfo(InvoiceHeader invoice) {
        invoice.setInvoiceBusinessUnit(AppServer.getCurrentSession().getCurrentBusinessUnit());
        invoice.setDebtor(invoice.getCustomer());
        invoice.setInvoiceNumber(0);
        invoice.setOriginalCollectionType(1);
    }

    /** Fills a manual line of its invoice line type: its code, description and tax type, whatever business unit invoices it. */
    public void fillManualMiscellaneousInvoiceLineInfo(InvoiceLineVarious line, BusinessUnit invoiceBusinessUnit) throws ServerArchipelException {
        InvoiceLineType type = line.getInvoiceLineType();
        PersistenceDelegate.getDelegate(InvoiceLineType.class).loadInfo(type);
        line.setCode(type.getCode());
        line.setDescription(type.getDescription());
        line.setTaxType(type.getTaxType());
    }

    /**
     * Levies the tax of the line's tax group on the line: the invoice's tax line of that group (and the line's tax
     * type) gets the line's amount added to what it is levied over; made when asked and missing, stored when asked.
     */
    public void updateTaxGroupLines(InvoiceLine line, boolean create, boolean store) throws ServerArchipelException {
        TaxGroup group = line.getTaxGroup();
        if (group == null)
            return;
        PersistenceDelegate.getDelegate(TaxGroup.class).loadInfo(group);
        InvoiceHeader invoice = line.getInvoiceHeader();
        InvLineAndIndex existing = getInvoiceLineOfTypeAndCode(invoice.getInvoiceLines(), getInvoiceLineTypeTAX(), group.getCode(), line.getTaxType());
        if (existing == null) {
            if (!create)
                return;
            // A new tax line starts with the line's amount as both its amount and its adjusted
            // amount, and with no adjustment reason.
            InvoiceLineVarious tax = createVirtualTaxInvoiceLine(invoice, group.getCode(), group.getDescription(), line.getAmount(), line.getAmount(), null,
                    group.getTaxRate(), line.getTaxType());
            tax.setOverAmount(line.getAmount());
            tax.setLineNumber(getNextLineNumber(invoice.getID(), TYPE_TAX));
            // Added to the invoice before it is stored, so it is found by the next call even when
            // store is false.
            invoice.getInvoiceLines().add(tax);
            if (store)
                pdInvoiceLine.createInfo(tax);
            return;
        }
        InvoiceLineVarious tax = existing.getInvLineVarious();
        // Adds to what is already levied, so each line must pass through here only once or its
        // amount counts twice.
        tax.setOverAmount(tax.getOverAmount() + line.getAmount());
        // The adjusted amount is recomputed from the over amount, replacing any earlier
        // adjustment; the reason is kept.
        updateVirtualTaxInvoiceLine(tax, tax.getOverAmount(), tax.getOverAmount(), tax.getAdjustmentReason(), group.getTaxRate());
        if (store)
            pdInvoiceLine.storeInfo(tax);
    }
}
