package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.Product;

/**
 * A line of soiled linen counted for a product: the counts of the key pad, light frame and conversion, and of the
 * abused items; a count that was not taken is -999. The counts typed (and not yet saved with the line) are kept
 * apart.
 */
public abstract class SoilLine extends PersistentObject {

    private static final long serialVersionUID = 1L;

    /** A count that was not taken. */
    public static final int NOT_COUNTED = -999;

    private int countKeyPad = NOT_COUNTED;
    private int countLightFrame = NOT_COUNTED;
    private int countConverted = NOT_COUNTED;
    private int countAbused = NOT_COUNTED;
    private int counted = NOT_COUNTED;
    private int abused = NOT_COUNTED;
    private int countedTyped;
    private int abusedTyped;

    protected SoilLine() {
    }

    protected SoilLine(long id) {
        super(id);
    }

    /** The product counted. */
    public abstract Product getProduct();

    public int getCountKeyPad() {
        return countKeyPad;
    }

    public void setCountKeyPad(int countKeyPad) {
        this.countKeyPad = countKeyPad;
    }

    public int getCountLightFrame() {
        return countLightFrame;
    }

    public void setCountLightFrame(int countLightFrame) {
        this.countLightFrame = countLightFrame;
    }

    public int getCountConverted() {
        return countConverted;
    }

    public void setCountConverted(int countConverted) {
        this.countConverted = countConverted;
    }

    public int getCountAbused() {
        return countAbused;
    }

    public void setCountAbused(int countAbused) {
        this.countAbused = countAbused;
    }

    public int getCounted() {
        return counted;
    }

    public void setCounted(int counted) {
        this.counted = counted;
    }

    public int getAbused() {
        return abused;
    }

    public void setAbused(int abused) {
        this.abused = abused;
    }

    public int getCountedTyped() {
        return countedTyped;
    }

    public void setCountedTyped(int countedTyped) {
        this.countedTyped = countedTyped;
    }

    public int getAbusedTyped() {
        return abusedTyped;
    }

    public void setAbusedTyped(int abusedTyped) {
        this.abusedTyped = abusedTyped;
    }
}
