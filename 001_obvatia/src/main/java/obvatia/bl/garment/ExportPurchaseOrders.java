/*
 * Writes purchase orders to a fixed-width text file in a configured export directory: one header
 * record per order, followed by that order's line records. The two public entry points both use
 * one private routine. A fresh export takes a caller-supplied list of order IDs and then stamps
 * each order with a new batch number, export date, user and possibly a new status. A re-export
 * fetches the orders already exported under a given batch number and date and writes nothing back.
 * For each order the routine loads data through the pd* data-access fields, picks a plain or
 * personalized line layout and hands formatting to the write methods, which report every truncated
 * value through the progress listener using the shared resource bundle. The emblem lookups remove
 * entries from the per-line emblem list, so the personalized writer depends on calling them in its
 * fixed sequence.
 */
package obvatia.bl.garment;

import obvatia.bl.MethodObject;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.delivery.Status;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.callback.CallbackObject;
import obvatia.dal.customer.IPDAddress;
import obvatia.dal.customer.IPDContactPerson;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.delivery.IPDShipmentType;
import obvatia.dal.delivery.IPDStatus;
import obvatia.dal.garment.IPDFinishingCode;
import obvatia.dal.garment.IPDPurchaseOrderHeader;
import obvatia.dal.garment.IPDPurchaseOrderLine;
import obvatia.dal.garment.IPDWorkOrderLine;
import obvatia.dal.garment.IPDWorkOrderLineEmblem;
import obvatia.dal.product.IPDSupplier;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.FileEncodingWriter;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.util.SelectionCriteria;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope makes the Spring container create a new instance on each lookup, so the session
 * captured by the field initializer and the bundle built in the constructor belong to the caller
 * that obtained this bean.
 */
@Service
@Scope("prototype")
public class ExportPurchaseOrders implements MethodObject
{

    private final static String SPACE = " ";
    private final static String TAB = "\t";
    /**
     * Every header and line record ends with a carriage return and line feed, whatever the
     * platform line separator is.
     */
    private final static String CRLF = "\r\n";
    /**
     * Width of the order number field in both header and line records; longer numbers keep only
     * their first 8 characters, and shorter ones are left-padded with '0'.
     */
    private final static int NO_OF_CHARS_FOR_PO_NR = 8;
    /**
     * Width of the buyer code field in the header record; longer trimmed codes are cut to 2
     * characters after a warning.
     */
    private final static int NO_OF_CHARS_BUYER_CODE = 2;

    /**
     * Taken once when the instance is created; language, business unit, plant, locale and
     * exporting user are all read from this session.
     */
    private Session session = AppServer.getCurrentSession();
    /**
     * Set by the constructor and used for every progress and warning message, so message keys must
     * exist in the ServerMessages_Res bundle.
     */
    private ABSResourceBundle res;
     /**
      * Used only to load an order's shipment type, and only when the order has one.
      */
     IPDShipmentType pdShipmentType;
    private IPDAddress pdAddress;
    private IPDSupplier pdSupplier;
    private IPDContactPerson pdContactPerson;
    /**
     * Supplies new batch numbers, the orders of an earlier batch, wearer counts and buyer codes,
     * and stores the stamped orders after a fresh export.
     */
    private IPDPurchaseOrderHeader pdPurchaseOrderHeader;
    private IPDPurchaseOrderLine pdPurchaseOrderLine;
    private IPDWorkOrderLine pdWorkOrderLine;
    private IPDWorkOrderLineEmblem pdWorkOrderLineEmblem;
    private IPDFinishingCode pdFinishingCode;
    private IPDProductListPerCustomer pdProductListPerCustomer;
    private IPDStatus pdStatus;

    /**
     * Method ExportPurchaseOrders
     *
     * @throws ServerArchipelException
     */
    @SuppressWarnings("unused")
	public ExportPurchaseOrders() throws ServerArchipelException
    {
        String languageCode = session.getCurrentLanguage().getCode();
        Locale defaultLocale = Locale.getDefault();
        String country = defaultLocale.getCountry();
        languageCode = languageCode.toLowerCase();
        // The bundle locale combines the session language, lower-cased, with the JVM default
        // country. For example, language code "NL" with a default country "BE" gives Locale("nl",
        // "BE").
        res = ABSResourceBundle.getBundle("ServerMessages_Res", new Locale(languageCode, country));
        
    }

    /**
     * Method exportPurchaseOrders
     *
     * @param progress
     * @param purchaseOrders
     * @throws ServerArchipelException
     */
    public void exportPurchaseOrders(CallbackObject progress, ArrayList purchaseOrders) throws ServerArchipelException
    {
        // Batch number 0 marks a fresh export, so the private routine allocates a new batch
        // number. The current date is passed because it also serves as the reference date for the
        // per-customer product list lookup.
        exportPurchaseOrders(progress, purchaseOrders, 0, new Date(System.currentTimeMillis()));
    }

