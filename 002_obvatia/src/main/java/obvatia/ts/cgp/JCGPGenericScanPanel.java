package obvatia.ts.cgp;

import obvatia.bl.scan.UniqueItemScanInfo;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSSettings;
import obvatia.util.ExceptionHandler;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;

import javax.swing.JLabel;

/**
 * A scanning screen of the CGP station. A tag scanned (typed, or read by the workstation's bar code reader) is looked
 * up on the server: an unknown tag is shown as an exception and not processed; a known one is validated by the
 * screen, shown, its flags are asked, and it is processed. In cart mode the first code scanned is the cart's number.
 */
public abstract class JCGPGenericScanPanel extends JCGPBasePanel {

    private static final long serialVersionUID = 1L;

    protected JCGPIDCodeField IDCodeField;
    protected JLabel IDCodeLabel;
    protected JLabel lblPreviousID;
    /** The exception of the last scan, if any. */
    protected JLabel lblMessage;

    /** The item of the last scan, <code>null</code> when it was refused. */
    protected UniqueItemScanInfo uniqueItemScanInfo;
    /** The flags of the item of the last scan that the user marked done, if it had flags. */
    protected CGPScanFlagsDialog flagsDialog;

    /** The scan transaction of the screen. */
    protected int dialogType;
    protected int screenMode;
    protected boolean isCart;
    protected int cartNumber;

    protected JCGPGenericScanPanel(Frame parentFrame, int dialogType) {
        this(parentFrame, dialogType, 1);
    }

    protected JCGPGenericScanPanel(Frame parentFrame, int dialogType, int screenMode) {
        super(parentFrame);
        this.dialogType = dialogType;
        this.screenMode = screenMode;
        IDCodeLabel = new JLabel(res.getString("lblIDCode"));
        IDCodeLabel.setFont(TSSettingsCGP.TEXTFIELD_LOGIN);
        IDCodeField = new JCGPIDCodeField(30, this::scan);
        IDCodeField.setFont(TSSettingsCGP.DATEFIELD);
        lblPreviousID = new JLabel(" ");
        lblPreviousID.setFont(TSSettingsCGP.TEXTFIELD_LOGIN);
        lblMessage = new JLabel(" ");
        lblMessage.setFont(TSSettingsCGP.TEXTFIELD_LOGIN);
        lblMessage.setForeground(Color.RED);
        add(lblMessage, java.awt.BorderLayout.SOUTH);
    }

    /** The screen starts empty, with the workstation's bar code reader open. */
    @Override
    public void setInitialMode() {
        super.setInitialMode();
        uniqueItemScanInfo = null;
        lblMessage.setText(" ");
        clearAllFields();
        if (isCart)
            switchToCartScan();
        try {
            IDCodeField.openComPorts();
        } catch (Exception e) {
            showException(res.getString("msgCannotOpenComports") + " " + e.getMessage());
        }
        IDCodeField.requestFocus();
    }

    /** The bar code reader is closed. */
    @Override
    public void close() {
        IDCodeField.closeComPorts();
    }

    /** The next code scanned is the number of the cart the items go into. */
    protected void switchToCartScan() {
        cartNumber = 0;
        IDCodeLabel.setText(res.getString("lblCartNumber"));
    }

    /** Processes a scanned code as the screen's scan. */
    public void scan(String code) {
        code = code == null ? "" : code.trim();
        if (code.isEmpty())
            return;
        IDCodeField.setText("");
        if (isCart && cartNumber == 0) {
            scanCartNumber(code);
            return;
        }
        lblMessage.setText(" ");
        scanStart();
        boolean scanOk = false;
        try {
            UniqueItemScanInfo uisi = ProxyAppServer.getInstance().getScanMgr().getUniqueItemScanInfo(code);
            uniqueItemScanInfo = null;
            if (uisi == null)
                showException(res.getString("msgUnknownItem") + " " + code);
            else if (validateUniqueItem(uisi)) {
                uniqueItemScanInfo = uisi;
                setScreenFields(uisi);
                flagsDialog = null;
                if (uisi.getFlags() != null && !uisi.getFlags().isEmpty()) {
                    flagsDialog = new CGPScanFlagsDialog(getParentFrame(), ABSSettings.getInstructionDialog(), uisi.getFlags());
                    flagsDialog.setVisible(true);
                }
                actionsBeforeProcess();
                processScan();
                actionsAfterProcess();
                scanOk = true;
            }
        } catch (Exception e) {
            uniqueItemScanInfo = null;
            ExceptionHandler.handleWithLogOnly(e, code);
            showException(e.getMessage());
        } finally {
            scanEnd(scanOk);
        }
    }

    private void scanCartNumber(String code) {
        try {
            cartNumber = Integer.parseInt(code);
            handCartNumber(this, cartNumber);
            IDCodeLabel.setText(res.getString("lblIDCode") + " (" + res.getString("lblCartNumber") + " " + cartNumber + ")");
            lblMessage.setText(" ");
        } catch (NumberFormatException e) {
            showException(res.getString("msgNoCartNumber") + " " + code);
        }
    }

    /** Tells the screen's weighing button the cart, in which it starts the batch. */
    private static void handCartNumber(Container container, int cartNumber) {
        for (Component c : container.getComponents()) {
            if (c instanceof JCGPWeighingButton)
                ((JCGPWeighingButton) c).setCartNumber(cartNumber);
            else if (c instanceof Container)
                handCartNumber((Container) c, cartNumber);
        }
    }

    /** Shows the exception of the scan on the screen. */
    protected void showException(String message) {
        lblMessage.setText(message);
    }

    protected abstract void scanStart();

    protected abstract void scanEnd(boolean scanOk);

    /** Whether the item may be processed by the screen; it tells the user why not. */
    protected abstract boolean validateUniqueItem(UniqueItemScanInfo uisi) throws Exception;

    protected abstract void setScreenFields(UniqueItemScanInfo uisi) throws Exception;

    protected abstract void actionsBeforeProcess() throws Exception;

    /** Processes the scan on the server. */
    protected abstract void processScan() throws Exception;

    protected abstract void actionsAfterProcess();

    protected abstract void clearAllFields();
}
