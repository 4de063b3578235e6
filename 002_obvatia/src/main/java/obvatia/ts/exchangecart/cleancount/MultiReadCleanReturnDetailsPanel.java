/*
 * A details panel for a multi-read screen that shows how many items were read and offers a button
 * to enter a tag by hand. The total is recomputed from the contents each time showContents is
 * called. The button works only once setManualEntry has supplied the consumer that takes the typed
 * tag, and only while the scanning flag is off. setScanning just records that flag, so
 * enableManualButton must be called afterwards for the button to follow it.
 */
package obvatia.ts.exchangecart.cleancount;

import obvatia.bl.scan.MultiReadStackCheckStackContents;
import obvatia.scan.multiread.view.IBatchContentsDetailsPanel;
import obvatia.scan.multiread.view.listeners.ContentDetailsPanelListener;
import obvatia.ts.UI.ButtonTSUI;
import obvatia.util.ABSResourceBundle;

import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The details of the clean linen returned in an exchange cart: how many items were read; while the reader does not
 * read, a tag that cannot be read can be entered by hand.
 */
public class MultiReadCleanReturnDetailsPanel extends JPanel implements IBatchContentsDetailsPanel {

    private static final long serialVersionUID = 1L;

    protected final transient ABSResourceBundle res = ABSResourceBundle.getBundle("TSAppExchangeCart_Res");

    private final JLabel lblItems = new JLabel(" ");

    private final ButtonTSUI btnManual;

    private boolean scanning;

    private transient Consumer<String> manualEntry;

    protected final transient List<ContentDetailsPanelListener> listeners = new ArrayList<>();

    public MultiReadCleanReturnDetailsPanel() {
        // The default title key; the soil weighing subclass passes its own key to the other
        // constructor.
        this("lblCleanReturn");
    }

    protected MultiReadCleanReturnDetailsPanel(String titleKey) {
        super(new FlowLayout(FlowLayout.LEFT));
        add(new JLabel(res.getString(titleKey)));
        add(lblItems);
        btnManual = new ButtonTSUI(res.getString("btnManual"), true);
        btnManual.addActionListener(e -> enterManually());
        add(btnManual);
        // No consumer has been set yet at this point, so the button starts disabled.
        enableManualButton();
    }

    @Override
    public void showContents(List<MultiReadStackCheckStackContents> contents) {
        // The quantities of all lines are summed; for example, lines of 3 and 5 give "8" followed
        // by the items text, and an empty list gives 0.
        lblItems.setText(contents.stream().mapToInt(MultiReadStackCheckStackContents::getQuantity).sum() + " " + res.getString("lblItems"));
    }

    @Override
    public void setManualEntry(Consumer<String> manualEntry) {
        this.manualEntry = manualEntry;
        enableManualButton();
    }

    @Override
    public void addContentDetailPanelListener(ContentDetailsPanelListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeContentDetailPanelListener(ContentDetailsPanelListener listener) {
        listeners.remove(listener);
    }

    /**
     * This only stores the flag; the button keeps its state until enableManualButton runs again.
     */
    public void setScanning(boolean scanning) {
        this.scanning = scanning;
    }

    /** A tag can be entered by hand while the reader does not read. */
    public void enableManualButton() {
        // Both conditions are needed: a tag typed while the reader runs is not accepted, and
        // without a consumer there is nowhere to send it.
        btnManual.setEnabled(!scanning && manualEntry != null);
    }

    private void enterManually() {
        String code = JOptionPane.showInputDialog(this, res.getString("msgEnterTag"));
        // A cancelled dialog gives null and blank input is ignored; otherwise the trimmed code
        // goes to the consumer from the last setManualEntry call.
        if (code != null && !code.trim().isEmpty())
            manualEntry.accept(code.trim());
    }
}
