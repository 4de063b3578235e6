package obvatia.forms.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.SoilLine;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.DataEntryFormIC;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Enters a count of a product of a soil count: of the line chosen, or of the product whose code the user writes. The
 * number is added to the line's count (and, when asked, another to its abused count): on the server at once when
 * typed counts are updated ({@link #updateTyped()}), else kept as typed.
 */
public class SoilCountProductPerConsPointDialog extends JDialog implements DataEntryFormIC {

    private static final long serialVersionUID = 1L;

    private static final ABSResourceBundle res = ABSResourceBundle.getBundle("SoilCountEntry_Res");

    private final int accessLevel;

    private final IABSTableModel model;

    private final boolean countMode2;

    private final JTextField txtProduct = new JTextField(10);

    private final JTextField txtCount = new JTextField(6);

    private final JTextField txtAbused = new JTextField(6);

    public SoilCountProductPerConsPointDialog(int accessLevel, IABSTableModel model, boolean countMode2, boolean perConsPoint, boolean withAbused) {
        // Modal: setVisible in openForm blocks until the dialog is hidden. With a null owner Swing
        // gives the dialog its shared hidden frame.
        super((Frame) null, res.getString(perConsPoint ? "titleCountPerConsPoint" : "titleCount"), true);
        this.accessLevel = accessLevel;
        this.model = model;
        this.countMode2 = countMode2;
        JPanel fields = new JPanel(new GridLayout(0, 2, 4, 4));
        fields.add(new JLabel(res.getString("colProduct")));
        fields.add(txtProduct);
        fields.add(new JLabel(res.getString("colAddCount")));
        fields.add(txtCount);
        // Without the abused field, txtAbused stays empty, so no abused count is ever added.
        if (withAbused) {
            fields.add(new JLabel(res.getString("colAddAbused")));
            fields.add(txtAbused);
        }
        JButton btnOK = new JButton(res.getString("btnOK"));
        btnOK.addActionListener(e -> actionOK());
        JButton btnCancel = new JButton(res.getString("btnCancel"));
        btnCancel.addActionListener(e -> setVisible(false));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(btnOK);
        buttons.add(btnCancel);
        getContentPane().add(fields);
        getContentPane().add(buttons, java.awt.BorderLayout.SOUTH);
        pack();
    }

    /** Whether the counts entered are added to the lines on the server at once: in count mode 2. */
    public boolean updateTyped() {
        return countMode2;
    }

    /** Opens on the line chosen (its product filled in), or empty to enter a product's code. */
    @Override
    public void openForm(int mode, PersistentObject po, PersistentObject parentObject) {
        txtProduct.setText(po instanceof SoilLine && ((SoilLine) po).getProduct() != null ? ((SoilLine) po).getProduct().getCode() : "");
        // A chosen line fixes the product; only an empty form lets the user type a code.
        txtProduct.setEditable(!(po instanceof SoilLine));
        txtCount.setText("");
        txtAbused.setText("");
        setLocationRelativeTo(null);
        setVisible(true);
    }

    private void actionOK() {
        // Any access level above 0 is read-only, and nothing is added.
        if (accessLevel > 0) {
            showMessage(res.getString("msgReadOnly"));
            return;
        }
        // Codes match ignoring case and surrounding spaces. The first line with that product is
        // used.
        int row = rowOfProduct(txtProduct.getText().trim());
        if (row < 0) {
            showMessage(res.getString("msgUnknownProduct"));
            return;
        }
        try {
            SoilLine line = (SoilLine) model.getObjectAt(row);
            String count = txtCount.getText().trim();
            String abused = txtAbused.getText().trim();
            // Both numbers are parsed before anything is added, so a bad abused value leaves the
            // count unchanged too. An empty field means nothing to add, not an added 0.
            int countValue = count.isEmpty() ? 0 : Integer.parseInt(count);
            int abusedValue = abused.isEmpty() ? 0 : Integer.parseInt(abused);
            if (!count.isEmpty())
                add(line, 3, countValue);
            if (!abused.isEmpty())
                add(line, 4, abusedValue);
            // The model gets the line back only after both additions succeeded.
            model.updateObject(row, line);
            actionAfterSave();
        } catch (NumberFormatException e) {
            showMessage(res.getString("msgNotANumber"));
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    private int rowOfProduct(String code) {
        for (int row = 0; row < model.getRowCount(); row++) {
            SoilLine line = (SoilLine) model.getObjectAt(row);
            if (line.getProduct() != null && code.equalsIgnoreCase(line.getProduct().getCode()))
                return row;
        }
        return -1;
    }

    /** Adds the number to the line's key pad count (type 3) or abused count (type 4). */
    private void add(SoilLine line, int type, int value) throws Exception {
        // In count mode 2 the server adds the number, and the line takes the server's counts and
        // timestamp.
        if (updateTyped()) {
            SoilLine updated = ProxyAppServer.getInstance().getBillingMgr().updateSoilCountLine(line.getID(), type, value);
            line.setCountKeyPad(updated.getCountKeyPad());
            line.setCountAbused(updated.getCountAbused());
            line.setTimestamp(updated.getTimestamp());
        }
        // The typed totals grow in either mode: typed 5 and then 3 gives 8. Any type but 3 adds to
        // the abused total.
        if (type == 3)
            line.setCountedTyped(line.getCountedTyped() + value);
        else
            line.setAbusedTyped(line.getAbusedTyped() + value);
    }

    @Override
    public void showMessage(String message) {
        JOptionPane.showMessageDialog(this, message, getTitle(), JOptionPane.ERROR_MESSAGE);
    }

    /** The count is entered: the dialog closes. */
    @Override
    public void actionAfterSave() {
        setVisible(false);
    }

    @Override
    public void actionDestroy() {
        dispose();
    }

    @Override
    public Frame getParentFrame() {
        // With the null owner given in the constructor, this is Swing's shared hidden frame, not
        // null.
        return (Frame) getOwner();
    }
}
