/*
 * Holds the issue and rag data of a unique item as a plain bean with one getter and setter per
 * field; UniqueItem reaches it through its uniqueItemFixedInfo field, and nothing here computes or
 * checks a value, so keeping the dates, percentages and invoice ID consistent with each other is
 * left to the code that sets them.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.CityCounty;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.StockRoomLocation;

import java.sql.Date;

/**
 * What stays fixed of a unique item (its ID the item's): when it was issued first and last, its days in circulation before its last issue, the end of its full rent; and once it is ragged, when, why, its quality grade, the residual value it then had and was charged at, its lifetime and the invoice that charged it.
 */
public class UniqueItemFixedInfo extends PersistentObject {

    private static final long serialVersionUID = 1L;

    /**
     * The java.sql.Date fields are null until set, and each getter hands back the stored instance,
     * so changing a returned Date also changes this record.
     */
    private Date firstIssueDate;
    private Date lastIssueDate;
    /**
     * Counted in days, and 0 until set, as are the other int and double fields.
     */
    private int daysInCircPrevIssue;
    private Date endDateFullRent;
    /**
     * The reason code, quality grade, rag reason and rag city are held as linked objects, whereas
     * the rag invoice is held only by its ID in ragInvoiceHeaderID.
     */
    private ReasonCode reasonCode;
    private QualityGrade qualityGrade;
    private RagReason ragReason;
    private Date ragDate;
    /**
     * There are two separate percentages: the residual value the item had when ragged and the one
     * it was charged at; no code here ties one to the other, so they can differ.
     */
    private double residualValuePercentage;
    private double chargedResidualValuePercentage;
    private int totalLifeTime;
    /**
     * A plain long, so it is 0 until set.
     */
    private long ragInvoiceHeaderID;
    /**
     * This is false until set.
     */
    private boolean ragWrongCode;
    private CityCounty ragCity;
    /**
     * This is null until set, since the getter's comment allows for an item stocked at no
     * location.
     */
    private StockRoomLocation stockRoomLocation;

    public UniqueItemFixedInfo() {
    }

    /**
     * This gives the record its ID through PersistentObject, and every field here stays at its
     * default.
     */
    public UniqueItemFixedInfo(long id) {
        super(id);
    }

    public Date getFirstIssueDate() {
        return firstIssueDate;
    }

    /**
     * Setters store the Date they are given, not a copy, so the caller must not reuse that
     * instance for another value.
     */
    public void setFirstIssueDate(Date firstIssueDate) {
        this.firstIssueDate = firstIssueDate;
    }

    public Date getLastIssueDate() {
        return lastIssueDate;
    }

    public void setLastIssueDate(Date lastIssueDate) {
        this.lastIssueDate = lastIssueDate;
    }

    public int getDaysInCircPrevIssue() {
        return daysInCircPrevIssue;
    }

    public void setDaysInCircPrevIssue(int daysInCircPrevIssue) {
        this.daysInCircPrevIssue = daysInCircPrevIssue;
    }

    public Date getEndDateFullRent() {
        return endDateFullRent;
    }

    public void setEndDateFullRent(Date endDateFullRent) {
        this.endDateFullRent = endDateFullRent;
    }

    public ReasonCode getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(ReasonCode reasonCode) {
        this.reasonCode = reasonCode;
    }

    public QualityGrade getQualityGrade() {
        return qualityGrade;
    }

    public void setQualityGrade(QualityGrade qualityGrade) {
        this.qualityGrade = qualityGrade;
    }

    public RagReason getRagReason() {
        return ragReason;
    }

    public void setRagReason(RagReason ragReason) {
        this.ragReason = ragReason;
    }

    public Date getRagDate() {
        return ragDate;
    }

    public void setRagDate(Date ragDate) {
        this.ragDate = ragDate;
    }

    public double getResidualValuePercentage() {
        return residualValuePercentage;
    }

    public void setResidualValuePercentage(double residualValuePercentage) {
        this.residualValuePercentage = residualValuePercentage;
    }

    public double getChargedResidualValuePercentage() {
        return chargedResidualValuePercentage;
    }

    public void setChargedResidualValuePercentage(double chargedResidualValuePercentage) {
        this.chargedResidualValuePercentage = chargedResidualValuePercentage;
    }

    public int getTotalLifeTime() {
        return totalLifeTime;
    }

    public void setTotalLifeTime(int totalLifeTime) {
        this.totalLifeTime = totalLifeTime;
    }

    public long getRagInvoiceHeaderID() {
        return ragInvoiceHeaderID;
    }

    public void setRagInvoiceHeaderID(long ragInvoiceHeaderID) {
        this.ragInvoiceHeaderID = ragInvoiceHeaderID;
    }

    public boolean isRagWrongCode() {
        return ragWrongCode;
    }

    public void setRagWrongCode(boolean ragWrongCode) {
        this.ragWrongCode = ragWrongCode;
    }

    public CityCounty getRagCity() {
        return ragCity;
    }

    public void setRagCity(CityCounty ragCity) {
        this.ragCity = ragCity;
    }

    /** The stockroom location the item is stocked at, if any. */
    public StockRoomLocation getStockRoomLocation() {
        return stockRoomLocation;
    }

    public void setStockRoomLocation(StockRoomLocation stockRoomLocation) {
        this.stockRoomLocation = stockRoomLocation;
    }
}
