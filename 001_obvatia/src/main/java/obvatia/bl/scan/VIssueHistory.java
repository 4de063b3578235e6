package obvatia.bl.scan;

/**
 * A garment issued to a wearer, its preparation charged on an invoice.
 */
public class VIssueHistory extends GarmentChargeHistory {

    private static final long serialVersionUID = 1L;

    private String productCode;
    private String productDesc;
    private String sizeDefinitionCode;
    private String sizeDefinitionDesc;
    private double prepCharge;

    public VIssueHistory() {
    }

    public VIssueHistory(long id) {
        super(id);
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

    /** Whether the other charge is of the same product, department and wearer; none is not. */
    public boolean equalsProductDepartmentWearer(VIssueHistory other) {
        return equalsDepartmentWearer(other) && productCode.equals(other.productCode);
    }
}
