package obvatia.scan.multiread.tagfilters;

/**
 * The scanning filter of a multi-read screen: the screens take the codes that are unique IDs.
 */
public class ScanningFilterMultiReadFactory {

    private ScanningFilterMultiReadFactory() {
    }

    public static ScanningFilter createScanningFilter(int screen) {
        return new ScanningUniqueIDConfigurationsFilter(null);
    }
}
