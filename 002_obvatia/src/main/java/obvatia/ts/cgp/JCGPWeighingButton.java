/*
 * Touch-screen button that shows the live scale weight of a CGP table and, when pressed, starts a
 * washing batch. A java.util.Timer polls WSPInterface once a second, and each reading is passed to
 * the Swing event thread, where the text and colour are set against the workstation's min and max
 * levels. A press stops polling and asks for a washing process through a dialog that reports back
 * via itemSelected. It then saves the shared TSSettingsCGP batch, books pending soil counts to it,
 * starts it on the WSP side, resets the shared state and notifies listeners. Polling restarts in
 * the finally block whatever happens.
 */
package obvatia.ts.cgp;

import obvatia.bl.POUpdateInfo;
import obvatia.bl.billing.SoilCount;
import obvatia.bl.product.WashingProcess;
import obvatia.bl.scan.CGPBatch;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSSettings;
import obvatia.ts.SelectedItemEvent;
import obvatia.ts.SelectedItemListener;
import obvatia.ts.TSSettings;
import obvatia.ts.UI.ButtonTSUI;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

public class JCGPWeighingButton extends ButtonTSUI implements ActionListener,
        SelectedItemListener {

    private static final long serialVersionUID = -2276805442111186169L;
    private final static int REFRESH_RATE = 1000;
    private transient ABSResourceBundle res = null;
    /**
     * Notified only after WSPInterface has been told to start the batch and the shared batch has
     * been reset.
     */
    private transient ArrayList<IBatchStartedListener> listeners = new ArrayList<IBatchStartedListener>();
    private JCGPBasePanel parentPanel;
    /**
     * Last weight displayed, already divided by ten; a press stores exactly this value on the
     * batch.
     */
    private double weight;
    private int mode;
    private double min;
    private double max;
    private int cgpTableNumber;
    /**
     * Used only when mode is not 1; it stays 0 until setCartNumber is called, so set it before the
     * button can be pressed.
     */
    private int cartNumber;
    private transient Timer timer;
    private transient TaskUpdateWeight task;
    private WashingProcess washingProcess;
    private NumberFormat nf;

    public JCGPWeighingButton(JCGPBasePanel parentPanel, int cgpTableNumber, int mode) {
        // mode = 1 - batch is started at the CGP table, otherwise in the cart
        this.parentPanel = parentPanel;
        this.cgpTableNumber = cgpTableNumber;
        this.mode = mode;
        res = ABSResourceBundle.getBundle("TSCGP_Res"); //$NON-NLS-1$
        readWorkstationSettings();
        // One fixed decimal and no grouping, so 1234.5 shows as 1234.5 and 12 as 12.0, with the
        // locale's decimal separator.
        this.nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(1);
        nf.setMinimumFractionDigits(1);
        nf.setGroupingUsed(false);
        jbInit();
        setFocusable(false);
        this.addActionListener(this);
    }

    public void setCartNumber(int cartNumber) {
        this.cartNumber = cartNumber;
    }

    public void addBatchStartedListener(IBatchStartedListener listener) {
        listeners.add(listener);
    }

    public void removeBatchStartedListener(IBatchStartedListener listener) {
        listeners.remove(listener);
    }

    private void readWorkstationSettings() {
        this.min = ABSSettings.getWorkstationSettings().getCgpWeightLevelMin();
        this.max = ABSSettings.getWorkstationSettings().getCgpWeightLevelMax();
    }

    private void jbInit() {
        setFont(TSSettings.BUTTON_DIGIT_FONT);
        setMinimumSize(TSSettings.MIN_BUTTON_SIZE_CGP);
        setDisabledBackground(TSSettingsCGP.BOX_BUTTON_YELLOW);
        this.revalidate();
    }

    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        task = null;
    }

    public void startTimer() {
        timer = new Timer("WeightReceiverTimer");
        task = new TaskUpdateWeight();
        timer.scheduleAtFixedRate(task, REFRESH_RATE, REFRESH_RATE);
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        try {
            // Polling is paused so the weight cannot change while the dialog is open and the batch
            // is saved.
            this.stopTimer();

            // Cleared so an earlier selection is never reused; if no selection arrives, the press
            // only restarts polling.
            washingProcess = null;
            selectWashingProcess();

            if (washingProcess != null) {

                // No open batch yet: create one at soil receiving, then reload it from the server
                // by ID so the shared object is the stored version.
                if (TSSettingsCGP.currentBatch == null) {
                    CGPBatch b = TSSettingsCGP.createNewBatchAtSoilReceiving(null);
                    TSSettingsCGP.currentBatch = (CGPBatch) ProxyAppServer.getInstance()
                            .getScanMgr().genericLoad(b.getID(), CGPBatch.class);
                }

                TSSettingsCGP.currentBatch.setWashingProcess(washingProcess);
                TSSettingsCGP.currentBatch.setWeight(getWeight());
                // The server's user ID and timestamp are copied back so the in-memory batch
                // matches the stored one.
                POUpdateInfo po = ProxyAppServer.getInstance().getScanMgr().genericUpdateAndReturnUpdateInfo(
                        TSSettingsCGP.currentBatch);
                TSSettingsCGP.currentBatch.setSystemUserID(po.getSystemUserID());
                TSSettingsCGP.currentBatch.setTimestamp(po.getTimestamp());

                // Each pending soil count gets the batch number as text and is passed to the
                // billing manager.
                if (TSSettingsCGP.currentSoilCounts != null
                        && TSSettingsCGP.currentSoilCounts.size() != 0) {
                    Iterator<SoilCount> it = TSSettingsCGP.currentSoilCounts.iterator();
                    while (it.hasNext()) {
                        SoilCount soilCount = it.next();
                        soilCount.setBatchNumber(String.valueOf(TSSettingsCGP.currentBatch.getBatchNumber()));
                        ProxyAppServer.getInstance().getBillingMgr().processCompleteSoilCount(soilCount, false);
                    }
                }
                // Tell the WSP that the batch is started

                String washingProcessStr = washingProcess.getCode();
                int washingProcessInt = 0;
                try {
                    // The WSP call needs a numeric code; a non-numeric one shows an error and ends
                    // the press, after the batch update above has already been made.
                    washingProcessInt = Integer.parseInt(washingProcessStr);
                } catch (Exception e1) {
                    ExceptionHandler.handleWithDialog(e1,
                            res.getString("msgErrorConverting.WashingProcess") // $NON-NLS-1$
                            + "\r\n" + res.getString("msgInvalidNumber"));
                    return;
                }


                // With no district configured the string is empty, which parseInt rejects, so the
                // press stops with the district error.
                String teamNumberStr = (ABSSettings.getWorkstationSettings().getCgpDistrict() == null)
                        ? ""
                        : ABSSettings.getWorkstationSettings().getCgpDistrict().getCode();
                int teamNumber = 0;
                try {
                    teamNumber = Integer.parseInt(teamNumberStr);
                } catch (Exception e1) {
                    ExceptionHandler.handleWithDialog(e1,
                            res.getString("msgErrorConverting.District") // $NON-NLS-1$
                            + "\r\n" + res.getString("msgInvalidNumber"));
                    return;
                }


                String routeCode = "";
                if (mode == 1) {
                    WSPInterface.getInstance().startBatch(teamNumber, cgpTableNumber,
                            TSSettingsCGP.currentBatch.getBatchNumber(), washingProcessInt, routeCode);
                } else {
                    WSPInterface.getInstance().startBatchInCart(teamNumber, cartNumber, TSSettingsCGP.currentBatch.getBatchNumber(), washingProcessInt, routeCode);
                }



                // Reset so the next press creates a new batch and collects a fresh list of soil
                // counts.
                TSSettingsCGP.currentBatch = null;
                TSSettingsCGP.currentSoilCounts = new ArrayList<SoilCount>();


                for (IBatchStartedListener listener : listeners) {
                    listener.batchStarted();
                }
            }

        } catch (Exception ex) {
            // Any other failure shows a dialog with an empty message and leaves the shared batch
            // as it was.
            ExceptionHandler.handleWithDialog(ex, "");
        } finally {

            startTimer();

        }
    }

    @Override
    public void itemSelected(SelectedItemEvent siv) {
        washingProcess = (WashingProcess) siv.getSelectedItem();
    }

    private void selectWashingProcess() {
        DialogFindWashProcess myDlgFind = new DialogFindWashProcess(parentPanel.getParentFrame());
        myDlgFind.addSelectedItemListener(this);

        try {
            myDlgFind.refreshDataForProduct(-1L);
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
        myDlgFind.setVisible(true);
        myDlgFind.dispose();
        myDlgFind = null;
    }

    /**
     * On any exception the error is logged and 0 is returned, so the button shows 0.0.
     */
    private long getWeightFromWs() {
        long w = 0;
        try {
            w = WSPInterface.getInstance().getWeightInt(cgpTableNumber);
        } catch (Exception e) {
            ExceptionHandler.handleWithLogOnly(e, e.getMessage());
        }

        return w;
    }

    private class TaskUpdateWeight extends TimerTask {

        @Override
        public void run() {
            long weight = getWeightFromWs();
            // Runs on the timer thread; a raw 1234 becomes 123.4.
            updateWeight(weight / 10d);
        }
    }

    private void setWeight(final double newWeight) {
        setText(nf.format(newWeight));
        weight = newWeight;

        // Below min is yellow, from min up to but not including max is green, and max or above is
        // the error colour with white text; with min 100 and max 200, 99.9 is yellow, 100.0 green
        // and 200.0 error.
        if (min > weight) {
            setBackground(TSSettingsCGP.BOX_BUTTON_YELLOW);
            setForeground(Color.BLACK);
        } else if ((min <= weight) && (weight < max)) {
            setBackground(TSSettingsCGP.COLOR_LIGHT_GREEN);
            setForeground(Color.BLACK);
        } else {
            setBackground(TSSettingsCGP.COLOR_ERROR_DIALOG);
            setForeground(Color.WHITE);
        }
    }

    public double getWeight() {
        return weight;
    }

    private void updateWeight(final double newWeight) {

        // The timer task runs off the event thread, and Swing components must be updated on it.
        TSSettingsCGP.invokeInDispatchThreadIfNeeded(() -> {
            setWeight(newWeight);
        });
    }
}
