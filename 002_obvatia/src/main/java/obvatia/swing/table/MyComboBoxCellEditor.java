package obvatia.swing.table;

import obvatia.swing.JABSComboBox;

import javax.swing.DefaultCellEditor;

/**
 * The editor of a cell whose value is chosen in a combo box.
 */
public class MyComboBoxCellEditor extends DefaultCellEditor {

    private static final long serialVersionUID = 1L;

    public MyComboBoxCellEditor(JABSComboBox comboBox) {
        super(comboBox);
    }
}
