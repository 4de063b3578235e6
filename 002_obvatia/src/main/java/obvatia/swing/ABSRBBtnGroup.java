package obvatia.swing;

import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;

/**
 * A row of radio buttons of which one is selected: its value is the selected button's (a number), reported as the
 * property <code>selectedValue</code> when it changes.
 */
public class ABSRBBtnGroup extends JPanel {

    private static final long serialVersionUID = 1L;

    private final ButtonGroup group = new ButtonGroup();

    /** The buttons, also when a form lays them out elsewhere. */
    private final List<JABSRadioButton> buttons = new ArrayList<>();

    private transient Object selectedValue;

    public ABSRBBtnGroup() {
        super(new FlowLayout(FlowLayout.LEFT, 4, 0));
    }

    public void addButton(JABSRadioButton button) {
        group.add(button);
        buttons.add(button);
        add(button);
        button.addItemListener(e -> {
            if (button.isSelected()) {
                Object old = selectedValue;
                selectedValue = button.getValue();
                firePropertyChange("selectedValue", old, selectedValue);
            }
        });
    }

    /** The value of the selected button; -1 while none is selected. */
    public int getSelectedValue() {
        return selectedValue == null ? -1 : ((Number) selectedValue).intValue();
    }

    /** Selects the button of the value. */
    public void setSelectedValue(int value) {
        JABSRadioButton button = getRBButton(value);
        if (button != null)
            button.setSelected(true);
    }

    /** The button of the value; <code>null</code> for none. */
    public JABSRadioButton getRBButton(int value) {
        for (JABSRadioButton button : buttons)
            if (((Number) button.getValue()).intValue() == value)
                return button;
        return null;
    }
}
