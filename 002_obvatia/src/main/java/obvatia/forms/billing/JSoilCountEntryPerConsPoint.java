package obvatia.forms.billing;

import obvatia.bl.IGenericManager;
import obvatia.bl.PersistentObject;
import obvatia.bl.billing.BillingMgr;
import obvatia.bl.billing.SoilCount;
import obvatia.bl.billing.SoilCountLine;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.ors.CleanroomBatch;
import obvatia.bl.product.Product;
import obvatia.dto.DTODouble;
import obvatia.forms.customer.JABSCustomerSearchField;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSSettings;
import obvatia.swing.JABSDateField;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSRedisplayField;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.sql.Date;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The soil counts of a customer's consumption point: the user chooses the customer and the consumption point (by its
 * number) and starts a count of the day, which lists the products of the customer's list; the counts are entered in
 * the lines (each added to the line on the server at once, count mode 2) and the count is completed.
 */
public class JSoilCountEntryPerConsPoint extends JABSPresentationObject {

    private static final long serialVersionUID = 1L;

    private transient ABSResourceBundle res;

    JABSCustomerSearchField srfCustomer;

    JTextField txtConsumptionPoint;

    JABSDateField dfDate;

    JABSRedisplayField txtProcessingBU;

    JSoilCountEntryPerConsPointClosure5 linesTable;

    /** The count entered. */
    SoilCount crtSoilCount;

    /** The inscan form that opened the count (it starts a new batch once the count is saved), or <code>null</code>. */
    final SoilCountInscan inscanForm;

    final boolean fromInscan;

    /** Whether the soil counts are processed by the batch job (setting <code>SOILCOUNTUSEBATCHJOB</code>). */
    final boolean useBatchJob;

    private final CleanroomBatch cleanroomBatch;

    public JSoilCountEntryPerConsPoint() {
        this(null, null);
    }

    public JSoilCountEntryPerConsPoint(CleanroomBatch cleanroomBatch, SoilCountInscan inscanForm) {
        super();
        this.cleanroomBatch = cleanroomBatch;
        this.inscanForm = inscanForm;
        this.fromInscan = inscanForm != null;
        this.useBatchJob = flag("SOILCOUNTUSEBATCHJOB");
    }

    @Override
    protected void initialize() {
        res = ABSResourceBundle.getBundle("SoilCountEntry_Res");
        srfCustomer = new JABSCustomerSearchField();
        srfCustomer.setNotNull(true);
        txtConsumptionPoint = new JTextField(6);
        dfDate = new JABSDateField();
        dfDate.setColumns(10);
        dfDate.setDate(new Date(System.currentTimeMillis()));
        txtProcessingBU = new JABSRedisplayField();
        txtProcessingBU.setVisible(flag("SOILCOUNTSHOWPROCESSINGBU"));
        linesTable = new JSoilCountEntryPerConsPointClosure5(this, this, SoilTicketLinesTable.COUNT_MODE_2, false);
    }

    @Override
    protected void jbInit() {
        initialize();
        ABSGridBagPanel top = new ABSGridBagPanel();
        JButton btnStart = new JButton(res.getString("btnStartCount"));
        btnStart.addActionListener(e -> actionStartCount());
        JButton btnComplete = new JButton(res.getString("btnComplete"));
        btnComplete.addActionListener(e -> linesTable.actionSave());
        top.addComponent(new JLabel(res.getString("lblCustomer")), 1, 1);
        top.addComponent(srfCustomer, 1, 2);
        top.addComponent(new JLabel(res.getString("lblConsumptionPoint")), 2, 1);
        top.addComponent(txtConsumptionPoint, 2, 2);
        top.addComponent(new JLabel(res.getString("lblDate")), 3, 1);
        top.addComponent(dfDate, 3, 2);
        top.addComponent(txtProcessingBU, 4, 2);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttons.add(btnStart);
        buttons.add(btnComplete);
        top.addComponent(buttons, 5, 2);
        setLayout(new BorderLayout());
        add(top, BorderLayout.NORTH);
        add(linesTable, BorderLayout.CENTER);
    }

    @Override
    protected IGenericManager getGenericManager() {
        return ProxyAppServer.getInstance().getBillingMgr();
    }

    /** Completing the count: it is saved complete. */
    @Override
    protected void mapScreenToObject(PersistentObject po) {
        ((SoilCount) po).setStatus(BillingMgr.SOILCOUNT_COMPLETE);
    }

