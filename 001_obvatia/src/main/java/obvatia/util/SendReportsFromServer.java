package obvatia.util;

import obvatia.bl.billing.InvoiceAppendix;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.Plant;
import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.exceptions.ServerArchipelException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The reports of invoices the server makes itself, as text files (output type 2) in an export folder: the cover
 * page, the invoice (a periodical one, or a consolidated one with the lines of the invoices it holds) and its
 * appendixes, <code>LINES_PER_PAGE</code> lines a page. Each export tells the number of pages it made.
 */
@Service
@Scope("prototype")
public class SendReportsFromServer {

    /** The output type of text files. */
    public static final int OUTPUT_TEXT = 2;

    public static final int LINES_PER_PAGE = 40;

    private static final AtomicLong lastReportRunID = new AtomicLong();

    /** The parameters of the report runs: the invoice and the number of its copy. */
    private static final Map<Long, long[]> reportRuns = new HashMap<Long, long[]>();

    private IPDInvoiceHeader pdInvoiceHeader;

    private File exportFolder;

    private int pageCount;

    /**
     * @param outputType the kind of files made: only text files ({@link #OUTPUT_TEXT}) are made
     */
    public void initialize(String exportPath, int outputType) {
        if (outputType != OUTPUT_TEXT)
            throw new IllegalArgumentException("Reports are made as text files (output type " + OUTPUT_TEXT + ") only, not " + outputType);
        exportFolder = new File(exportPath);
    }

    /** Whether reports can be written to the export folder. */
    public boolean testConnection() {
        exportFolder.mkdirs();
        return exportFolder.isDirectory() && exportFolder.canWrite();
    }

    /** The number of pages of the last report made. */
    public int getPageCount() {
        return pageCount;
    }

    /** Keeps the parameters of a run of the invoice's report for the copy; the run's ID. */
    public long createReportParamForPeriodicalInvoice(long invoiceHeaderID, int copyNumber) {
        long id = lastReportRunID.incrementAndGet();
        synchronized (reportRuns) {
            reportRuns.put(id, new long[] { invoiceHeaderID, copyNumber });
        }
        return id;
    }

    /** The cover page of the invoice; the file's path. */
    public String exportInvoiceCoverPage(Plant plant, long invoiceHeaderID, long invoiceNumber, long billToCustomerNumber, String languageCode,
            String fileName) throws ServerArchipelException {
        List<String> lines = new ArrayList<String>();
        lines.add(plant.getName());
        lines.add("Invoice " + invoiceNumber + " (" + languageCode + ")");
        lines.add("Customer " + billToCustomerNumber);
        return write(fileName, lines);
    }

    /** The invoice of the report run, with its lines; the file's path. */
    public String exportPeriodicalInvoice(Plant plant, InvoiceHeader ih, long reportRunID, String languageCode, boolean preview, String fileName)
            throws ServerArchipelException {
        List<String> lines = invoiceHeaderLines(plant, ih, reportRunID, languageCode);
        if (preview)
            lines.add(0, "PREVIEW");
        pdInvoiceHeader.loadDetails(ih);
        addInvoiceLines(lines, ih.getInvoiceLines());
        return write(fileName, lines);
    }

    /** The consolidated invoice of the report run, with the lines of the invoices it holds; the file's path. */
    public String exportConsolidatedInvoice(Plant plant, InvoiceHeader ih, long reportRunID, String languageCode, String fileName)
            throws ServerArchipelException {
        List<String> lines = invoiceHeaderLines(plant, ih, reportRunID, languageCode);
        for (InvoiceHeader child : pdInvoiceHeader.getAllChildsForPayByDeatilStralforsExport(ih.getID())) {
            pdInvoiceHeader.loadDetails(child);
            lines.add("Invoice " + child.getInvoiceNumber());
            addInvoiceLines(lines, child.getInvoiceLines());
        }
        return write(fileName, lines);
    }

    /**
     * The appendix of the invoice, its lines with their quantities in the weight unit, in the language (the
     * customer's when filtered on it); the file's path, or <code>null</code> when the invoice has no lines for it.
     */
    public String exportInvoiceAppendix(Plant plant, InvoiceHeader ih, InvoiceAppendix appendix, Language language, boolean filterOnCustomerLanguage,
            long billToCustomerNumber, String weightUnit, String fileName) throws ServerArchipelException {
        pdInvoiceHeader.loadDetails(ih);
        if (ih.getInvoiceLines() == null || ih.getInvoiceLines().isEmpty())
            return null;
        List<String> lines = new ArrayList<String>();
        lines.add(plant.getName() + " - appendix " + appendix.getCode() + " (" + (filterOnCustomerLanguage ? "" : "plant ") + language.getCode() + ")");
        lines.add("Invoice " + ih.getInvoiceNumber() + ", customer " + billToCustomerNumber);
        for (InvoiceLine line : ih.getInvoiceLines())
            lines.add(line.getCode() + " " + line.getDescription() + " " + line.getBilledQty() + " " + weightUnit);
        return write(fileName, lines);
    }

    private List<String> invoiceHeaderLines(Plant plant, InvoiceHeader ih, long reportRunID, String languageCode) {
        long[] run;
        synchronized (reportRuns) {
            run = reportRuns.remove(reportRunID);
        }
        if (run == null || run[0] != ih.getID())
            throw new IllegalArgumentException("Report run " + reportRunID + " is not one of invoice " + ih.getID());
        List<String> lines = new ArrayList<String>();
        lines.add(plant.getName() + (run[1] > 0 ? " - copy " + run[1] : ""));
        lines.add("Invoice " + ih.getInvoiceNumber() + " of " + ih.getInvoiceDate() + " (" + languageCode + ")");
        lines.add("Amount " + ih.getPayThisAmount());
        return lines;
    }

    private static void addInvoiceLines(List<String> lines, List<InvoiceLine> invoiceLines) {
        if (invoiceLines != null)
            for (InvoiceLine line : invoiceLines)
                lines.add(line.getCode() + " " + line.getDescription() + " " + line.getBilledQty() + " x " + line.getPrice() + " = " + line.getAmount());
    }

    /** Writes the report's lines, with a form feed between pages, to the file of the name in the export folder. */
    private String write(String fileName, List<String> lines) throws ServerArchipelException {
        File file = new File(exportFolder, fileName + ".txt");
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < lines.size(); i++)
            text.append(i > 0 && i % LINES_PER_PAGE == 0 ? "\f" : "").append(lines.get(i)).append("\r\n");
        try {
            Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new ServerArchipelException("The report " + file + " cannot be written", e.getMessage());
        }
        pageCount = (lines.size() + LINES_PER_PAGE - 1) / LINES_PER_PAGE;
        return file.getPath();
    }
}
