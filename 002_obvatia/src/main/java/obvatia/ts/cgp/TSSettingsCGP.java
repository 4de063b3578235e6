package obvatia.ts.cgp;

import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.billing.SoilCount;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.scan.CGPBatch;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSSettings;
import obvatia.ts.TSSettings;
import obvatia.util.ExceptionHandler;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.List;

import javax.print.PrintServiceLookup;
import javax.swing.SwingUtilities;

/**
 * The look of the CGP station, and what it keeps while it runs: the user logged in, the CGP batch being filled or
 * sorted at the workstation and the soil counts of the batch being filled.
 */
public class TSSettingsCGP extends TSSettings {

    public static final Dimension DIM_MINIMUM_WINDOW = new Dimension(1024, 700);
    public static final Dimension DIM_MENU_BUTTON = new Dimension(200, 60);
    public static final Dimension DIM_COUNT_BUTTONS = new Dimension(900, 220);
    public static final Font BUTTON_WEIGHING = new Font("Dialog", Font.BOLD, 72);
    public static final Font BUTTON_BOX = new Font("Dialog", Font.BOLD, 40);
    public static final Font TEXTFIELD_LOGIN = new Font("Dialog", Font.PLAIN, 22);
    public static final Font DATEFIELD = new Font("Dialog", Font.BOLD, 24);
    public static final Font TEXT_HEADER_FONT = new Font("Dialog", Font.BOLD, 18);
    public static final Font MENU_FONT = new Font("Dialog", Font.BOLD, 20);
    public static final Font LABEL_HEADER_FONT = new Font("Dialog", Font.BOLD, 28);
    public static final Color BOX_BUTTON_YELLOW = new Color(255, 230, 110);
    public static final Color BOX_BUTTON_GREEN = new Color(120, 210, 120);
    public static final Color COLOR_LIGHT_GREEN = new Color(170, 235, 170);
    public static final Color COLOR_LIGHT_RED = new Color(240, 110, 110);
    public static final Color COLOR_ERROR_DIALOG = new Color(200, 30, 30);
    public static final Color COUNT_BUTTON_COLOR = new Color(90, 160, 220);

    /** The user logged in at the station. */
    public static SysUserProfile currentUser;

    /** The batch being filled (soil receiving) or sorted (clean sort) at the workstation, if any. */
    public static CGPBatch currentBatch;

    /** The soil counts of the batch being filled. */
    public static ArrayList<SoilCount> currentSoilCounts = new ArrayList<>();

    protected TSSettingsCGP() {
    }

    /** The station starts without a batch or soil counts. */
    public static void startFromScratch() {
        currentBatch = null;
        currentSoilCounts = new ArrayList<>();
    }

    /**
     * A new batch number: the year and week (two digits each), the region (the last digit of the workstation's
     * district code) and the next number of the three after the highest of that year, week and region.
     */
    public static int generateBatchNumber() throws Exception {
        LocalDate today = LocalDate.now();
        String year = String.format("%02d", today.get(IsoFields.WEEK_BASED_YEAR) % 100);
        String week = String.format("%02d", today.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR));
        int region = 0;
        if (ABSSettings.getWorkstationSettings().getCgpDistrict() != null) {
            String code = ABSSettings.getWorkstationSettings().getCgpDistrict().getCode();
            if (code != null && !code.isEmpty() && Character.isDigit(code.charAt(code.length() - 1)))
                region = code.charAt(code.length() - 1) - '0';
        }
        String highest = ProxyAppServer.getInstance().getScanMgr().determineHighestCGPBatchSequenceNumber(year, week, region);
        int sequence = highest == null ? 1 : Integer.parseInt(highest) + 1;
        return Integer.parseInt(year + week + region + String.format("%03d", sequence));
    }

    /** A new, empty batch of the workstation (into the cart with the number, if one is given), saved. */
    public static CGPBatch createNewBatchAtSoilReceiving(Integer cartNumber) throws Exception {
        CGPBatch batch = new CGPBatch();
        batch.setBatchNumber(generateBatchNumber());
        batch.setSoilWorkstation(ABSSettings.getWorkstationSettings());
        batch.setSoilSystemUser(currentUser);
        batch.setSoilTimestamp(new Timestamp(System.currentTimeMillis()));
        batch.setDistrict(ABSSettings.getWorkstationSettings().getCgpDistrict());
        batch.setCartNumber(cartNumber);
        batch.setStatus(CGPBatch.STATUS_SOIL);
        return ProxyAppServer.getInstance().getScanMgr().genericStore(batch);
    }

    /**
     * The clean workstation's batch: the next washed batch that the washing line calls off to its table, which the
     * workstation starts sorting; none when the line has none.
     */
    public static void determineAndUpdateBatchForCleanSort() throws Exception {
        int batchNumber = WSPInterface.getInstance().callOffCleanBatch(ABSSettings.getWorkstationSettings().getCgpTableNumber());
        if (batchNumber > 0)
            currentBatch = ProxyAppServer.getInstance().getScanMgr().startCGPCleanSort(batchNumber, ABSSettings.getWorkstationSettings().getID());
    }

    /** Prints the packing note (delivery note) on the station's printer, for the print job named. */
    public static void printDeliveryNote(PackingNote note, String jobName) {
        if (PrintServiceLookup.lookupDefaultPrintService() == null) {
            ExceptionHandler.handleWithLogOnly(new PrinterException("No printer"), "Packing note " + note.getNoteNumber() + " not printed");
            return;
        }
        List<String> lines = List.of("Packing note " + note.getNoteNumber(), "Delivery date: " + note.getDeliveryDate(),
                "Route: " + (note.getRoute() == null ? "-" : note.getRoute().getID()) + " / stop " + note.getStopNumber(),
                note.getRemark() == null ? "" : note.getRemark());
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setJobName(jobName);
        job.setPrintable((graphics, format, page) -> {
            if (page > 0)
                return Printable.NO_SUCH_PAGE;
            int y = (int) format.getImageableY() + 20;
            for (String line : lines) {
                graphics.drawString(line, (int) format.getImageableX() + 10, y);
                y += 16;
            }
            return Printable.PAGE_EXISTS;
        }, new PageFormat());
        try {
            job.print();
        } catch (PrinterException e) {
            ExceptionHandler.handle(e);
        }
    }

    /** Runs the work on the event dispatch thread: now when it is on it, else later. */
    public static void invokeInDispatchThreadIfNeeded(Runnable work) {
        if (SwingUtilities.isEventDispatchThread())
            work.run();
        else
            SwingUtilities.invokeLater(work);
    }
}
