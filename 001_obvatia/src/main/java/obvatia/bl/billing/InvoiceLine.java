/*
 * Holds one line of an invoice as stored values: its place and type on the invoice, what it bills
 * and how much, the adjustments made on the device, tax, minimum-amount flags and cost-center
 * breakdowns. Nothing is calculated here; amount is not derived from quantity, price or discount,
 * and the class only keeps what it is given. A line points back to its InvoiceHeader, while the
 * header keeps its own list of lines; neither class keeps the two in step.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.ReasonCode;

import java.util.ArrayList;

/**
 * A line of an invoice: its type, quantities, price, amount and the adjustments made on the device.
 */
public class InvoiceLine extends PersistentObject {

    private static final long serialVersionUID = 1L;

    /**
     * Set separately from the header's invoiceLines list; adding a line to that list does not fill
     * this field, nor the reverse.
     */
    private InvoiceHeader invoiceHeader;
    private int lineNumber;
    private InvoiceLineType invoiceLineType;
    private String code;
    private String description;
    private double billedQty;
    /**
     * The billed quantity and its adjustment are held apart, so no adjusted total is stored here;
     * whoever needs one combines the two.
     */
    private double adjustmentBilledQty;
    private double price;
    private double discountPercentage;
    /**
     * Stored as set; for example a quantity of 3 at price 2.50 with 10 percent discount is not
     * turned into an amount by this class.
     */
    private double amount;
    private double adjustmentAmount;
    /**
     * Kept next to adjustmentAmount with no link between them in this class; each is read and
     * written on its own.
     */
    private double adjustmentPDAAmount;
    private ReasonCode adjustmentReason;
    /**
     * An int tax type kept alongside the TaxGroup object; this class does not check that they
     * agree.
     */
    private int taxType;
    private TaxGroup taxGroup;
    private boolean extend;
    /**
     * The two minimum flags are independent booleans, both false until set.
     */
    private boolean subjectToMinimum;
    private boolean includeInMinimumInvoiceAmountCalculation;
    /**
     * A bare long, with its description in a separate field that this class does not look up or
     * keep in step.
     */
    private long invoiceLineSubType;
    private String invoicelineSubTypeDescription;
    private String remark;
    private int service;
    /**
     * Null until set, like the list below; an empty list is never created here.
     */
    private ArrayList<CostCenterReport> allCostCenterReportLines;
    /**
     * Holds boxed Double values, so an element can be null as well as a number.
     */
    private ArrayList<Double> allCostCenterInvoiceLines;

    public InvoiceLine() {
    }

    /**
     * Names a stored line by ID, leaving the other fields unset.
     */
    public InvoiceLine(long id) {
        super(id);
    }

    public InvoiceHeader getInvoiceHeader() {
        return invoiceHeader;
    }

    public void setInvoiceHeader(InvoiceHeader invoiceHeader) {
        this.invoiceHeader = invoiceHeader;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public void setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
    }

    public InvoiceLineType getInvoiceLineType() {
        return invoiceLineType;
    }

    public void setInvoiceLineType(InvoiceLineType invoiceLineType) {
        this.invoiceLineType = invoiceLineType;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getBilledQty() {
        return billedQty;
    }

    public void setBilledQty(double billedQty) {
        this.billedQty = billedQty;
    }

    public double getAdjustmentBilledQty() {
        return adjustmentBilledQty;
    }

    public void setAdjustmentBilledQty(double adjustmentBilledQty) {
        this.adjustmentBilledQty = adjustmentBilledQty;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getDiscountPercentage() {
        return discountPercentage;
    }

    public void setDiscountPercentage(double discountPercentage) {
        this.discountPercentage = discountPercentage;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getAdjustmentAmount() {
        return adjustmentAmount;
    }

    public void setAdjustmentAmount(double adjustmentAmount) {
        this.adjustmentAmount = adjustmentAmount;
    }

    public double getAdjustmentPDAAmount() {
        return adjustmentPDAAmount;
    }

    public void setAdjustmentPDAAmount(double adjustmentPDAAmount) {
        this.adjustmentPDAAmount = adjustmentPDAAmount;
    }

    public ReasonCode getAdjustmentReason() {
        return adjustmentReason;
    }

    public void setAdjustmentReason(ReasonCode adjustmentReason) {
        this.adjustmentReason = adjustmentReason;
    }

    public int getTaxType() {
        return taxType;
    }

    public void setTaxType(int taxType) {
        this.taxType = taxType;
    }

    public TaxGroup getTaxGroup() {
        return taxGroup;
    }

    public void setTaxGroup(TaxGroup taxGroup) {
        this.taxGroup = taxGroup;
    }

    public boolean isExtend() {
        return extend;
    }

    public void setExtend(boolean extend) {
        this.extend = extend;
    }

    public boolean isSubjectToMinimum() {
        return subjectToMinimum;
    }

    public void setSubjectToMinimum(boolean subjectToMinimum) {
        this.subjectToMinimum = subjectToMinimum;
    }

    public boolean isIncludeInMinimumInvoiceAmountCalculation() {
        return includeInMinimumInvoiceAmountCalculation;
    }

    public void setIncludeInMinimumInvoiceAmountCalculation(boolean includeInMinimumInvoiceAmountCalculation) {
        this.includeInMinimumInvoiceAmountCalculation = includeInMinimumInvoiceAmountCalculation;
    }

    public long getInvoiceLineSubType() {
        return invoiceLineSubType;
    }

    public void setInvoiceLineSubType(long invoiceLineSubType) {
        this.invoiceLineSubType = invoiceLineSubType;
    }

    public String getInvoicelineSubTypeDescription() {
        return invoicelineSubTypeDescription;
    }

    public void setInvoicelineSubTypeDescription(String invoicelineSubTypeDescription) {
        this.invoicelineSubTypeDescription = invoicelineSubTypeDescription;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getService() {
        return service;
    }

    public void setService(int service) {
        this.service = service;
    }

    /**
     * Returns the list itself, so changes through it change this line.
     */
    public ArrayList<CostCenterReport> getAllCostCenterReportLines() {
        return allCostCenterReportLines;
    }

    public void setAllCostCenterReportLines(ArrayList<CostCenterReport> allCostCenterReportLines) {
        this.allCostCenterReportLines = allCostCenterReportLines;
    }

    public ArrayList<Double> getAllCostCenterInvoiceLines() {
        return allCostCenterInvoiceLines;
    }

    public void setAllCostCenterInvoiceLines(ArrayList<Double> allCostCenterInvoiceLines) {
        this.allCostCenterInvoiceLines = allCostCenterInvoiceLines;
    }
}
