package obvatia.bl.scan;

import obvatia.bl.PersistentObject;

/**
 * What a multi-read direct issue of pool linen found: the kind of the contents that issue validations carry.
 */
public class MultiReadDirectIssuePoolBatchContents extends PersistentObject {

    private static final long serialVersionUID = 1L;
}