    /**
     * Method exportPurchaseOrders
     *
     * @param progress
     * @param purchaseOrders
     * @param batchnr
     * @throws ServerArchipelException
     */
    private void exportPurchaseOrders(CallbackObject progress, ArrayList purchaseOrders, int batchnr, Date exportDate)
            throws ServerArchipelException
    {
        String path = "";
        ProxyCallbackProgressListener proxyPL = null;
        BufferedWriter file = null;
        PurchaseOrderHeader po = null;
        PurchaseOrderLine pol = null;
        WorkOrderLine wol = null;
        ContactPerson cp = null;
        ArrayList emblems = null;
        ProductListPerCustomer plpc = null;
        FinishingCode finishingCode = null;
        // Any positive batch number means a re-export of that batch; 0 or less means a fresh
        // export of the given IDs.
        boolean reExport = (batchnr > 0 ? true : false);
        long statusID = -1L;
        Status status = null;

        proxyPL = new ProxyCallbackProgressListener(progress);

        try
        {
            // The "PO"/"20" status is looked up once, before any order is processed. It is later
            // assigned only to freshly exported orders whose current status code is "10".
            statusID = AppServer.getInstance().getStatusID("PO", "20", session.getLocale());
            status = new Status(statusID);

            // The process is started before any message is sent. Every exit path, including the
            // early returns, ends it again through endProcess.
            proxyPL.startProcess();
            proxyPL.setMessage(SPACE);

            int apparelExportLayout = 0;
            int nrOfWearersExportToApparel = 0;
            try
            {
                // The export directory setting is mandatory. If reading it fails, the process is
                // reported and ended and the method returns before any file is opened; the finally
                // block still runs, but the writer is null at that point.
                path = AppServer.getInstance().getStringSettingValue(session.getCurrentBusinessUnit().getPlant(),"EXPDIRPURCHASEORDER");
            }
            catch (Exception e)
            {
                proxyPL
                        .setMessage(res.getString(" proxyPL_Message6") + SPACE + "PATHFORTRANSFERGDINFO" + SPACE + res.getString("msgnot_defined_"));
                proxyPL.endProcess(session);
                
                ExceptionHandlerServer.handle(e);
                return;
            }
            try
            {
                // Optional setting that falls back to 0. It is the wearer-count threshold that
                // decides between header types "L" and "P", so with 0 only orders with no wearers
                // get "L".
                nrOfWearersExportToApparel = AppServer.getInstance().getIntSettingValue(session.getCurrentBusinessUnit().getPlant(),
                		"NROFWEARERSEXPORTAPPAREL");
            }
            catch (Exception e)
            {
                // optional only
                proxyPL.setErrorMessage(res.getString(" proxyPL_Message6") + SPACE + "NROFWEARERSEXPORTAPPAREL" + SPACE
                        + res.getString("msgnot_defined_"));
                ExceptionHandlerServer.handleWithLogOnly(e, "");
                nrOfWearersExportToApparel = 0;
            }
            try
            {
                // Optional setting that falls back to 0. Only the value 1 forces the personalized
                // line layout for every order; otherwise only order type 1 uses it.
                apparelExportLayout = AppServer.getInstance().getIntSettingValue(session.getCurrentBusinessUnit().getPlant(), "APPARELEXPORTLAYOUT");
            }
            catch (Exception e)
            {
                // optional only
                proxyPL.setErrorMessage(res.getString(" proxyPL_Message6") + SPACE + "APPARELEXPORTLAYOUT" + SPACE
                        + res.getString("msgnot_defined_"));
                ExceptionHandlerServer.handleWithLogOnly(e, "");
                apparelExportLayout = 0;
            }
            // Make sure directory exists
            File dir = new File(path);
            // If the directory still cannot be created, opening the writer below fails and takes
            // the reported early exit there.
            if (!dir.isDirectory())
            {
                dir.mkdirs();
            }
            // Replaces the raw setting with the normalized path from File, so the file name is
            // built on a consistent base.
            path = dir.getPath();

            if (!reExport)
            {
                // A fresh export draws a new batch number for today's date. A re-export keeps the
                // caller's number so it can look up the earlier batch below.
                batchnr = pdPurchaseOrderHeader.getNextBatchNr(new Date(System.currentTimeMillis()));
            }
            Plant plant = session.getCurrentBusinessUnit().getPlant();
            // Loads the plant address before any header record reads its street, city, state and
            // zip code.
            pdAddress.loadInfo(plant.getAddress());

            String buCode = session.getCurrentBusinessUnit().getCode();
            // Keeps at most 3 characters, e.g. "ABCDE" becomes "ABC". The result is both the file
            // name extension and a 3-wide header field.
            buCode = (buCode.length() > 3 ? buCode.substring(0, 3) : buCode);

            // Build the name of the export file

            Calendar cal = Calendar.getInstance();
            // The name is built from the current clock, not from exportDate: "PO", then month
            // (Calendar.MONTH is zero-based, hence the +1), day, four-digit year, hour, minute and
            // second, with fill2chars applied to every part except the year. A dot and the
            // business unit code follow.
            String fileName1 = "PO" + ABSUtil.fill2chars(String.valueOf(1 + cal.get(Calendar.MONTH)))
                    + ABSUtil.fill2chars(String.valueOf(cal.get(Calendar.DAY_OF_MONTH))) + String.valueOf(cal.get(Calendar.YEAR))
                    + ABSUtil.fill2chars(String.valueOf(cal.get(Calendar.HOUR_OF_DAY)))
                    + ABSUtil.fill2chars(String.valueOf(cal.get(Calendar.MINUTE))) + ABSUtil.fill2chars(String.valueOf(cal.get(Calendar.SECOND)))
                    + "." + buCode;
            // The bare file name (fileName1) is kept separately because every record ends with it,
            // lower-cased, in a 20-wide field.
            String fileName = path + File.separatorChar + fileName1;

            try
            {
                // If the file cannot be opened, the process is reported and ended and the method
                // returns. The writer stays null, so the finally block does not try to close it.
                file = new BufferedWriter(new FileEncodingWriter(fileName));
            }
            catch (Exception ex)
            {
                proxyPL.setMessage(res.getString("proxyPL_Message301") + SPACE + fileName + SPACE + ex.getMessage());
                proxyPL.endProcess(session);
                ExceptionHandlerServer.handle(ex);
                return;
            }

            if (reExport)
            {
                // A re-export ignores the passed list and uses the IDs stored for this batch and
                // date. A null result becomes an empty list, so an empty file is still created.
                purchaseOrders = pdPurchaseOrderHeader.getExportedPurchaseOrders(batchnr, exportDate);
                if (purchaseOrders == null)
                {
                    purchaseOrders = new ArrayList<Long>();
                }
            }
            // For a fresh export the caller must pass a non-null list. A null list fails here and
            // is reported through the outer catch.
            proxyPL.setNoOfUnitsBar(purchaseOrders.size());
            for (Iterator it = purchaseOrders.iterator(); it.hasNext();)
            {
                // Load proper information
                long id = ((Long) it.next()).longValue();

                // Each element must be a Long order ID. The header, supplier and status are loaded
                // here because the header record and the later status check read them.
                po = new PurchaseOrderHeader(id);
                pdPurchaseOrderHeader.loadInfo(po);
                pdSupplier.loadInfo(po.getSupplier());
                pdStatus.loadInfo(po.getStatus());
                if (po.getShipmentType() != null)
                {
                    pdShipmentType.loadInfo(po.getShipmentType());
                }

                proxyPL.setMessage(res.getString("msgExport_purchase_order") + SPACE + String.valueOf(po.getPurchaseOrderNumber()));

                // Clean up purchase order number
                String ponr = String.valueOf(po.getPurchaseOrderNumber());
                // Only the leading digits survive. For example, order number 123456789 is exported
                // as "12345678" after a warning.
                if (ponr.length() > NO_OF_CHARS_FOR_PO_NR)
                {
                    proxyPL.setMessage(TAB + res.getString("Purchase_order_number") + SPACE + ponr + SPACE + res.getString("longer_than")
                            + SPACE + NO_OF_CHARS_FOR_PO_NR + "." + SPACE + res.getString("Export_only_first")
                            + SPACE + NO_OF_CHARS_FOR_PO_NR + SPACE + res.getString(" proxyPL_Message106"));
                    ponr = ponr.substring(0, NO_OF_CHARS_FOR_PO_NR);
                }
                // The header record is written before the order's lines, so every line record
                // follows its own header in the file.
                writeHeaderRecord(file, proxyPL, plant, po, fileName1, buCode, ponr, nrOfWearersExportToApparel);

                SelectionCriteria sc = new SelectionCriteria();
                // Restricts the line query to lines belonging to this purchase order.
                sc.addCondition("purchaseOrderHeader", 1, Long.valueOf(po.getID()), 9);
                ArrayList lines = pdPurchaseOrderLine.getCollection(sc, true);

                // A null line collection leaves the order with a header record only. The order is
                // still stamped and counted below.
                if (lines != null)
                {
                    // Order type 1, or the APPARELEXPORTLAYOUT setting equal to 1, selects the
                    // personalized layout, which needs work order, wearer and emblem data for each
                    // line.
                    if (po.getOrdertype() == 1 || apparelExportLayout == 1)
                    {
                        // These locals are reset once per order before its lines are processed.
                        wol = null;
                        cp = null;
                        emblems = null;
                        plpc = null;
                        finishingCode = null;

                        int counter = 0;
                        for (Iterator it2 = lines.iterator(); it2.hasNext();)
                        {
                            pol = (PurchaseOrderLine) it2.next();
                            // Lines without export information are skipped before the counter is
                            // incremented, so the written line numbers stay consecutive, e.g. 1,
                            // 2, 3 even if a line in between is skipped.
                            wol = pdPurchaseOrderLine.getExportInformation(pol.getID());
                            if (wol == null)
                            {
                                continue;
                            }
                            // Attaches all modifications of the work order line before the
                            // personalized writer reads modifications 1 to 3 from it.
                            wol.setAllWorkOrderLineModification(pdWorkOrderLine.loadAllModifications(wol.getID()));

                            if (wol.getWorkOrder().getCustomer() != null &&
                                wol.getWorkOrder().getCustomer().getDebtor() != null)
                            {
                                // The invoice contact person is looked up through the customer's
                                // debtor, and only when both the customer and the debtor are
                                // present.
                                cp = pdContactPerson.getInvoiceContactPerson(wol.getWorkOrder().getCustomer().getDebtor().getID());
                            }
                            // A new emblem list is loaded for each line. The emblem lookups in the
                            // writer remove entries from it as they go.
                            emblems = pdWorkOrderLineEmblem.loadAll(wol.getID());
                            plpc = pdProductListPerCustomer.getProductListPerCustomer(exportDate, wol.getWorkOrder().getCustomer().getID(),
                                wol.getProduct().getID(), wol.getSizeDefinition().getID(), wol.getFinishingMethod().getID());
                            // The finishing code from the customer's product list, valid at
                            // exportDate, takes priority. Only when there is none does the
                            // product's own finishing code apply. In both cases a non-null code is
                            // loaded before it is written.
                            finishingCode = (plpc != null ? plpc.getFinishingCode() : null);
                            if (finishingCode == null)
                            {
                                finishingCode = wol.getProduct().getFinishingCode();
                                if (finishingCode != null)
                                {
                                    pdFinishingCode.load(finishingCode);
                                }
                            }
                            else
                            {
                                pdFinishingCode.load(finishingCode);
                            }
                            // The counter is incremented only for lines that are actually written
                            // and becomes the 4-digit line number of the record.
                            counter++;
                            writeLineRecordPersonalized(file, proxyPL, po, pol, wol, cp, emblems, finishingCode, counter, ponr, fileName1);
                        }
                    }
                    else
                    {
                        // The plain layout writes every line of the order, with no work order
                        // lookup and no skipping.
                        pol = null;
                        int counter = 0;
                        for (Iterator it2 = lines.iterator(); it2.hasNext();)
                        {
                            pol = (PurchaseOrderLine) it2.next();
                            counter++;
                            writeLineRecord(file, proxyPL, po, pol, counter, ponr, fileName1);
                        }
                    }
                }
                // set a new batch number for the purchase order and
                // set exportDate to now
                if (!reExport)
                {
                    // Only fresh exports are stamped with the batch number, current export date,
                    // status and exporting user; re-exports write nothing back.
                    po.setExportBatchnumber(batchnr);
                    po.setExportDate(new Date(System.currentTimeMillis()));
                    // Only an order whose status code is "10" receives the status looked up at the
                    // start; every other status is kept.
                    if (po.getStatus().getCode().equals("10"))
                    {
                        po.setStatus(status);
                    }
                    po.setExportUser_id(session.getSysUserProfile().getID());
                    // Each order is stored as soon as it is finished. If a later order fails, the
                    // orders already stored stay stamped.
                    pdPurchaseOrderHeader.store(po);
                }
                // The progress bar advances once per order, matching the size set before the loop.
                proxyPL.incrementBar();
            }
            // The success message is sent only after every order has been written.
            proxyPL.setMessage(res.getString(" proxyPL_Message147") + SPACE + res.getString("msgcreated_succesfully_in") + SPACE + fileName);
        }
        catch (Exception e)
        {
            // Any failure stops the whole export at the current order. The file keeps whatever was
            // written up to then, and the error is reported and handed to the exception handler.
            proxyPL.setMessage(res.getString(" proxyPL_Message87") + SPACE + e.getMessage());
            proxyPL.endProcess(session);
            
            ExceptionHandlerServer.handle(e);
            return;
        }
        finally
        {
            // Closing the file flushes the buffered writer. A failing close is only logged, so it
            // never replaces the outcome of the export.
            if (file != null)
            {
                try
                {
                    file.close();
                }
                catch (Exception e)
                {
                    ExceptionHandlerServer.handleWithLogOnly(e, "");
                }
            }
            proxyPL.endProcess(session);
        }
    }

