/*
 * Wraps a presentation dialog as a node with an ID, a parent ID and a name, and forwards changes
 * in the dialog's Swing components to a parent listener. processAnnotations must run first: it
 * stores the parent listener, maps each JComponent field marked ChangeAwareComponent to its
 * annotated name, and attaches one shared PropertyChangeListener to it. fireIniialValues walks the
 * same fields and sends each current value as a temporary event, so it needs the parent listener
 * already set. After that, edits to text, selectedItem or selectedValue send non-temporary events
 * carrying the value read by getComponentValue.
 */
package obvatia.swing;

import obvatia.bl.PersistentObject;
import obvatia.util.ExceptionHandler;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JComponent;

public abstract class JAbsTreeDialogPresentationObject<T extends PersistentObject> {
    
    private int dialogID;
    private int parentID;
    private String dialogName;
    private JABSPresentationObjectGeneric<T> dialog;
    private boolean hasSaveButton;
    private TreeComponentChangeAwareListener parentTreeComponentChangeAwareListener;
    /**
     * Keyed by component instance and filled only by processAnnotations; the listener uses it to
     * turn an event source back into its annotated name, and an unregistered source gives a null
     * name.
     */
    private Map<JComponent, String> componentNames = new HashMap<>();
    /**
     * A single listener instance is shared by every registered component, so all changes funnel
     * through the same name lookup and filter.
     */
    private PropertyChangeListener propertyChangeListener;
    /**
     * Taken from the constructor's enabled argument; this class only stores it and hands it back.
     */
    private boolean hasSpecialEnablementFlag;

    protected JAbsTreeDialogPresentationObject(int dialogID, int parentID, String dialogName,
            JABSPresentationObjectGeneric<T> dialog, boolean hasSaveButton, boolean enabled) {
        
        this.dialogID = dialogID;
        this.parentID = parentID;
        this.dialogName = dialogName;
        this.dialog = dialog;
        this.hasSaveButton = hasSaveButton;
        this.hasSpecialEnablementFlag = enabled;
    }
    
    public boolean isHasSpecialEnablementFlag() {
        return hasSpecialEnablementFlag;
    }
    
    public void setHasSpecialEnablementFlag(boolean hasSpecialEnablementFlag) {
        this.hasSpecialEnablementFlag = hasSpecialEnablementFlag;
    }
    
    public void fireIniialValues(){
        if (dialog == null) {
            System.out.println("NULL dialog " + this.getClass());
            return;
        }

        // Walk up the dialog's class hierarchy looking for annotated UI components
        Class<?> currentClass = dialog.getClass();
        // The walk stops at the first ancestor that is not a JABSPresentationObjectGeneric, so
        // fields declared higher up are never scanned; getDeclaredFields returns only each level's
        // own fields, private ones included.
        while (JABSPresentationObjectGeneric.class.isAssignableFrom(currentClass)) {
            Field[] fields = currentClass.getDeclaredFields();

            if (fields != null) {
                for (Field field : fields) {
                    if (JComponent.class.isAssignableFrom(field.getType())) {
                        if (field.isAnnotationPresent(obvatia.swing.ChangeAwareComponent.class)) {
                            // The previous accessibility is saved so the finally block can restore
                            // it whether or not reading the field throws.
                            boolean accessible = field.isAccessible();

                            try {
                                field.setAccessible(true);
                                JComponent uiComponent = (JComponent) field.get(dialog);
                                String componentName = ((obvatia.swing.ChangeAwareComponent) field.getAnnotation(obvatia.swing.ChangeAwareComponent.class)).componentName();
                                // Passing true marks these events as temporary, which tells them
                                // apart from the false passed for real user edits in the property
                                // listener.
                                fireValueChangedEvent(componentName, getComponentValue(uiComponent), true);
                            } catch (IllegalAccessException | IllegalArgumentException ex) {
                                // A failure is only logged, and the loop goes on with the next
                                // field, so one unreadable field does not stop the others.
                                ExceptionHandler.handleWithLogOnly(ex,"");
                            } finally {
                                field.setAccessible(accessible);
                            }
                        }
                    }
                }
            }
            currentClass = currentClass.getSuperclass();
        }
    }
    
