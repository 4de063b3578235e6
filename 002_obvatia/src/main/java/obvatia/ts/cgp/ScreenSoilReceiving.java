/*
 * Drives the soil-receiving scan screen by filling in the hooks of the generic scan panel. A
 * scanned item shows its customer data and loads the count buttons. Each scan is sent to the scan
 * manager with the id of the open batch, or -1 when there is none. When the server creates a
 * batch, it is stored in the shared TSSettingsCGP.currentBatch so later scans join it. The
 * weighing button calls batchStarted when a new batch starts, which resets the screen, and the
 * Stop button refuses to leave while that shared batch is still open.
 */
package obvatia.ts.cgp;

import obvatia.bl.billing.Stop;
import obvatia.bl.scan.CGPBatch;
import obvatia.bl.scan.UniqueItemScanInfo;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSSettings;
import obvatia.ts.UI.ButtonTSUI;
import obvatia.ts.UI.JABSOptionPane;
import obvatia.ts.UI.JABSRoundTextField;
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.sql.Date;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ScreenSoilReceiving extends JCGPGenericScanPanel implements IBatchStartedListener {

    protected JLabel lblCustomer, lblCustomerNo, lblRoute, lblCustomerCity;
    protected JABSRoundTextField txtCustomer, txtCustomerNo, txtCustomerCity, txtRoute;
    private ButtonTSUI btnFlag, btnStop;
    private CountButtonsPane countButtonsPane;
    private JCGPWeighingButton weightButton;
    /**
     * Primary ID of the last successfully scanned item, set in scanEnd and handed to the flag
     * dialog so the chosen flags apply to that item.
     */
    private String IDCode;
    /**
     * Screen modes passed to the constructor; HICARE_MODE turns on cart scanning both at
     * construction and again after every batch start.
     */
    public static final int NORMAL_MODE = 1;
    public static final int HICARE_MODE = 2;


    public ScreenSoilReceiving(Frame parentFrame,int screenMode) throws Exception {
        super(parentFrame, 41, screenMode);
        if(screenMode == HICARE_MODE)
            isCart = true;

        setTitle(res.getString("titleSoilReceiving"));

        ABSSettings.setUseInstructionPerInscanDialog();

        JPanel weightPanel = new JPanel();
        weightPanel.setPreferredSize(new Dimension(300, 270));
        weightPanel.setOpaque(false);
        // The weighing button is bound to this workstation's table number and registers this
        // screen as its batch listener, which is how batchStarted gets called.
        weightButton = new JCGPWeighingButton(this, ABSSettings.getWorkstationSettings().getCgpTableNumber(), screenMode);
        weightButton.setFont(TSSettingsCGP.BUTTON_WEIGHING);
        weightButton.addBatchStartedListener(this);
        weightButton.setPreferredSize(new Dimension(300, 220));
        weightPanel.add(weightButton);

        ABSGridBagPanel centerPanel = new ABSGridBagPanel();

        centerPanel.addFilledComponent(scanFields(), 1, 1, 1);
        centerPanel.addComponent(weightPanel, 1, 2, 1, 1, GridBagConstraints.LINE_END,
                GridBagConstraints.NONE, new Insets(35, 20, 0, 0));
        centerPanel.setOpaque(false);

        // The count buttons work in SOIL mode; they are filled per customer in setScreenFields and
        // emptied by clearAllFields and batchStarted.
        countButtonsPane = new CountButtonsPane(getParentFrame(), CountButtonsPane.CountButtonsMode.SOIL);
        countButtonsPane.setPreferredSize(TSSettingsCGP.DIM_COUNT_BUTTONS);
        countButtonsPane.setForceRefresh(true);

        ABSGridBagPanel contentPanel = new ABSGridBagPanel();
        contentPanel.addFilledComponent(centerPanel, 1, 1, 1, 1, 2);
        contentPanel.addFilledComponent(countButtonsPane, 2, 1, 1, 1, 1);
        contentPanel.setOpaque(false);
        setContent(contentPanel);

        setToolbar(toolbarPanel());

    }
    /**
     * Starts the weighing button's timer when the screen enters its initial mode; close stops it,
     * so the two calls must stay paired.
     */
    @Override
    public void setInitialMode() {
        super.setInitialMode();
        weightButton.startTimer();
        TSSettingsCGP.startFromScratch();
    }

    @Override
    public void close() {
        super.close();
        weightButton.stopTimer();
    }
    /**
     * Builds the ID field plus four read-only rows (customer number, name, city, route); the rows
     * are disabled because they are filled only from scan results.
     */
    protected JPanel scanFields() {

        Dimension dim = new Dimension(540, 50);

        IDCodeField.setPreferredSize(dim);

        lblCustomerNo = new JLabel(res.getString("lblCustomerNo"));
        lblCustomerNo.setFont(TSSettingsCGP.TEXTFIELD_LOGIN);
        txtCustomerNo = new JABSRoundTextField(50);
        txtCustomerNo.setPreferredSize(dim);
        txtCustomerNo.setFont(TSSettingsCGP.DATEFIELD);
        txtCustomerNo.setEnabled(false);
        lblCustomer = new JLabel(res.getString("lblCustomer"));
        lblCustomer.setFont(TSSettingsCGP.TEXTFIELD_LOGIN);
        txtCustomer = new JABSRoundTextField(52);
        txtCustomer.setPreferredSize(dim);
        txtCustomer.setFont(TSSettingsCGP.DATEFIELD);
        txtCustomer.setEnabled(false);
        lblCustomerCity = new JLabel(res.getString("lblCustomerCity"));
        lblCustomerCity.setFont(TSSettingsCGP.TEXTFIELD_LOGIN);
        txtCustomerCity = new JABSRoundTextField(30);
        txtCustomerCity.setPreferredSize(dim);
        txtCustomerCity.setFont(TSSettingsCGP.DATEFIELD);
        txtCustomerCity.setEnabled(false);
        lblRoute = new JLabel(res.getString("lblRoute"));
        lblRoute.setFont(TSSettingsCGP.TEXTFIELD_LOGIN);
        txtRoute = new JABSRoundTextField(30);
        txtRoute.setPreferredSize(dim);
        txtRoute.setFont(TSSettingsCGP.DATEFIELD);
        txtRoute.setEnabled(false);

        ABSGridBagPanel contentPanel = new ABSGridBagPanel();
        // Each label is placed at row "line" and its field at "line++", so every pair shares a row
        // and the next pair moves down, giving rows 1 to 5.
        int line = 1;



        contentPanel.addComponent(IDCodeLabel, line, 1, 1, 1,
                GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5));
        contentPanel.addComponent(IDCodeField, line++, 2, 1, 1,
                GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5));

        contentPanel.addComponent(lblCustomerNo, line, 1, 1, 1,
                GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5));
        contentPanel.addComponent(txtCustomerNo, line++, 2, 1, 1,
                GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL);
        contentPanel.addComponent(lblCustomer, line, 1, 1, 1,
                GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5));
        contentPanel.addComponent(txtCustomer, line++, 2, 1, 1,
                GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL);
        contentPanel.addComponent(lblCustomerCity, line, 1, 1, 1,
                GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5));
        contentPanel.addComponent(txtCustomerCity, line++, 2, 1, 1,
                GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL);

        contentPanel.addComponent(lblRoute, line, 1, 1, 1,
                GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5));
        contentPanel.addComponent(txtRoute, line++, 2, 1, 1,
                GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL);
        contentPanel.setOpaque(false);
        return contentPanel;

    }

    private JPanel toolbarPanel() {
        ABSGridBagPanel toolbarPanel = new ABSGridBagPanel();
        toolbarPanel.setPreferredSize(new Dimension(250, 50));
        btnFlag = new ButtonTSUI(res.getString("btnFlag"));
        btnFlag.setPreferredSize(TSSettingsCGP.DIM_MENU_BUTTON);
        btnFlag.setFont(TSSettingsCGP.TEXTFIELD_LOGIN);
        btnFlag.addActionListener(e -> {
            try {
                ArrayList selectableFlags = ProxyAppServer.getInstance().getGarmentMgr().
                        getAllSelectableFlagsForDialog((short) 1,"InScan",true,false);
                // Release the scanner ports while the flag dialog is open
                IDCodeField.closeComPorts();
                CGPDialogSelectFlag flagDlg = new CGPDialogSelectFlag(getParentFrame(),
                        res.getString("lblTitleSelectFlag"), selectableFlags);
                flagDlg.setIDCode(IDCode);
                flagDlg.setPreferredSize(new Dimension(200, 400));
                flagDlg.setVisible(true);

                // Reopening the ports has its own try, so a failure is only logged and focus still
                // returns to the ID field.
                try {
                    IDCodeField.openComPorts();
                } catch (Exception ex) {
                    ExceptionHandler.handleWithLogOnly(ex, res.getString("msgCannotOpenComports"));
                }
                IDCodeField.requestFocus();
            } catch (Exception ex) {
                ExceptionHandler.handleWithDialog(ex, ex.toString());
            }
        });
        btnFlag.setEnabled(false);

        btnStop = new ButtonTSUI(res.getString("btnStop"));
        btnStop.setPreferredSize(TSSettingsCGP.DIM_MENU_BUTTON);
        btnStop.setFont(TSSettingsCGP.TEXTFIELD_LOGIN);
        btnStop.addActionListener(e -> {
            // Leaving is blocked while a batch is open, because the shared current batch would
            // otherwise stay attached to later scans; with no batch, screen 1 is shown, which
            // TSAppCGP registers as the login screen.
            if (TSSettingsCGP.currentBatch != null) {
                JABSOptionPane.showConfirmDialog(getParentFrame(), res.getString("msgPleaseFinishBatch"), res.getString("msgError"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
                return;
            }
            showScreen(1);
        });
        toolbarPanel.addFilledComponent(btnFlag, 1, 1, 2);
        toolbarPanel.addFilledComponent(btnStop, 1, 2, 2);
        toolbarPanel.setBackground(Color.WHITE);
        toolbarPanel.setPreferredSize(new Dimension(300, 100));
        return toolbarPanel;
    }


    @Override
    protected void processScan() throws Exception {
        // A batch id of -1 means "no batch", both when sent to the server and in the reply; a
        // fresh batch number is generated on every scan.
        long cgpBatchId = -1;
        int batchNumber = TSSettingsCGP.generateBatchNumber();
        cgpBatchId = ProxyAppServer.getInstance().getScanMgr().processCGPScan(uniqueItemScanInfo.getId(), dialogType, flagsDialog != null ? flagsDialog.getScanFlags() : null, true,
                TSSettingsCGP.currentBatch != null ? TSSettingsCGP.currentBatch.getID() : -1, ABSUtil.fromDateToLong(new Date(System.currentTimeMillis())), cartNumber,batchNumber);
        // Only the first scan that produces a batch loads it; after that, currentBatch stays set
        // and its id is sent with each scan.
        if (TSSettingsCGP.currentBatch == null && cgpBatchId != -1) {
            TSSettingsCGP.currentBatch = (CGPBatch) ProxyAppServer.getInstance().getScanMgr().genericLoad(cgpBatchId, CGPBatch.class);
        }
    }

    /**
     * Both buttons are disabled for the length of a scan, so no flag can be set and the screen
     * cannot be left mid-scan.
     */
    @Override
    protected void scanStart() {
        btnFlag.setEnabled(false);
        btnStop.setEnabled(false);
    }

    @Override
    protected void scanEnd(boolean scanOk) {
        if (scanOk) {
            btnFlag.setEnabled(true);
            IDCode = uniqueItemScanInfo.getPrimaryID();
        } else {
            btnFlag.setEnabled(false);
        }

        btnStop.setEnabled(true);
    }

    @Override
    protected boolean validateUniqueItem(UniqueItemScanInfo uisi) throws Exception {
        return true;
    }

    @Override
    protected void setScreenFields(UniqueItemScanInfo uisi) throws Exception {
        // Fields are filled only when the customer number is positive; otherwise they keep their
        // previous text. The city field shows the sort-info colour value.
        if (uisi.getCustomerNumber() > 0) {
            txtCustomer.setText(uisi.getCustomerName());
            txtCustomerNo.setText(String.valueOf(uisi.getCustomerNumber()));
            txtCustomerCity.setText(uisi.getSortInfoColor());
            countButtonsPane.populate(uisi.getCustomerID(), uisi.getDistributionPointID());
            btnFlag.setEnabled(true);
        }

    }

    @Override
    protected void actionsBeforeProcess() throws Exception {

    }

    @Override
    protected void actionsAfterProcess() {
        // Builds the route text as "route/stop description", for example route 12, stop 4, "North"
        // gives "12/4 North". If the stop lookup fails or finds nothing, the stop becomes a dash,
        // giving "12/- North"; a lookup error is passed to the exception handler and does not stop
        // the display.
        Stop s = null;
        try {
            s = ProxyAppServer.getInstance().getDeliveryMgr().getStopForCustomerForRoute(uniqueItemScanInfo.getCustomerID(), uniqueItemScanInfo.getPlannedOutRouteID(), ABSUtil.fromDateToLong(uniqueItemScanInfo.getPlannedOutDate()));
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
        if (s != null) {
            txtRoute.setText(uniqueItemScanInfo.getPlannedOutRouteNumber()+  "/" +s.getStopNumber() + " " + uniqueItemScanInfo.getPlannedOutRouteDescription());
        } else {
            txtRoute.setText(uniqueItemScanInfo.getPlannedOutRouteNumber() + "/- "  + uniqueItemScanInfo.getPlannedOutRouteDescription());
        }
    }

    @Override
    protected void clearAllFields() {
        txtCustomer.clearField();
        txtCustomerNo.clearField();
        txtCustomerCity.clearField();
        txtRoute.clearField();
        IDCodeField.setText("");
        countButtonsPane.clear();
        btnFlag.setEnabled(false);
    }

    @Override
    public void batchStarted() {
        txtCustomer.clearField();
        txtCustomerNo.clearField();
        txtCustomerCity.clearField();
        txtRoute.clearField();
        IDCodeField.setText("");
        countButtonsPane.clear();
        btnFlag.setEnabled(false);

        if(screenMode == HICARE_MODE){
            isCart = true;
            switchToCartScan();
        }
    }
}
