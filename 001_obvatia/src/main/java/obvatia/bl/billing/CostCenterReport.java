package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Department;

/**
 * A line of the cost report of an invoice: what an invoice line charged a cost centre (a department of the
 * customer) in a week of a year.
 */
public class CostCenterReport extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private InvoiceLine invoiceLine;
    private Department costCenter;
    private int year;
    private int week;
    private double quantity;
    private double amount;

    public CostCenterReport() {
    }

    public CostCenterReport(long id) {
        super(id);
    }

    public InvoiceLine getInvoiceLine() {
        return invoiceLine;
    }

    public void setInvoiceLine(InvoiceLine invoiceLine) {
        this.invoiceLine = invoiceLine;
    }

    public Department getCostCenter() {
        return costCenter;
    }

    public void setCostCenter(Department costCenter) {
        this.costCenter = costCenter;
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

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