    /**
     * Method getFirstCompanyEmblemTemplateLine
     * 
     * @param emblems
     * @return
     */
    private EmblemTemplateLine getFirstCompanyEmblemTemplateLine(ArrayList emblems)
    {
        // A null or empty list yields null, which makes writeEmblem emit an all-blank emblem
        // block.
        if (emblems == null || emblems.size() == 0)
        {
            return null;
        }
        EmblemTemplateLine emblem;
        WorkOrderLineEmblem wole = null;
        for (Iterator it = emblems.iterator(); it.hasNext();)
        {
            wole = (WorkOrderLineEmblem) it.next();
            // Matches emblem type 1. The first match is removed from the list, so a second call
            // returns the next type-1 emblem. For example, with [A type 1, B type 2, C type 1],
            // the first call returns A and the second returns C.
            if ((wole.getEmblemTemplateLine() != null) && (wole.getEmblemTemplateLine().getEmblemType() == 1))
            {
                emblem = wole.getEmblemTemplateLine();
                // The iterator is abandoned right after the removal by returning, so no
                // ConcurrentModificationException can occur.
                emblems.remove(wole);
                return emblem;
            }
        }
        return null;
    }

    /**
     * Method getFirstNameEmblemTemplateLine
     * 
     * @param emblems
     * @return
     */
    private EmblemTemplateLine getFirstNameEmblemTemplateLine(ArrayList emblems)
    {
        // Same consuming search as the type-1 lookup, but for emblem type 2. Two calls return the
        // first two type-2 emblems, or null once none remain.
        if (emblems == null || emblems.size() == 0)
        {
            return null;
        }
        EmblemTemplateLine emblem;
        WorkOrderLineEmblem wole = null;

        for (Iterator it = emblems.iterator(); it.hasNext();)
        {
            wole = (WorkOrderLineEmblem) it.next();
            if ((wole.getEmblemTemplateLine() != null) && (wole.getEmblemTemplateLine().getEmblemType() == 2))
            {
                emblem = wole.getEmblemTemplateLine();
                emblems.remove(wole);
                return emblem;
            }
        }
        return null;
    }

