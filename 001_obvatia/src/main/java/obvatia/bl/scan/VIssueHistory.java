/*
 * Adds to GarmentChargeHistory the size definition of the issued garment, as a code and a
 * description, and the preparation charge billed for it.
 */
package obvatia.bl.scan;

/**
 * A garment issued to a wearer, its preparation charged on an invoice.
 */
public class VIssueHistory extends GarmentChargeHistory {

    private static final long serialVersionUID = 1L;

    private String sizeDefinitionCode;
    private String sizeDefinitionDesc;
    /**
     * A double that is 0.0 until set; no rounding or currency is applied here.
     */
    private double prepCharge;

    public VIssueHistory() {
    }

    public VIssueHistory(long id) {
        super(id);
    }

    public String getSizeDefinitionCode() {
        return sizeDefinitionCode;
    }

    public void setSizeDefinitionCode(String sizeDefinitionCode) {
        this.sizeDefinitionCode = sizeDefinitionCode;
    }

    public String getSizeDefinitionDesc() {
        return sizeDefinitionDesc;
    }

    public void setSizeDefinitionDesc(String sizeDefinitionDesc) {
        this.sizeDefinitionDesc = sizeDefinitionDesc;
    }

    public double getPrepCharge() {
        return prepCharge;
    }

    public void setPrepCharge(double prepCharge) {
        this.prepCharge = prepCharge;
    }
}