    /**
     * Starts the count of the day of the customer's consumption point, with a line for each product of the customer's
     * list; an entry without a customer or a consumption point of the customer is refused with a message.
     */
    public void actionStartCount() {
        Customer customer = srfCustomer.getSelectedCustomer();
        if (customer == null) {
            showMessage(res.getString("msgNoCustomer"));
            return;
        }
        try {
            DistributionPoint point = consumptionPoint(customer, txtConsumptionPoint.getText().trim());
            if (point == null) {
                showMessage(res.getString("msgUnknownConsumptionPoint"));
                return;
            }
            SoilCount count = new SoilCount();
            count.setCustomer(customer);
            count.setDistributionPoint(point);
            count.setCountDate(dfDate.getSQLDate());
            count.setProcessBusinessUnit(ABSSettings.getCurrentBusinessUnit());
            ArrayList<SoilCountLine> lines = new ArrayList<>();
            for (Product product : ProxyAppServer.getInstance().getBillingMgr().getProductsForSoilCount(customer.getID())) {
                SoilCountLine line = new SoilCountLine();
                line.setProduct(product);
                lines.add(line);
            }
            count.setLines(lines);
            count = ProxyAppServer.getInstance().getBillingMgr().processCompleteSoilCount(count, true);
            crtSoilCount = getGenericManager().genericLoad(count.getID(), SoilCount.class);
            setCurrentObject(crtSoilCount);
            linesTable.setSoilHeader(crtSoilCount);
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    /** The customer's consumption point with the number, or <code>null</code>. */
    private DistributionPoint consumptionPoint(Customer customer, String number) throws Exception {
        if (!number.matches("\\d+"))
            return null;
        SelectionCriteria sc = new SelectionCriteria();
        sc.addCondition("distributionPointNumber", SelectionCriteria.EQUAL, Long.valueOf(number), SelectionCriteria.AND);
        for (DistributionPoint point : getGenericManager().genericGetAll(sc, DistributionPoint.class)) {
            DistributionPoint loaded = getGenericManager().genericLoad(point.getID(), DistributionPoint.class);
            if (loaded.getDepartment() != null && loaded.getDepartment().getCustomer() != null
                    && loaded.getDepartment().getCustomer().getID() == customer.getID())
                return loaded;
        }
        return null;
    }

    public CleanroomBatch getCleanroomBatch() {
        return cleanroomBatch;
    }

    /**
     * The count's maximum weight and the weight counted so far (each line's count times its product's soil weight);
     * <code>null</code> when the count has no maximum.
     */
    public DTODouble getMaxAndCurrentWeight() {
        if (crtSoilCount == null || crtSoilCount.getMaxWeight() <= 0)
            return null;
        double weight = 0;
        for (SoilCountLine line : crtSoilCount.getLines())
            if (line.getPlpc() != null)
                weight += line.getCountKeyPad() * line.getPlpc().getSoilWeight();
        return new DTODouble(crtSoilCount.getMaxWeight(), weight);
    }

    /** The boolean setting; a setting missing is taken as not set. */
    private static boolean flag(String name) {
        try {
            return ProxyAppServer.getInstance().getBooleanSettingValue(name);
        } catch (Exception e) {
            ExceptionHandler.handleWithLogOnly(e, "No setting " + name + ": not set");
            return false;
        }
    }

    /** The number setting; a setting missing is taken as 0 (none). */
    private static int number(String name) {
        try {
            return ProxyAppServer.getInstance().getIntegerSettingValue(name);
        } catch (Exception e) {
            ExceptionHandler.handleWithLogOnly(e, "No setting " + name + ": none");
            return 0;
        }
    }

    /** The code of the user's business unit: a count of products of another group's business unit is processed there. */
    static String access$200(JSoilCountEntryPerConsPoint form) {
        return ABSSettings.getCurrentBusinessUnit().getCode();
    }

    /** Whether the form shows the business unit that processes the count. */
    static boolean access$300(JSoilCountEntryPerConsPoint form) {
        return form.txtProcessingBU.isVisible();
    }

    /** Whether a count entered is checked against the variation allowed (setting <code>SOILCOUNTMAXVARIATION</code>). */
    static boolean access$700(JSoilCountEntryPerConsPoint form) {
        return number("SOILCOUNTMAXVARIATION") > 0;
    }

    static DTODouble access$1000(JSoilCountEntryPerConsPoint form) {
        return form.getMaxAndCurrentWeight();
    }

    /** The tolerance over the maximum weight, in percent (setting <code>SOILCOUNTWEIGHTTOLERANCE</code>). */
    static double access$1100(JSoilCountEntryPerConsPoint form) {
        return number("SOILCOUNTWEIGHTTOLERANCE");
    }

    /**
     * How the maximum weight is checked (setting <code>SOILCOUNTMAXWEIGHTCHECK</code>): 2 the maximum is the limit, 1
     * the user is warned within the tolerance.
     */
    static int access$1200(JSoilCountEntryPerConsPoint form) {
        return number("SOILCOUNTMAXWEIGHTCHECK");
    }

    /** The unit of the weights. */
    static String access$1400(JSoilCountEntryPerConsPoint form) {
        return form.res.getString("lblWeightUnit");
    }

    static ABSResourceBundle access$2500(JSoilCountEntryPerConsPoint form) {
        return form.res;
    }

    static ABSResourceBundle access$2502(JSoilCountEntryPerConsPoint form, ABSResourceBundle res) {
        form.res = res;
        return res;
    }

    /** The inscan form a soil count is opened from: it starts a new batch once the count is saved. */
    public interface SoilCountInscan {

        JButton getBtnNewBatch();
    }
}