    public void processAnnotations(TreeComponentChangeAwareListener parentListener) {
        if (dialog == null) {
            System.out.println("NULL dialog " + this.getClass());
            return;
        }

        this.parentTreeComponentChangeAwareListener = parentListener;
        
        propertyChangeListener = (PropertyChangeEvent evt) -> {
            if (evt.getSource() instanceof JComponent) {
                JComponent changedComponent = (JComponent) evt.getSource();
                String changedName = componentNames.get(changedComponent);
                // Only the property name is tested, so a change to enabled or font on the same
                // component is ignored.
                if (valueChanged(changedComponent, evt)) {
                    fireValueChangedEvent(changedName, getComponentValue(changedComponent), false);
                }
            }
        };
        
        Class<?> currentClass = dialog.getClass();
        
        while (JABSPresentationObjectGeneric.class.isAssignableFrom(currentClass)) {
            Field[] fields = currentClass.getDeclaredFields();

            if (fields != null) {
                for (Field field : fields) {
                    if (JComponent.class.isAssignableFrom(field.getType())) {
                        if (field.isAnnotationPresent(obvatia.swing.ChangeAwareComponent.class)) {
                            boolean accessible = field.isAccessible();

                            try {
                                field.setAccessible(true);
                                JComponent uiComponent = (JComponent) field.get(dialog);
                                String componentName = ((obvatia.swing.ChangeAwareComponent) field.getAnnotation(obvatia.swing.ChangeAwareComponent.class)).componentName();
                                // Registering the name before adding the listener means any event
                                // the component raises can already be resolved to its name.
                                componentNames.put(uiComponent, componentName);
                                uiComponent.addPropertyChangeListener(propertyChangeListener);
                                
                            } catch (IllegalAccessException | IllegalArgumentException ex) {
                                ExceptionHandler.handleWithLogOnly(ex,"");
                            } finally {
                                field.setAccessible(accessible);
                            }
                        }
                    }
                }
            }
            currentClass = currentClass.getSuperclass();
        }
    }

    /**
     * Dereferences the parent listener without a check, so it depends on processAnnotations having
     * stored a non-null listener.
     */
    private void fireValueChangedEvent(String componentName, Object componentValue, boolean temporary) {

        ComponentValueChangedEvent evt = new ComponentValueChangedEvent();
        evt.setComponentName(componentName);
        evt.setNewValue(componentValue);
        evt.setTemporary(temporary);

        parentTreeComponentChangeAwareListener.componentValueChanged(evt);

    }

    private boolean valueChanged(JComponent uiComponent, PropertyChangeEvent evt) {
        // For example, a text field firing "text" passes this test, but getComponentValue has no
        // branch for it, so the event carries a null value.
        boolean changed = evt.getPropertyName().equals("text") ||
                evt.getPropertyName().equals("selectedItem")||
                evt.getPropertyName().equals("selectedValue");

        return changed;
    }

    private Object getComponentValue(JComponent uiComponent) {

        // Tested before the general JComboBox branch, so if this type is also a JComboBox its
        // selected option is returned rather than its raw selected item.
        if (uiComponent instanceof JABSOptionsComboBox) {
            Object value = ((JABSOptionsComboBox) uiComponent).getSelectedOption();
            
            return value;
        } else if (uiComponent instanceof JComboBox){
            Object value = ((JComboBox) uiComponent).getSelectedItem();
            
            return value;
        } 
        else if (uiComponent instanceof ABSRBBtnGroup) {
            Object value = ((ABSRBBtnGroup) uiComponent).getSelectedValue();
            
            return value;
        }  
        else if (uiComponent instanceof JABSRadioButton) {
            // isSelected gives a primitive boolean, which is autoboxed to Boolean here.
            Object value = ((JABSRadioButton) uiComponent).isSelected();
            
            return value;
        }  
        else {
         return null;   
        }

    }

    public int getDialogID() {
        return dialogID;
    }

    public int getParentID() {
        return parentID;
    }

    public String getDialogName() {
        return dialogName;
    }

    public JABSPresentationObjectGeneric<T> getDialog() {
        return dialog;
    }

    public void setDialogID(int dialogID) {
        this.dialogID = dialogID;
    }

    public void setParentID(int parentID) {
        this.parentID = parentID;
    }

    public void setDialogName(String dialogName) {
        this.dialogName = dialogName;
    }

    /**
     * The parameter is a narrower type than the field, so the assignment compiles only because it
     * is a JABSPresentationObjectGeneric of the same T.
     */
    public void setDialog(JAbsPresentationObjectForCompliency<T>  dialog) {
        this.dialog = dialog;
    }

    public boolean isHasSaveButton() {
        return hasSaveButton;
    }

    public void setHasSaveButton(boolean hasSaveButton) {
        this.hasSaveButton = hasSaveButton;
    }

    @Override
    public String toString() {
        // Returns the dialog name, or null if none was given, wherever this object is turned into
        // text.
        return dialogName;
    }
    
}
