package obvatia.swing;

/**
 * A change of the value of a field of a tree dialog's node: the field's name, its value, and whether it is only
 * the value the field had when the dialog opened (temporary) rather than the user's change.
 */
public class ComponentValueChangedEvent {

    private String componentName;
    private Object newValue;
    private boolean temporary;

    public String getComponentName() {
        return componentName;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public Object getNewValue() {
        return newValue;
    }

    public void setNewValue(Object newValue) {
        this.newValue = newValue;
    }

    public boolean isTemporary() {
        return temporary;
    }

    public void setTemporary(boolean temporary) {
        this.temporary = temporary;
    }
}
