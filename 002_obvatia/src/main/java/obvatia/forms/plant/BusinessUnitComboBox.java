/*
 * Fills a combo box with every business unit that the application access manager returns for empty
 * criteria, with no empty item. Each unit is shown as its code, followed by its description when
 * it has one.
 */
package obvatia.forms.plant;

import obvatia.bl.plant.BusinessUnit;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSComboBox;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

/**
 * A combo box of the business units.
 */
public class BusinessUnitComboBox extends JABSComboBox {

    private static final long serialVersionUID = 1L;

    /** A combo box of all the business units. */
    public static BusinessUnitComboBox createComboBox() {
        BusinessUnitComboBox comboBox = new BusinessUnitComboBox();
        comboBox.refresh();
        return comboBox;
    }

    /** Lists the business units again. */
    public void refresh() {
        try {
            // An empty SelectionCriteria adds no condition, and false means no blank first item is
            // offered.
            setItems(ProxyAppServer.getInstance().getApplicationAccessMgr().genericGetAll(new SelectionCriteria(), BusinessUnit.class), false);
        } catch (Exception e) {
            // On failure setItems is never reached, so the combo box keeps the items it had.
            ExceptionHandler.handle(e);
        }
    }

    @Override
    protected String getDisplayText(Object item) {
        BusinessUnit bu = (BusinessUnit) item;
        // For example, code BU1 with description North shows as "BU1 North"; with no description
        // it shows as just "BU1".
        return bu.getDescription() == null ? bu.getCode() : bu.getCode() + " " + bu.getDescription();
    }
}
