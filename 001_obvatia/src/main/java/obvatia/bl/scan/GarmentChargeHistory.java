package obvatia.bl.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.InvoiceHeader;

/**
 * A garment charge of an invoice, as the garment charges appendix shows it: the charges of a type (1 residual
 * values, 2 restocking fees, 3 sales, 4 preparation of issued garments, 5 repairs, 6 emblems) are rows of one view,
 * a row a language of the descriptions it holds.
 */
public abstract class GarmentChargeHistory extends PersistentObject implements IGarmentChargesAppxRptStralfors {

    private static final long serialVersionUID = 1L;

    private InvoiceHeader invoiceHeader;
    private long wearerNumber;
    private String wearerName;
    private int year;
    private int week;
    private long departmentNumber;
    private String departmentDesc;
    private int quantity;
    private double amount;
    private String productCode;
    private String productDesc;

    protected GarmentChargeHistory() {
    }

    protected GarmentChargeHistory(long id) {
        super(id);
    }

    public InvoiceHeader getInvoiceHeader() {
        return invoiceHeader;
    }

    public void setInvoiceHeader(InvoiceHeader invoiceHeader) {
        this.invoiceHeader = invoiceHeader;
    }

    public long getWearerNumber() {
        return wearerNumber;
    }

    public void setWearerNumber(long wearerNumber) {
        this.wearerNumber = wearerNumber;
    }

    public String getWearerName() {
        return wearerName;
    }

    public void setWearerName(String wearerName) {
        this.wearerName = wearerName;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public long getDepartmentNumber() {
        return departmentNumber;
    }

    public void setDepartmentNumber(long departmentNumber) {
        this.departmentNumber = departmentNumber;
    }

    public String getDepartmentDesc() {
        return departmentDesc;
    }

    public void setDepartmentDesc(String departmentDesc) {
        this.departmentDesc = departmentDesc;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    /** Whether the other charge is of the same product, department and wearer; none is not. */
    public boolean equalsProductDepartmentWearer(GarmentChargeHistory other) {
        return equalsDepartmentWearer(other) && productCode.equals(other.productCode);
    }

    /** Whether the other charge is of the same department and wearer; none is not. */
    protected boolean equalsDepartmentWearer(GarmentChargeHistory other) {
        return other != null && other.departmentNumber == departmentNumber && other.wearerNumber == wearerNumber;
    }
}
