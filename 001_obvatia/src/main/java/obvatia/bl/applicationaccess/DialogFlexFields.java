/*
 * Stores one name and value pair of a dialog's flex field for one shown object, as a plain
 * persistent bean with unchecked accessors.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

/**
 * The value of a flex field of a dialog for one object (the entity) shown in it.
 */
public class DialogFlexFields extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private Dialogs dialog;
    /**
     * A bare ID rather than an object reference, so the record can point at an object of any type
     * the dialog shows; it is 0 until set.
     */
    private long entityID;
    private String fieldName;
    /**
     * Kept as text whatever the field holds, so readers convert it themselves.
     */
    private String fieldValue;

    public DialogFlexFields() {
    }

    public DialogFlexFields(long id) {
        super(id);
    }

    public Dialogs getDialog() {
        return dialog;
    }

    public void setDialog(Dialogs dialog) {
        this.dialog = dialog;
    }

    public long getEntityID() {
        return entityID;
    }

    public void setEntityID(long entityID) {
        this.entityID = entityID;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldValue() {
        return fieldValue;
    }

    public void setFieldValue(String fieldValue) {
        this.fieldValue = fieldValue;
    }
}