    /**
     * Method getFirstOtherEmblemTemplateLine
     * 
     * @param emblems
     * @return
     */
    private EmblemTemplateLine getFirstOtherEmblemTemplateLine(ArrayList emblems)
    {
        // Same consuming search for emblem type 3. The personalized writer calls it three times,
        // so at most three type-3 emblems are exported per line.
        if (emblems == null || emblems.size() == 0)
        {
            return null;
        }
        EmblemTemplateLine emblem;
        WorkOrderLineEmblem wole = null;
        for (Iterator it = emblems.iterator(); it.hasNext();)
        {
            wole = (WorkOrderLineEmblem) it.next();
            if ((wole.getEmblemTemplateLine() != null) && (wole.getEmblemTemplateLine().getEmblemType() == 3))
            {
                emblem = wole.getEmblemTemplateLine();
                emblems.remove(wole);
                return emblem;
            }
        }
        return null;
    }

    /**
     * Method writeEmblem
     * 
     * @param proxyPL
     * @param file
     * @param emblem1
     * @throws IOException
     */
    private void writeEmblem(ProxyCallbackProgressListener proxyPL, BufferedWriter file, EmblemTemplateLine emblem1, String header)
            throws IOException
    {
        // Writes one emblem block of exactly 110 characters: 80 for the description, 6 for the
        // fabric code, 6 for the font description, 12 for the three colour codes and 6 for the
        // placement code.
        String value = "";
        String bkgColorCode;
        String textColorCode;
        String borderColorCode;

        if (emblem1 != null)
        {
            value = emblem1.getDescription();
            if (value == null)
            {
                value = "";
            }
            // A description over 80 characters is cut after a warning that names the emblem slot
            // passed in as header.
            if (value.length() > 80)
            {
                proxyPL.setMessage(TAB + header + SPACE + res.getString(" proxyPL_Message148") + SPACE + value + SPACE
                        + res.getString("longer_than") + SPACE + "80." + SPACE + res.getString("Export_only_first")
                        + SPACE + "80 " + res.getString(" proxyPL_Message106"));
                value = value.substring(0, 80);
            }

            file.write(ABSUtil.rightPad(value, 80, ' '));

            // Fabric code, warned about and cut to 6 characters if longer.
            value = emblem1.getFabric().getCode();
            if (value.length() > 6)
            {
                proxyPL.setMessage(TAB + header + SPACE + res.getString(" proxyPL_Message151") + SPACE + value + SPACE
                        + res.getString("longer_than") + SPACE + "6." + SPACE + res.getString("Export_only_first")
                        + SPACE + "6 " + res.getString(" proxyPL_Message106"));
                value = value.substring(0, 6);
            }
            file.write(ABSUtil.rightPad(value, 6, ' '));

            // A missing font, or a font without a description, leaves the 6-wide field blank.
            value = (emblem1.getFont() != null ? emblem1.getFont().getDescription() : "");
            if (value == null)
            {
                value = "";
            }
            if (value.length() > 6)
            {
                proxyPL.setMessage(TAB + header + SPACE + res.getString("msgEmblemFont") + SPACE + value + SPACE
                        + res.getString("longer_than") + SPACE + "6." + SPACE + res.getString("Export_only_first")
                        + SPACE + "6" + SPACE + res.getString(" proxyPL_Message106"));
                value = value.substring(0, 6);
            }
            file.write(ABSUtil.rightPad(value, 6, ' '));

            // Color
            value = "";
            
            // Border color and code
            borderColorCode = (emblem1.getBorderColor() != null ? emblem1.getBorderColor().getCode() : "");
            // The border, background and text colour codes are each cut to 4 characters and padded
            // to 4, then joined in that order. For example, border "BLU" and background "WHITE"
            // give "BLU WHIT". A missing colour becomes four spaces.
            if (borderColorCode == null)
            {
                borderColorCode = "";
            }
            if (borderColorCode.length() > 4)
            {
                borderColorCode = borderColorCode.substring(0, 4);
            }
            value = value + ABSUtil.rightPad(borderColorCode, 4, ' ');
            // Background color and code
            bkgColorCode = (emblem1.getBkgColor() != null ? emblem1.getBkgColor().getCode() : "");
            if (bkgColorCode == null)
            {
                bkgColorCode = "";
            }
            if (bkgColorCode.length() > 4)
            {
                bkgColorCode = bkgColorCode.substring(0, 4);
            }
            value = value + ABSUtil.rightPad(bkgColorCode, 4, ' ');
            // Text color and code
            textColorCode = (emblem1.getTextColor() != null ? emblem1.getTextColor().getCode() : "");
            if (textColorCode == null)
            {
                textColorCode = "";
            }
            if (textColorCode.length() > 4)
            {
                textColorCode = textColorCode.substring(0, 4);
            }
            value = value + ABSUtil.rightPad(textColorCode, 4, ' ');
            // The joined colour value is always exactly 12 characters, so this pad keeps it at
            // that width.
            file.write(ABSUtil.rightPad(value, 12, ' '));

            // Placement code, blank when there is no placement.
            value = (emblem1.getPlacement() != null ? emblem1.getPlacement().getCode() : "");
            if (value == null)
            {
                value = "";
            }
            file.write(ABSUtil.rightPad(value, 6, ' '));
        }
        else
        {
            // A missing emblem still takes its full 110 blank characters, so the columns after it
            // stay in place.
            file.write(ABSUtil.rightPad("", 110, ' '));
        }
    }

    /**
     * Method reExportPurchaseOrders
     * 
     * @param progress
     * @param batchnr
     * @throws ServerArchipelException
     */
    public void reExportPurchaseOrders(CallbackObject progress, int batchnr, Date exportDate) throws ServerArchipelException
    {
        // Passes no list because the private routine reads the batch's orders itself. The batch
        // number must be positive; otherwise it is treated as a fresh export with a null list and
        // fails.
        exportPurchaseOrders(progress, null, batchnr, exportDate);
    }

