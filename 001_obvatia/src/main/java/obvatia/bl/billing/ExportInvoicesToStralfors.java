package obvatia.bl.billing;

import obvatia.bl.MethodObject;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.dal.billing.IPDBankInstitution;
import obvatia.dal.billing.IPDCustomerBillingComment;
import obvatia.dal.billing.IPDCustomerInvoiceAppendix;
import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.dal.billing.IPDInvoiceLine;
import obvatia.dal.customer.IPDDeliveryScheme;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.delivery.IPDPackingNoteLine;
import obvatia.dal.garment.IPDGarmentSalesHistory;
import obvatia.dal.scan.IPDEmblemHistory;
import obvatia.dal.scan.IPDIssueHistory;
import obvatia.dal.scan.IPDOutOfCirculationHistory;
import obvatia.dal.scan.IPDRepairHistory;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.sql.Date;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class ExportInvoicesToStralfors implements MethodObject {

    protected ABSResourceBundle res;
    public static final String CRLF = "\r\n";
    public static final String CR = "\r";
    public static final String LF = "\n";
    public static final String SPACE = " ";
    public static final String PIPE = "|";
    public static final String TAB = "    ";
    public static final int NO_OF_DECIMALS = 2;
    private String printFileName;
    private Charset asciiCharset;
    protected String charsetName = "";
    private FileOutputStream fos;
    private OutputStreamWriter osw;
    protected String PROCESSING_FILE_NAME = "ExportInvoicesToStralfors";
    private FileWriter logProcessing = null;
    private Session session = AppServer.getCurrentSession();
    private IPDInvoiceHeader pdInvoiceHeader;
    private IPDInvoiceLine pdInvoiceLine;
    private IPDCustomerInvoiceAppendix pdCustomerInvoiceAppendix;
    private IPDProductListPerCustomer pdProductListPerCustomer;
    private IPDDeliveryScheme pdDeliveryScheme;
    private IPDPackingNoteLine pdPackingNoteLine;
    private IPDBankInstitution pdBankInstitution;
    private IPDOutOfCirculationHistory pdOutOfCirculationHistory;
    private IPDGarmentSalesHistory pdGarmentSalesHistory;
    private IPDIssueHistory pdIssueHistory;
    private IPDRepairHistory pdRepairHistory;
    private IPDEmblemHistory pdEmblemHistory;
    private IPDCustomerBillingComment pdCustomerBillingComment;
    private NumberFormat numberFormatAmount;
    private NumberFormat nf0;
    private SimpleDateFormat dateFormat;
    // stats
    private long numberOfRecordsPerPlant = 0;
    private long numberOfInvoicesPerPlant = 0;
    private long numberOfRecordsPerPayBy = 0;
    private long numberOfInvoicesPerPayBy = 0;
    private long numberOfRecordsPerInvoice = 0;
    private Date currentDate = null;
    private String expDirExtInvoice = null;
    private int acceptGiroFormat = 0;
    private int plantSeqNr = 0;
    // create 6 different years
    private int year1 = 0;
    private int year2 = 0;
    private int year3 = 0;
    private int year4 = 0;
    private int year5 = 0;
    private int year6 = 0;
    // create 6 different week nrs
    private int week1 = 0;
    private int week2 = 0;
    private int week3 = 0;
    private int week4 = 0;
    private int week5 = 0;
    private int week6 = 0;
    private static final boolean debug = false;
    // bookkeeping for sep. garmentsalesorders
    private double totalResidualValue = 0;
    private double totalRepairs = 0;
    private double totalRestockingFee = 0;
    private double totalEmblems = 0;
    private double totalSales = 0;
    private double totalPrepCharge = 0;
    private double totalGarmentCharge = 0;

    public ExportInvoicesToStralfors() {
        res = ABSResourceBundle.getBundle("ExportInvoicesToStralfors_Res", ABSUtil.getLocale(session.getCurrentLanguage().getCode()));

        dateFormat = new SimpleDateFormat("ddMMyyyy");
        numberFormatAmount = NumberFormat.getInstance();
        numberFormatAmount.setMinimumFractionDigits(NO_OF_DECIMALS);
        numberFormatAmount.setMaximumFractionDigits(NO_OF_DECIMALS);
        numberFormatAmount.setGroupingUsed(false);

        nf0 = NumberFormat.getInstance();
        nf0.setMinimumFractionDigits(0);
        nf0.setMaximumFractionDigits(0);
        nf0.setParseIntegerOnly(true);
        nf0.setGroupingUsed(false);

        currentDate = new Date(Calendar.getInstance().getTime().getTime());
    }
    // array om klanten in op te nemen waaraan al een acceptgiroblad is geprint, en dus niet voor dubbele klanten in te vullen
    ArrayList payByLists = new ArrayList<Long>();

    private boolean payByWasPrintedForPayByCustomer(long payByCustID, long payByNr) {

        boolean alreadyPrinted = (payByLists != null && payByLists.contains(payByCustID));
        if (alreadyPrinted) {
            showMessage(logProcessing, TAB + "PayByList already printed for pay by customer " + formatNumber(payByNr, 12, false, true));
        }
        return alreadyPrinted;
    }

    private void addPayByCustToPrintedPayByLists(long payByCustID) {
        if (payByLists == null) {
            payByLists = new ArrayList<Long>();
        }
        payByLists.add(payByCustID);
    }

    private void readSettings(Plant plant, FileWriter fw) {
        //
        // read "charset" from systemSetting
        //
        int chset = 0;
        try {
            chset = AppServer.getInstance().getIntSettingValue(plant, "EXPORTCHARSET");
        } catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("msgErrSystemSetting") + " " + "EXPORTCHARSET");
            chset = 0;
        }
        charsetName = ABSUtil.getCharsetForSystemSetting(chset);
        asciiCharset = Charset.forName(charsetName);

        //
        // read "expDirExtInvoice" from systemSetting
        //

        expDirExtInvoice = "";
        try {
            expDirExtInvoice = AppServer.getInstance().getStringSettingValue(plant, "EXPDIREXTINVOICE");

        } catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("msgErrSystemSetting") + " " + "EXPDIREXTINVOICE");
            expDirExtInvoice = null;
            showMessage(fw, res.getString("msgErrSystemSetting") + " " + "EXPDIREXTINVOICE");
        }

        //
        // read "acceptGiroFormat" from settings
        //
        try {
            acceptGiroFormat = AppServer.getInstance().getIntSettingValue(plant, "ACCEPTGIROFORMAT");
        } catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("msgErrSystemSetting") + " " + "ACCEPTGIROFORMAT");
            showMessage(fw, res.getString("msgErrSystemSetting") + " " + "ACCEPTGIROFORMAT");
            acceptGiroFormat = 0;
        }

    }

    public void exportInvoices(Plant processPlant)
            throws ServerArchipelException {

        exportInvoices(-1L);

    }
}
