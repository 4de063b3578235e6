package obvatia.scan.multiread.view;

import obvatia.bl.scan.MultiReadStackCheckStackContents;
import obvatia.scan.multiread.view.events.GeneralMultiReadPanelActionEvent;
import obvatia.util.ExceptionHandler;

import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextArea;

/**
 * The outscan of a shipment: the items read are confirmed and the shipment's process note (the items shipped, a
 * line a customer, product and size) is printed (its button, or F8 in the multi-read dialog); the window that holds the screen is told it was printed.
 */
public class AllowConfirmMultiReadShipmentMultiReadPanel extends AllowConfirmMultiReadPanel {

    private static final long serialVersionUID = 1L;

    public AllowConfirmMultiReadShipmentMultiReadPanel(int screenType) {
        super(screenType);
        JButton btnPrint = new JButton(res.getString("btnPrintNote"));
        btnPrint.addActionListener(e -> printProcessNoteAction());
        addAdditionalButtons(Collections.singletonList(btnPrint));
    }

    /** Confirms the items read and prints the process note of what was shipped. */
    public void printProcessNoteAction() {
        StringBuilder note = new StringBuilder(res.getString("titleProcessNote")).append('\n');
        List<MultiReadStackCheckStackContents> contents = getContents();
        for (MultiReadStackCheckStackContents c : contents)
            note.append(c.getCustomerNumber()).append(' ').append(c.getCustomerName()).append('\t').append(c.getProductCode()).append(' ')
                    .append(c.getProductDescription()).append('\t').append(c.getSizeCode() == null ? "" : c.getSizeCode()).append('\t')
                    .append(c.getNoPieces()).append('\n');
        actionConfirm();
        try {
            new JTextArea(note.toString()).print(null, null, false, null, null, false);
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
        firePanelAction(GeneralMultiReadPanelActionEvent.PRINT);
    }
}