    /**
     * Writes one header record: "H", the order type letter, the order number, the order date, the
     * buyer code, then fixed-width business unit, plant, address, shipment and phone fields, and
     * finally the file name.
     */
    private void writeHeaderRecord(BufferedWriter file, ProxyCallbackProgressListener proxyPL, Plant plant, PurchaseOrderHeader po, String fileName1,
            String buCode, String ponr,int nrOfWearersExportToApparel) throws IOException, ServerArchipelException
    {
        // Header record
        String buDescr = (session.getCurrentBusinessUnit().getDescription().length() > 25 ? session.getCurrentBusinessUnit().getDescription()
                .substring(0, 25) : session.getCurrentBusinessUnit().getDescription());
        // The plant name is written twice, cut to 25 characters here and to 30 on the next line,
        // for two fields of different widths.
        String plantName1 = (plant.getName().length() > 25 ? plant.getName().substring(0, 25) : plant.getName());
        String plantName2 = (plant.getName().length() > 30 ? plant.getName().substring(0, 30) : plant.getName());

        Address address = plant.getAddress();
        String street = address.getStreet();
        // The plant street is cut to the 30-wide field without a warning.
        if (street.length() > 30)
        {
            street = street.substring(0, 30);
        }
        // City, state and zip code are joined with spaces and cut to 30 characters. A missing zip
        // code adds nothing after the second space.
        String city_state_zipcode = address.getCity() + " " + address.getState() + " "
                + (address.getZipCode() != null ? address.getZipCode() : "");
        if (city_state_zipcode.length() > 30)
        {
            city_state_zipcode = city_state_zipcode.substring(0, 30);
        }
        // The shipment type description in the session language, or empty when the order has no
        // shipment type or no description in that language.
        String shipmentTypeDesc = (po.getShipmentType() != null && po.getShipmentType().getDescription(session.getCurrentLanguage()) != null ? po
                .getShipmentType().getDescription(session.getCurrentLanguage()).getDescription()
                : "");
        if (shipmentTypeDesc.length() > 30)
        {
            shipmentTypeDesc = shipmentTypeDesc.substring(0, 30);
        }
        String poType = "";
        

        // The type letter is chosen in order: status code "50" gives "X"; otherwise order type 0
        // gives "M", 2 gives "S", and any other type is decided by the wearer count.
        if (po.getStatus().getCode().equals("50"))
        {
            poType = "X";
        }
        else
        {
            if (po.getOrdertype() == 0)
            {
                poType = "M";
            }
            else
            {
                if (po.getOrdertype() == 2)
                {
                    poType = "S";
                }
                else
                {
                    // The order's wearer count is compared with the threshold setting. For
                    // example, with a threshold of 5, 3 wearers give "L" and 7 give "P"; with the
                    // default 0, any order with wearers gives "P".
                    int nrWearers = pdPurchaseOrderHeader.getNoWearersForPurchaseOrder(po.getID());
                    
                    if (nrWearers <= nrOfWearersExportToApparel)
                        poType="L";
                    else
                        poType = "P";
                }
            }
        }

        // The order date is formatted as month/day/year with fill2chars on month and day.
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(po.getOrderDate());
        file.write("H");
        file.write(poType);
        file.write(ABSUtil.LeftPad(String.valueOf(ponr), NO_OF_CHARS_FOR_PO_NR, '0'));
        file.write(SPACE);
        file.write(ABSUtil.fill2chars(String.valueOf(1 + cal2.get(Calendar.MONTH))) + "/"
                + ABSUtil.fill2chars(String.valueOf(cal2.get(Calendar.DAY_OF_MONTH))) + "/" + String.valueOf(cal2.get(Calendar.YEAR)));
        String suppliernr = "";
        // Type "P" always carries the fixed code "AC". Every other type uses the order's buyer
        // code, trimmed and cut to 2 characters; a missing code becomes empty.
        if (poType.equals("P"))
        {
            suppliernr = "AC";
        }
        else
        {
            suppliernr = pdPurchaseOrderHeader.getBuyerCodeForPurchaseOrder(po.getID());
            if (suppliernr == null)
            {
                suppliernr = "";
            }
            suppliernr = suppliernr.trim();
            if (suppliernr.length() > NO_OF_CHARS_BUYER_CODE)
            {
                proxyPL.setMessage(TAB + res.getString("msgBuyerCode") + SPACE + suppliernr + SPACE + res.getString("longer_than") + SPACE
                        + NO_OF_CHARS_BUYER_CODE + "." + SPACE + res.getString("Export_only_first") + SPACE + NO_OF_CHARS_BUYER_CODE + SPACE
                        + res.getString(" proxyPL_Message106"));
                suppliernr = suppliernr.substring(0, NO_OF_CHARS_BUYER_CODE);
            }
        }
        // The 2-wide buyer field is left-padded with '0'.
        file.write(ABSUtil.LeftPad(suppliernr, NO_OF_CHARS_BUYER_CODE, '0'));
        file.write(ABSUtil.rightPad(buCode, 3, ' '));
        file.write(ABSUtil.rightPad(plantName1, 25, ' '));
        file.write(ABSUtil.rightPad(buDescr, 25, ' '));
        file.write(ABSUtil.rightPad(plantName2, 30, ' '));
        file.write(ABSUtil.rightPad(street, 30, ' '));
        file.write(ABSUtil.rightPad(city_state_zipcode, 30, ' '));
        file.write(ABSUtil.rightPad(shipmentTypeDesc, 30, ' '));
        file.write(ABSUtil.rightPad(plant.getPhoneNo(), 30, ' '));
        // The lower-cased file name closes every record, so the receiving side can match records
        // to their file, e.g. extension ".ABC" is written as ".abc".
        file.write(ABSUtil.rightPad(fileName1.toLowerCase(), 20, ' '));
        file.write(CRLF);

    }

