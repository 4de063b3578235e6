/*
 * Holds one dated set of price-raise percentages of a price index, one double per kind of price,
 * as a persistent record. It only stores values: no method here checks, rounds or combines them,
 * so the code that reads the history decides which record applies on a date and how each
 * percentage is used. A record made with either constructor starts with null index and dates and
 * every percentage at 0.0 until the setters fill it.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

import java.sql.Date;

/**
 * The percentages of a price index from a start date on, by kind of price; its ID is the price index's.
 */
public class PriceIndexHistory extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private PriceIndex priceIndex;
    private Date date;
    /**
     * Kept beside date so a record can carry both its start date and an earlier one; nothing here
     * copies date into it, so a caller that moves the start date sets this field itself.
     */
    private Date oldDate;
    /**
     * Each percentage is independent of the others; a kind left unset stays 0.0, which cannot be
     * told apart from a raise set to zero on purpose.
     */
    private double percWashLog;
    private double percWashCog;
    private double percRent;
    private double percSales;
    private double percReplace;
    private double percWeight;
    private double percEmblem;
    private double percRepair;
    private double percInsurance;
    private double percSpecialCharge;

    public PriceIndexHistory() {
    }

    public PriceIndexHistory(long id) {
        super(id);
    }

    public PriceIndex getPriceIndex() {
        return priceIndex;
    }

    public void setPriceIndex(PriceIndex priceIndex) {
        this.priceIndex = priceIndex;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Date getOldDate() {
        return oldDate;
    }

    public void setOldDate(Date oldDate) {
        this.oldDate = oldDate;
    }

    public double getPercWashLog() {
        return percWashLog;
    }

    public void setPercWashLog(double percWashLog) {
        this.percWashLog = percWashLog;
    }

    public double getPercWashCog() {
        return percWashCog;
    }

    public void setPercWashCog(double percWashCog) {
        this.percWashCog = percWashCog;
    }

    public double getPercRent() {
        return percRent;
    }

    public void setPercRent(double percRent) {
        this.percRent = percRent;
    }

    public double getPercSales() {
        return percSales;
    }

    public void setPercSales(double percSales) {
        this.percSales = percSales;
    }

    public double getPercReplace() {
        return percReplace;
    }

    public void setPercReplace(double percReplace) {
        this.percReplace = percReplace;
    }

    public double getPercWeight() {
        return percWeight;
    }

    public void setPercWeight(double percWeight) {
        this.percWeight = percWeight;
    }

    public double getPercEmblem() {
        return percEmblem;
    }

    public void setPercEmblem(double percEmblem) {
        this.percEmblem = percEmblem;
    }

    public double getPercRepair() {
        return percRepair;
    }

    public void setPercRepair(double percRepair) {
        this.percRepair = percRepair;
    }

    public double getPercInsurance() {
        return percInsurance;
    }

    public void setPercInsurance(double percInsurance) {
        this.percInsurance = percInsurance;
    }

    public double getPercSpecialCharge() {
        return percSpecialCharge;
    }

    public void setPercSpecialCharge(double percSpecialCharge) {
        this.percSpecialCharge = percSpecialCharge;
    }
}
