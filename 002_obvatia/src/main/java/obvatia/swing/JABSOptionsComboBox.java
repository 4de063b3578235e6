package obvatia.swing;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A combo box of numbered options, each shown as its text.
 */
public class JABSOptionsComboBox extends JABSComboBox {

    private static final long serialVersionUID = 1L;

    private final Map<Integer, String> options = new LinkedHashMap<>();

    public void addOption(int option, String text) {
        options.put(option, text);
        addItem(option);
    }

    /** The number of the option selected; -1 for none. */
    public int getSelectedOption() {
        return getSelectedItem() == null ? -1 : (Integer) getSelectedItem();
    }

    public void setSelectedOption(int option) {
        setSelectedItem(options.containsKey(option) ? option : null);
    }

    @Override
    protected String getDisplayText(Object item) {
        return options.get(item);
    }
}
