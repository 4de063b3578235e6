package obvatia.ts.newts;

import obvatia.ts.TSSettings;

/**
 * The look of the new touch-screen stations.
 */
public class TSSettingsNewTS extends TSSettings {

    protected TSSettingsNewTS() {
    }
}
