package obvatia.swing;

import java.awt.FlowLayout;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;

/**
 * A row of radio buttons of which one is selected: its value is the selected button's, reported as the property
 * <code>selectedValue</code> when it changes.
 */
public class ABSRBBtnGroup extends JPanel {

    private static final long serialVersionUID = 1L;

    private final ButtonGroup group = new ButtonGroup();

    private transient Object selectedValue;

    public ABSRBBtnGroup() {
        super(new FlowLayout(FlowLayout.LEFT, 4, 0));
    }

    public void addButton(JABSRadioButton button) {
        group.add(button);
        add(button);
        button.addItemListener(e -> {
            if (button.isSelected()) {
                Object old = selectedValue;
                selectedValue = button.getValue();
                firePropertyChange("selectedValue", old, selectedValue);
            }
        });
    }

    public Object getSelectedValue() {
        return selectedValue;
    }
}
