package obvatia.dal.applicationaccess;

import obvatia.exceptions.ServerArchipelException;

/**
 * The system settings (table <code>SYSTEMSETTING</code>) that are read on their own.
 */
public interface IPDSystemSetting {

    /**
     * How many hours back the UHF monitor's graph shows (setting <code>UHFMONITORGRAPHHOURS</code>) in the plant.
     */
    int getNumberOfHoursForGraphDisplay(long plantID) throws ServerArchipelException;
}
