package obvatia.scan.multiread;

import obvatia.scan.multiread.configuration.ConfigurationFactory;

/**
 * When the tags read at a workstation are validated: once no new tag was read for the workstation's tag validation
 * interval (the reading is stable) and there are tags to validate.
 */
public class WorkstationValidationRule {

    private final int tagsToValidate;

    private final long lastScannedTimestamp;

    public WorkstationValidationRule(int tagsToValidate, long lastScannedTimestamp) {
        this.tagsToValidate = tagsToValidate;
        this.lastScannedTimestamp = lastScannedTimestamp;
    }

    public boolean stableTimeReached() {
        long interval = ConfigurationFactory.getConfigurationManager().getWorkstationSettings().getTagValidationInterval();
        return lastScannedTimestamp > 0 && System.currentTimeMillis() - lastScannedTimestamp >= interval;
    }

    public boolean validationShouldBeDoneStackCheck() {
        return tagsToValidate > 0 && stableTimeReached();
    }
}
