/*
 * A persistent snapshot of a business unit's receivables over one period, from a start date to an
 * end date: the balances at both ends and the period's totals by kind of transaction. Every value
 * is stored as given; nothing here derives the end balance from the start balance and the totals,
 * or checks that the dates are in order.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.BusinessUnit;

import java.sql.Date;

/**
 * The accounts receivable of a business unit at the close of a financial period: the balance the period starts
 * and ends with, and the amounts of its invoices, payments, discounts and other transactions.
 */
public class ARBalance extends PersistentObject {

    private static final long serialVersionUID = 1L;

    /**
     * The business unit the balance belongs to; null until set.
     */
    private BusinessUnit businessUnit;
    /**
     * A java.sql.Date, the JDBC type for a day without a time of day.
     */
    private Date startDate;
    private Date endDate;
    private double startBalance;
    /**
     * Stored, not computed, so it stays whatever the caller sets even if the totals change.
     */
    private double endBalance;
    private double invoiceAmount;
    /**
     * A double like every amount here, so totals can carry binary rounding.
     */
    private double paymentsAmount;
    private double discountsAmount;
    /**
     * Other transactions are kept as two separate totals, this and miscMinAmount, rather than one
     * signed amount.
     */
    private double miscPlusAmount;
    private double miscMinAmount;

    public ARBalance() {
    }

    public ARBalance(long id) {
        super(id);
    }

    public BusinessUnit getBusinessUnit() {
        return businessUnit;
    }

    public void setBusinessUnit(BusinessUnit businessUnit) {
        this.businessUnit = businessUnit;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public double getStartBalance() {
        return startBalance;
    }

    public void setStartBalance(double startBalance) {
        this.startBalance = startBalance;
    }

    public double getEndBalance() {
        return endBalance;
    }

    public void setEndBalance(double endBalance) {
        this.endBalance = endBalance;
    }

    public double getInvoiceAmount() {
        return invoiceAmount;
    }

    public void setInvoiceAmount(double invoiceAmount) {
        this.invoiceAmount = invoiceAmount;
    }

    public double getPaymentsAmount() {
        return paymentsAmount;
    }

    public void setPaymentsAmount(double paymentsAmount) {
        this.paymentsAmount = paymentsAmount;
    }

    public double getDiscountsAmount() {
        return discountsAmount;
    }

    public void setDiscountsAmount(double discountsAmount) {
        this.discountsAmount = discountsAmount;
    }

    public double getMiscPlusAmount() {
        return miscPlusAmount;
    }

    public void setMiscPlusAmount(double miscPlusAmount) {
        this.miscPlusAmount = miscPlusAmount;
    }

    public double getMiscMinAmount() {
        return miscMinAmount;
    }

    public void setMiscMinAmount(double miscMinAmount) {
        this.miscMinAmount = miscMinAmount;
    }
}
