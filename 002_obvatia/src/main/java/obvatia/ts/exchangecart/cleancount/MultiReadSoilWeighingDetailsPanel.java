package obvatia.ts.exchangecart.cleancount;

/**
 * The details of the soiled linen weighed and counted at an exchange-cart station: as a clean return's.
 */
public class MultiReadSoilWeighingDetailsPanel extends MultiReadCleanReturnDetailsPanel {

    private static final long serialVersionUID = 1L;

    public MultiReadSoilWeighingDetailsPanel() {
        super("lblSoilWeighing");
    }
}