    /**
     * Writes one plain line record: "L", a 4-digit line counter, the order number and order date,
     * 169 blank characters, product and size codes, quantity, three modification codes, 256 blank
     * characters and the file name.
     */
    private void writeLineRecord(BufferedWriter file, ProxyCallbackProgressListener proxyPL, PurchaseOrderHeader po, PurchaseOrderLine pol,
            int counter, String ponr, String fileName1) throws IOException
    {
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(po.getOrderDate());

        file.write("L");
        file.write(ABSUtil.LeftPad(String.valueOf(counter), 4, '0'));
        file.write(ABSUtil.LeftPad(String.valueOf(ponr), 8, '0'));
        file.write(SPACE);
        file.write(ABSUtil.fill2chars(String.valueOf(1 + cal2.get(Calendar.MONTH))) + "/"
                + ABSUtil.fill2chars(String.valueOf(cal2.get(Calendar.DAY_OF_MONTH))) + "/" + String.valueOf(cal2.get(Calendar.YEAR)));

        file.write(ABSUtil.rightPad("", 169, ' '));

        // Product Code
        String productCode = pol.getProduct().getCode();
        // Product codes over 12 characters keep their first 12 after a warning. Shorter codes are
        // left-padded with '0'.
        if (productCode.length() > 12)
        {
            proxyPL.setMessage(TAB + res.getString(" proxyPL_Message110") + SPACE + productCode + SPACE + res.getString("longer_than")
                    + SPACE + "12." + SPACE + res.getString("Export_only_first") + SPACE + "12 " +
                            res.getString(" proxyPL_Message106"));
            productCode = productCode.substring(0, 12);
        }
        // Size Code
        String sizeCode = pol.getSizeDefinition().getCode();
        // Size codes over 10 characters keep their first 10 after a warning. Shorter codes are
        // right-padded with spaces.
        if (sizeCode.length() > 10)
        {
            proxyPL.setMessage(TAB +  res.getString(" proxyPL_Message113") + SPACE + sizeCode + SPACE + res.getString("longer_than")
                    + SPACE + "10." + SPACE + res.getString("Export_only_first") + SPACE + "10 "
                    + res.getString(" proxyPL_Message106"));
            sizeCode = sizeCode.substring(0, 10);
        }

        file.write(ABSUtil.LeftPad(productCode, 12, '0') + ABSUtil.rightPad(sizeCode, 10, ' '));
        // The quantity is ordered minus cancelled; for example, 10 ordered and 3 cancelled is
        // written as "0007". For status code "50" the full ordered quantity is written instead.
        int qty = pol.getQuantityOrdered() - pol.getQuantityCancelled();
        if (po.getStatus().getCode().equals("50"))
        {
            qty = pol.getQuantityOrdered();
        }
        file.write(ABSUtil.LeftPad(String.valueOf(qty), 4, '0'));
        // Each present modification code is left-padded to 10 with '0'. A missing one becomes 10
        // spaces, so all three slots always take 30 characters.
        if (pol.getModification1() != null)
        {
            file.write(ABSUtil.LeftPad(pol.getModification1().getCode(), 10, '0'));
        }
        else
        {
            file.write(ABSUtil.rightPad("", 10, ' '));
        }
        if (pol.getModification2() != null)
        {
            file.write(ABSUtil.LeftPad(pol.getModification2().getCode(), 10, '0'));
        }
        else
        {
            file.write(ABSUtil.rightPad("", 10, ' '));
        }
        if (pol.getModification3() != null)
        {
            file.write(ABSUtil.LeftPad(pol.getModification3().getCode(), 10, '0'));
        }
        else
        {
            file.write(ABSUtil.rightPad("", 10, ' '));
        }
        // A fixed 256-character blank block comes before the trailing file name.
        file.write(ABSUtil.rightPad("", 256, ' '));
        file.write(ABSUtil.rightPad(fileName1.toLowerCase(), 20, ' '));
        file.write(CRLF);
    }

