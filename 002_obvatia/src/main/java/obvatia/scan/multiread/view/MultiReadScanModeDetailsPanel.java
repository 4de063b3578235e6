/*
 * Sums the quantities of the contents shown, passes a code typed into the field (on Enter) to the
 * consumer given by setManualEntry, and, when the switch button is pressed, sends every registered
 * listener an event carrying the code given at construction. Until setManualEntry is called, typed
 * codes are dropped.
 */
package obvatia.scan.multiread.view;

import obvatia.bl.scan.MultiReadStackCheckStackContents;
import obvatia.scan.multiread.view.events.ContentDetailsPanelEvent;
import obvatia.scan.multiread.view.listeners.ContentDetailsPanelListener;
import obvatia.util.ABSResourceBundle;

import java.awt.FlowLayout;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The details of a multi-read scan in the client: how many items were read, a field to enter a tag that cannot be
 * read by hand, and the button that switches the screen to its other mode (the event code it sends).
 */
public class MultiReadScanModeDetailsPanel extends JPanel implements IBatchContentsDetailsPanel {

    private static final long serialVersionUID = 1L;

    private static final ABSResourceBundle res = ABSResourceBundle.getBundle("MultiReadScan_Res");

    private final JLabel lblItems = new JLabel(" ");

    private final JTextField txtManualTag = new JTextField(24);

    private final JButton btnSwitchMode;

    /**
     * Copy-on-write, so a listener can be added or removed while the button's handler is going
     * through the list.
     */
    private final transient List<ContentDetailsPanelListener> listeners = new CopyOnWriteArrayList<>();

    private transient Consumer<String> manualEntry;

    /**
     * switchKey is the resource key of the button's text; eventCode is sent unchanged in each
     * event.
     */
    public MultiReadScanModeDetailsPanel(String switchKey, String eventCode) {
        super(new FlowLayout(FlowLayout.LEFT));
        btnSwitchMode = new JButton(res.getString(switchKey));
        btnSwitchMode.addActionListener(e -> listeners.forEach(l -> l.contentDetailsPanelEventOccurred(new ContentDetailsPanelEvent(eventCode))));
        txtManualTag.addActionListener(e -> enterManually());
        add(lblItems);
        add(new JLabel(res.getString("lblManualTag")));
        add(txtManualTag);
        add(btnSwitchMode);
    }

    @Override
    public void showContents(List<MultiReadStackCheckStackContents> contents) {
        // Example: contents with quantities 3 and 5 show "8" followed by the items label; an empty
        // list shows 0.
        lblItems.setText(contents.stream().mapToInt(MultiReadStackCheckStackContents::getQuantity).sum() + " " + res.getString("lblItems"));
    }

    @Override
    public void setManualEntry(Consumer<String> manualEntry) {
        this.manualEntry = manualEntry;
    }

    @Override
    public void addContentDetailPanelListener(ContentDetailsPanelListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeContentDetailPanelListener(ContentDetailsPanelListener listener) {
        listeners.remove(listener);
    }

    private void enterManually() {
        String tag = txtManualTag.getText().trim();
        // A blank or whitespace-only entry is not passed on, and nothing is passed on before a
        // consumer is set.
        if (!tag.isEmpty() && manualEntry != null)
            manualEntry.accept(tag);
        // Cleared in every case, so the next code starts in an empty field.
        txtManualTag.setText("");
    }

    public JButton getSwitchModeButton() {
        return btnSwitchMode;
    }
}
