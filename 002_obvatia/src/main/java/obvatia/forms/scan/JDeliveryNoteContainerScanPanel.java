package obvatia.forms.scan;

import obvatia.bl.delivery.PackingNote;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSDateField;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Where the containers of the delivery notes of a date are scanned: the user chooses the date and loads its notes;
 * the scan form shows them one at a time, the next one on the user's request.
 */
public class JDeliveryNoteContainerScanPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("BatchDeliveryNote_Res");

    private final JABSDateField dfDate = new JABSDateField();

    private final JButton btnNextNote = new JButton(res.getString("btnNextNote"));

    private final JDeliveryNoteContainerScan scanForm = new JDeliveryNoteContainerScan();

    public JDeliveryNoteContainerScanPanel() {
        super(new BorderLayout());
        JButton btnLoad = new JButton(res.getString("btnLoad"));
        btnLoad.addActionListener(e -> actionLoad());
        btnNextNote.addActionListener(e -> actionNextNote());
        btnNextNote.setEnabled(false);
        JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
        top.add(new JLabel(res.getString("lblDate_Text")));
        top.add(dfDate);
        dfDate.setColumns(10);
        top.add(btnLoad);
        top.add(btnNextNote);
        add(top, BorderLayout.NORTH);
        add(scanForm, BorderLayout.CENTER);
    }

    public JABSDateField getDateField() {
        return dfDate;
    }

    public JDeliveryNoteContainerScan getScanForm() {
        return scanForm;
    }

    /** Loads the delivery notes of the date and shows the first. */
    public void actionLoad() {
        if (dfDate.getSQLDate() == null)
            return;
        try {
            ArrayList<PackingNote> notes = ProxyAppServer.getInstance().getDeliveryMgr().getPackingNotesForDate(ABSUtil.fromDateToLong(dfDate.getSQLDate()));
            if (notes.isEmpty()) {
                scanForm.showMessage(res.getString("msgNoNotes"));
                return;
            }
            scanForm.setPackingNotes(notes);
            actionNextNote();
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    /** Shows the next delivery note of the date. */
    public void actionNextNote() {
        if (!scanForm.setCurrentPN())
            scanForm.showMessage(res.getString("msgLastNote"));
        btnNextNote.setEnabled(!scanForm.isLastNote());
    }
}