    /**
     * Method writeLineRecordPersonalized
     * 
     * @param file
     * @param proxyPL
     * @param po
     * @param pol
     * @param wol
     * @param cp
     * @param emblems
     * @param finishingCode
     * @param counter
     * @param ponr
     * @param fileName1
     * @throws IOException
     */
    private void writeLineRecordPersonalized(BufferedWriter file, ProxyCallbackProgressListener proxyPL, PurchaseOrderHeader po,
            PurchaseOrderLine pol, WorkOrderLine wol, ContactPerson cp, ArrayList emblems, FinishingCode finishingCode, int counter, String ponr,
            String fileName1) throws IOException
    {
        // The same Calendar is reused for the order date, the customer's active date and the
        // request date, each reset with setTime before it is formatted.
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(po.getOrderDate());

        file.write("L");
        file.write(ABSUtil.LeftPad(String.valueOf(counter), 4, '0'));
        file.write(ABSUtil.LeftPad(String.valueOf(ponr), 8, '0'));
        file.write(SPACE);
        file.write(ABSUtil.fill2chars(String.valueOf(1 + cal2.get(Calendar.MONTH))) + "/"
                + ABSUtil.fill2chars(String.valueOf(cal2.get(Calendar.DAY_OF_MONTH))) + "/" + String.valueOf(cal2.get(Calendar.YEAR)));

        // Work order numbers over 9 digits keep their first 9 after a warning and are left-padded
        // with '0' to 9.
        String workordernr = String.valueOf(wol.getWorkOrder().getWorkOrderNumber());
        if (workordernr.length() > 9)
        {
            proxyPL.setMessage(TAB + res.getString(" proxyPL_Message116") + SPACE + workordernr + SPACE + res.getString("longer_than")
                    + SPACE + "9." + SPACE + res.getString("Export_only_first") + SPACE + "9 " + res.getString(" proxyPL_Message106"));
            workordernr = workordernr.substring(0, 9);
        }
        file.write(ABSUtil.LeftPad(String.valueOf(workordernr), 9, '0'));

        // The customer's active date is written as month/day/year directly after the work order
        // number.
        cal2.setTime(wol.getWorkOrder().getCustomer().getDateActive());
        file.write(ABSUtil.fill2chars(String.valueOf(1 + cal2.get(Calendar.MONTH))) + "/"
                + ABSUtil.fill2chars(String.valueOf(cal2.get(Calendar.DAY_OF_MONTH))) + "/" + String.valueOf(cal2.get(Calendar.YEAR)));

        // The work order request date follows, in the same month/day/year format.
        cal2.setTime(wol.getWorkOrder().getRequestDate());
        file.write(ABSUtil.fill2chars(String.valueOf(1 + cal2.get(Calendar.MONTH))) + "/"
                + ABSUtil.fill2chars(String.valueOf(cal2.get(Calendar.DAY_OF_MONTH))) + "/" + String.valueOf(cal2.get(Calendar.YEAR)));

        // The route number is cut to 3 digits and left-padded with '0', e.g. route 7 becomes
        // "007".
        String value = String.valueOf(wol.getWorkOrder().getRoute().getRouteNumber());
        if (value.length() > 3)
        {
            proxyPL.setMessage(TAB + res.getString("msgRouteNumber") + SPACE + value + SPACE + res.getString("longer_than") + SPACE + "3."
                    + SPACE + res.getString("Export_only_first") + SPACE + "3" + SPACE + res.getString(" proxyPL_Message106"));
            value = value.substring(0, 3);
        }
        file.write(ABSUtil.LeftPad(value, 3, '0'));

        // The reason code is cut to 2 characters and right-padded with spaces.
        value = wol.getReasonCode().getCode();
        if (value.length() > 2)
        {
            proxyPL.setMessage(TAB + res.getString(" proxyPL_Message119") + SPACE + value + SPACE  + res.getString("longer_than") + SPACE + "2."
                    + SPACE + res.getString("Export_only_first") + SPACE + "2 " + res.getString(" proxyPL_Message106"));
            value = value.substring(0, 2);
        }
        file.write(ABSUtil.rightPad(value, 2, ' '));

        // The customer number is cut to 10 digits and left-padded with '0'.
        value = String.valueOf(wol.getWorkOrder().getCustomer().getNumber());
        if (value.length() > 10)
        {
            proxyPL.setMessage(TAB + res.getString(" proxyPL_Message120") + SPACE + value + SPACE + res.getString("longer_than") + SPACE + "10."
                    + SPACE + res.getString("Export_only_first") + SPACE + "10" + SPACE + res.getString(" proxyPL_Message106"));
            value = value.substring(0, 10);
        }
        file.write(ABSUtil.LeftPad(String.valueOf(value), 10, '0'));

        // The finishing method code (6 wide) and the requested grade code (5 wide) are padded but
        // not cut.
        value = wol.getFinishingMethod().getCode();
        file.write(ABSUtil.rightPad(value, 6, ' '));

        value = wol.getRequestedGrade().getCode();
        file.write(ABSUtil.rightPad(value, 5, ' '));

        // The customer name is cut to 23 characters after a warning.
        value = wol.getWorkOrder().getCustomer().getName();
        if (value.length() > 23)
        {
            proxyPL.setMessage(TAB + res.getString(" proxyPL_Message124") + SPACE + value + SPACE  + res.getString("longer_than") + SPACE + "23." +
                    SPACE + res.getString("Export_only_first") + SPACE + "23 " + res.getString(" proxyPL_Message106"));
            value = value.substring(0, 23);
        }
        file.write(ABSUtil.rightPad(value, 23, ' '));

        // Invoice contact person
        if (cp != null)
        {
            value = cp.getName();
            if (value.length() > 23)
            {
                proxyPL.setMessage(TAB + res.getString(" proxyPL_Message127") + SPACE + value + SPACE + res.getString("longer_than") + SPACE + "23." +
                        SPACE + res.getString("Export_only_first") + SPACE + "23 " + res.getString(" proxyPL_Message106"));
                value = value.substring(0, 23);
            }
        }
        else
        {
            value = "";
        }
        file.write(ABSUtil.rightPad(value, 23, ' '));

        // The visit address fields are street (23), city (16), state (2) and zip code (10). Each
        // is empty when the address or the field is missing, and each is cut after a warning.
        value = (wol.getWorkOrder().getCustomer().getVisitAddress() != null &&
                 wol.getWorkOrder().getCustomer().getVisitAddress().getStreet() != null ? wol.getWorkOrder().getCustomer()
                .getVisitAddress().getStreet() : "");
        if (value.length() > 23)
        {
            proxyPL.setMessage(TAB + res.getString(" proxyPL_Message128") + SPACE + value + SPACE + res.getString("longer_than") + SPACE + "23." +
                    SPACE + res.getString("Export_only_first") + SPACE + "23 " + res.getString(" proxyPL_Message106"));
            value = value.substring(0, 23);
        }
        file.write(ABSUtil.rightPad(value, 23, ' '));

        value = (wol.getWorkOrder().getCustomer().getVisitAddress() != null &&
                 wol.getWorkOrder().getCustomer().getVisitAddress().getCity() != null ? wol.getWorkOrder().getCustomer().getVisitAddress()
                .getCity() : "");
        if (value.length() > 16)
        {
            proxyPL.setMessage(TAB + res.getString(" proxyPL_Message129") + SPACE + value + SPACE + res.getString("longer_than") + SPACE + "16."
                    + SPACE + res.getString("Export_only_first") + SPACE + "16 " + res.getString(" proxyPL_Message106"));
            value = value.substring(0, 16);
        }
        file.write(ABSUtil.rightPad(value, 16, ' '));

        value = (wol.getWorkOrder().getCustomer().getVisitAddress() != null &&
                 wol.getWorkOrder().getCustomer().getVisitAddress().getState() != null ? wol.getWorkOrder().getCustomer().getVisitAddress()
                .getState() : "");
        if (value == null)
        {
            value = "";
        }
        if (value.length() > 2)
        {
            proxyPL.setMessage(TAB + res.getString(" proxyPL_Message132") + SPACE + value + SPACE + res.getString("longer_than") + SPACE + "2."
                    + SPACE + res.getString("Export_only_first") + SPACE + "2 " + res.getString(" proxyPL_Message106"));
            value = value.substring(0, 2);
        }
        file.write(ABSUtil.rightPad(value, 2, ' '));

        value = (wol.getWorkOrder().getCustomer().getVisitAddress() != null &&
                 wol.getWorkOrder().getCustomer().getVisitAddress().getZipCode() != null ? wol.getWorkOrder().getCustomer().getVisitAddress()
                .getZipCode() : "");
        if (value.length() > 10)
        {
            proxyPL.setMessage(TAB + res.getString(" proxyPL_Message133") + SPACE + value + SPACE  + res.getString("longer_than") + SPACE + "10."
                    + SPACE + res.getString("Export_only_first") + SPACE + "10 " + res.getString(" proxyPL_Message106"));
            value = value.substring(0, 10);
        }
        file.write(ABSUtil.rightPad(value, 10, ' '));

        // Wearer numbers longer than 5 digits keep their leading 5, e.g. 1234567 becomes "12345",
        // and are right-padded rather than zero-padded.
        value = String.valueOf(wol.getWorkOrder().getWearerEmployment().getWearer().getWearerNumber());
        if (value.length() > 5)
        {
            proxyPL.setMessage(TAB + res.getString(" proxyPL_Message136") + SPACE + value + SPACE + res.getString("longer_than") + SPACE + "5."
                    + SPACE + res.getString("Export_only_first") + SPACE + "5 " + res.getString(" proxyPL_Message106"));
            value = value.substring(0, 5);
        }
        file.write(ABSUtil.rightPad(value, 5, ' '));

        // The wearer's first name is cut to 15 characters after a warning.
        value = wol.getWorkOrder().getWearerEmployment().getWearer().getFirstName();
        if (value.length() > 15)
        {
            proxyPL.setMessage(TAB + res.getString("proxyPL_Message13713") + SPACE + value + SPACE  + res.getString("longer_than") + SPACE + "15." +
                    SPACE + res.getString("Export_only_first") + SPACE + "15 " + res.getString(" proxyPL_Message106"));
            value = value.substring(0, 15);
        }
        file.write(ABSUtil.rightPad(value, 15, ' '));

        // The emblem name is padded to 40 characters without being cut.
        value = wol.getWorkOrder().getWearerEmployment().getWearer().getEmblemName();
        file.write(ABSUtil.rightPad(value, 40, ' '));

        // Product Code
        String productCode = pol.getProduct().getCode();
        if (productCode.length() > 12)
        {
            proxyPL.setMessage(TAB + res.getString(" proxyPL_Message110") + SPACE + productCode + SPACE + res.getString("longer_than") + SPACE
                    + "12." + SPACE + res.getString("Export_only_first") + SPACE + "12 " 
                    + res.getString(" proxyPL_Message106"));
            productCode = productCode.substring(0, 12);
        }
        // Size Code
        String sizeCode = pol.getSizeDefinition().getCode();
        if (sizeCode.length() > 10)
        {
            proxyPL.setMessage(TAB + res.getString(" proxyPL_Message113") + SPACE + sizeCode + SPACE + res.getString("longer_than") + SPACE
                    + "10." + SPACE + res.getString("Export_only_first") + SPACE + "10 " + res.getString(" proxyPL_Message106"));
            sizeCode = sizeCode.substring(0, 10);
        }

        // The product, size and quantity fields follow the same rules as in the plain line record.
        file.write(ABSUtil.LeftPad(productCode, 12, '0') + ABSUtil.rightPad(sizeCode, 10, ' '));
        int qty = pol.getQuantityOrdered() - pol.getQuantityCancelled();
        if (po.getStatus().getCode().equals("50"))
        {
            qty = pol.getQuantityOrdered();
        }
        file.write(ABSUtil.LeftPad(String.valueOf(qty), 4, '0'));

        // Emblem
        EmblemTemplateLine emblem1 = null;

        // Person - company emblem 1
        emblem1 = getFirstCompanyEmblemTemplateLine(emblems);
        // Seven 110-character emblem blocks follow in a fixed order: two type-1, two type-2 and
        // three type-3. Each call consumes an entry from the line's emblem list, so changing the
        // order changes which emblem lands in which slot.
        writeEmblem(proxyPL, file, emblem1, res.getString("First_company_emblem"));

        // Person - company emblem 2
        emblem1 = getFirstCompanyEmblemTemplateLine(emblems);
        writeEmblem(proxyPL, file, emblem1, res.getString("Second_company_emblem"));

        // Person - FirstName 1
        emblem1 = getFirstNameEmblemTemplateLine(emblems);
        writeEmblem(proxyPL, file, emblem1, res.getString("First_name_emblem"));

        // Person - FirstName 2
        emblem1 = getFirstNameEmblemTemplateLine(emblems);
        writeEmblem(proxyPL, file, emblem1, res.getString("Second_name_emblem"));

        // Person - other emblem 1
        emblem1 = getFirstOtherEmblemTemplateLine(emblems);
        writeEmblem(proxyPL, file, emblem1, res.getString("First_other_emblem"));

        // Person - other emblem 2
        emblem1 = getFirstOtherEmblemTemplateLine(emblems);
        writeEmblem(proxyPL, file, emblem1, res.getString("Second_other_emblem"));

        // Person - other emblem 3
        emblem1 = getFirstOtherEmblemTemplateLine(emblems);
        writeEmblem(proxyPL, file, emblem1, res.getString("Third_other_emblem"));

        // Instructions are appended to the remark field
        value = wol.getWorkOrder().getRemark() + (wol.getInstructions() != null ? " " + wol.getInstructions() : "");
 
        if (value.length() > 60)
        {
            proxyPL.setMessage(TAB + res.getString(" proxyPL_Message140") + SPACE + value + SPACE + res.getString("longer_than") + SPACE + "60."
                    + SPACE + res.getString("Export_only_first") + SPACE + "60" + SPACE + res.getString(" proxyPL_Message106"));
            value = value.substring(0, 60);
        }
        file.write(ABSUtil.rightPad(value, 60, ' '));

        // A one-character flag: "Y" when the work order line is coded uniquely, otherwise "N".
        file.write(wol.isCodeUniquely() ? "Y" : "N");

        // Sort address of the finishing method
        value = wol.getFinishingMethod().getSortAddress();
        if (value == null)
        {
            value = "";
        }
        if (value.length() > 1)
        {
            proxyPL.setMessage(TAB + res.getString(" proxyPL_Message143") + SPACE + value + SPACE + res.getString("longer_than") + SPACE + "1."
                    + SPACE + res.getString("Export_only_first") + SPACE + "1 " + res.getString(" proxyPL_Message106"));
            value = value.substring(0, 1);
        }
        file.write(ABSUtil.rightPad(value, 1, ' '));

        // Sort code of the finishing code
        value = "";
        // The sort code comes from the finishing code chosen by the caller. It is a space when
        // there is no finishing code or no sort code.
        if (finishingCode != null)
        {
            value = finishingCode.getSortCode();
        }
        if (value == null)
        {
            value = "";
        }
        if (value.length() > 1)
        {
            proxyPL.setMessage(TAB + res.getString(" proxyPL_Message146") + SPACE + value + SPACE + res.getString("longer_than") + SPACE + "1."
                    + SPACE + res.getString("Export_only_first") + SPACE + "1 " + res.getString(" proxyPL_Message106") );
            value = value.substring(0, 1);
        }
        file.write(ABSUtil.rightPad(value, 1, ' '));

        // Driving day number
        if (wol.getWorkOrder().getRoute().getID() > 0)
        {
            // When the route ID is positive, the driving day's ID is written as its decimal digits
            // without padding; otherwise a single "0" is written.
            file.write(String.valueOf(wol.getWorkOrder().getRoute().getDrivingDay().getID()));
        }
        else
        {
            file.write("0");
        }

        // Modification 1-3
        if (wol.getModification((short) 1) != null)
        {
            file.write(ABSUtil.LeftPad(wol.getModification((short) 1).getCode(), 10, '0'));
        }
        else
        {
            file.write(ABSUtil.rightPad("", 10, ' '));
        }
        if (wol.getModification((short) 2) != null)
        {
            file.write(ABSUtil.LeftPad(wol.getModification((short) 2).getCode(), 10, '0'));
        }
        else
        {
            file.write(ABSUtil.rightPad("", 10, ' '));
        }
        if (wol.getModification((short) 3) != null)
        {
            file.write(ABSUtil.LeftPad(wol.getModification((short) 3).getCode(), 10, '0'));
        }
        else
        {
            file.write(ABSUtil.rightPad("", 10, ' '));
        }
        // As in every record, the lower-cased file name in a 20-wide field ends the line.
        file.write(ABSUtil.rightPad(fileName1.toLowerCase(), 20, ' '));
        file.write(CRLF);
    }

}
