/*
 * Describes a survey type as a persistent record with a code and description, an active flag, a
 * frequency, and three switches for adding new customers automatically, entry via the web and
 * export to the route assistant. All state is plain fields behind getters and setters, with no
 * validation and no derived values.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A kind of customer survey, known by its code: how often customers are asked, and where the answers come from.
 */
public class SurveyType extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private String code;

    private String description;

    /**
     * Starts true, so a type built by either constructor counts as active until setActive(false)
     * is called.
     */
    private boolean active = true;

    /** Every how many months a customer is asked. */
    private int frequency;

    /**
     * Like the two switches below it, this is false until set.
     */
    private boolean autoAddNewCustomer;

    private boolean entryViaWEB;

    private boolean exportToRouteAssistant;

    public SurveyType() {
    }

    public SurveyType(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public boolean isAutoAddNewCustomer() {
        return autoAddNewCustomer;
    }

    public void setAutoAddNewCustomer(boolean autoAddNewCustomer) {
        this.autoAddNewCustomer = autoAddNewCustomer;
    }

    public boolean isEntryViaWEB() {
        return entryViaWEB;
    }

    public void setEntryViaWEB(boolean entryViaWEB) {
        this.entryViaWEB = entryViaWEB;
    }

    public boolean isExportToRouteAssistant() {
        return exportToRouteAssistant;
    }

    public void setExportToRouteAssistant(boolean exportToRouteAssistant) {
        this.exportToRouteAssistant = exportToRouteAssistant;
    }
}
