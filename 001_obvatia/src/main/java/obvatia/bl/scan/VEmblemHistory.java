/*
 * Adds the emblem's customer, distribution point, size and template details to the invoiced
 * garment charge of GarmentChargeHistory, all as copied numbers and texts, each with a getter and
 * setter.
 */
package obvatia.bl.scan;

/**
 * An emblem put on a wearer's garment, charged on an invoice.
 */
public class VEmblemHistory extends GarmentChargeHistory {

    private static final long serialVersionUID = 1L;

    /**
     * The customer number and distribution point number are longs here, whereas UniqueItemScanInfo
     * keeps a customer number as an int, so copying one into the other needs a narrowing cast,
     * which can truncate large values.
     */
    private long customerNumber;
    private long distribPointNumber;
    private String distribPointDesc;
    private String sizeCode;
    /**
     * The emblem template arrives as a code, a description and the description of one of its
     * lines, and these three are set independently.
     */
    private String emblemTemplateCode;
    private String emblemTemplateDesc;
    private String emblemTemplateLineDesc;
    /**
     * A plain int whose values are not checked here; it is 0 until set.
     */
    private int emblemSpecification;

    public VEmblemHistory() {
    }

    /**
     * This passes the ID on to GarmentChargeHistory, and the fields here stay at their defaults.
     */
    public VEmblemHistory(long id) {
        super(id);
    }

    public long getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(long customerNumber) {
        this.customerNumber = customerNumber;
    }

    public long getDistribPointNumber() {
        return distribPointNumber;
    }

    public void setDistribPointNumber(long distribPointNumber) {
        this.distribPointNumber = distribPointNumber;
    }

    public String getDistribPointDesc() {
        return distribPointDesc;
    }

    public void setDistribPointDesc(String distribPointDesc) {
        this.distribPointDesc = distribPointDesc;
    }

    public String getSizeCode() {
        return sizeCode;
    }

    public void setSizeCode(String sizeCode) {
        this.sizeCode = sizeCode;
    }

    public String getEmblemTemplateCode() {
        return emblemTemplateCode;
    }

    public void setEmblemTemplateCode(String emblemTemplateCode) {
        this.emblemTemplateCode = emblemTemplateCode;
    }

    public String getEmblemTemplateDesc() {
        return emblemTemplateDesc;
    }

    public void setEmblemTemplateDesc(String emblemTemplateDesc) {
        this.emblemTemplateDesc = emblemTemplateDesc;
    }

    public String getEmblemTemplateLineDesc() {
        return emblemTemplateLineDesc;
    }

    public void setEmblemTemplateLineDesc(String emblemTemplateLineDesc) {
        this.emblemTemplateLineDesc = emblemTemplateLineDesc;
    }

    public int getEmblemSpecification() {
        return emblemSpecification;
    }

    public void setEmblemSpecification(int emblemSpecification) {
        this.emblemSpecification = emblemSpecification;
    }
}
