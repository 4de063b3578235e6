package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;

/**
 * A reason code (of an adjustment, a garment transaction, a free delivery), known by its code.
 */
public class ReasonCode extends PersistentObjectDesc {

    private static final long serialVersionUID = 1L;

    private String code;
    private boolean sampleIssue;
    private boolean linenReason;

    public ReasonCode() {
    }

    public ReasonCode(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /** Whether the code is for goods issued as samples (free for a sample period). */
    public boolean isSampleIssue() {
        return sampleIssue;
    }

    public void setSampleIssue(boolean sampleIssue) {
        this.sampleIssue = sampleIssue;
    }

    /** Whether the code is for linen (as opposed to garments). */
    public boolean isLinenReason() {
        return linenReason;
    }

    public void setLinenReason(boolean linenReason) {
        this.linenReason = linenReason;
    }
}
