package obvatia.ts.cgp;

import obvatia.scan.multiread.view.GeneralMultiReadPanel;
import obvatia.ts.UI.ButtonTSUI;
import obvatia.ts.newts.uhf.MultiReadToolBarPanelAllowConfirm;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JPanel;

/**
 * The RFID stack check of the CGP station: the tags of a stack that the workstation's reader reads are validated
 * against the server; the stack's contents and exceptions are shown, and the user accepts or rejects them.
 */
public class ScreenStackCheck extends JCGPBasePanel {

    private static final long serialVersionUID = 1L;

    private final MultiReadToolBarPanelAllowConfirm stackCheckPanel;

    public ScreenStackCheck(Frame parentFrame) {
        super(parentFrame);
        setTitle(res.getString("titleStackCheck"));
        stackCheckPanel = new MultiReadToolBarPanelAllowConfirm(GeneralMultiReadPanel.STACK_CHECK);
        JPanel content = new JPanel(new BorderLayout());
        content.add(stackCheckPanel, BorderLayout.CENTER);
        content.add(stackCheckPanel.getSouthPanel(), BorderLayout.SOUTH);
        setContent(content);
        ButtonTSUI btnStop = new ButtonTSUI(res.getString("btnStop"), true);
        btnStop.setPreferredSize(TSSettingsCGP.DIM_MENU_BUTTON);
        btnStop.addActionListener(e -> showScreen(1));
        setToolbar(btnStop);
    }

    /** Connects the workstation's reader. */
    @Override
    public void setInitialMode() {
        super.setInitialMode();
        stackCheckPanel.initializeMultiReadController(GeneralMultiReadPanel.STACK_CHECK);
    }

    /** Drops the batch read and disconnects the reader. */
    @Override
    public void close() {
        if (stackCheckPanel.getController() != null) {
            stackCheckPanel.getController().stopReading();
            stackCheckPanel.getController().deleteCurrentMultiReadScanBatch();
            stackCheckPanel.getController().shutdown();
        }
    }

    public MultiReadToolBarPanelAllowConfirm getStackCheckPanel() {
        return stackCheckPanel;
    }
}
