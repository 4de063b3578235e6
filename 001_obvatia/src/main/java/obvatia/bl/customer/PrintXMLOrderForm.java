/*
 * Builds one XML order-form file per route stop and writes it to the directory named in the
 * plant's EXPDIRXMLORDERFORM setting. The two public entry points pick the stops, either all stops
 * of several route lists or chosen stops of one list. Each stop whose customer has at least one
 * weighing category goes to exportOneStopToXML, which names the file, opens the writer and asks
 * printOneStop for the text. printOneStop loads products, departments and the address, and
 * getXMLOrderFormRecord then joins string fragments from the header and content builders, each
 * indented with tabs and ended with CRLF. The session, charset, date formats and number formats
 * are set once when the instance is built and shared by every later call.
 */
package obvatia.bl.customer;

import obvatia.bl.DescriptionObject;
import obvatia.bl.MethodObject;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.bl.delivery.Route;
import obvatia.bl.product.Product;
import obvatia.bl.product.WeighingCategory;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.dal.billing.IPDStop;
import obvatia.dal.customer.IPDAddress;
import obvatia.dal.customer.IPDDepartment;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.customer.IPDWeighingCategoryPerCustomer;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope makes Spring create a new instance on each lookup, so the stream fields, the
 * captured session and the SimpleDateFormat and NumberFormat fields are not shared between callers
 * through the container.
 */
@Service
@Scope("prototype")
public class PrintXMLOrderForm implements MethodObject {
    private final static boolean DEBUG = false;
    /**
     * Every output line ends in CR LF, and nesting depth is shown by one TAB character per level.
     */
    private static final String CRLF = "\r\n";
    private static final String TAB = "\t";
    private static final String BLANK = " ";

    /**
     * Built in the constructor from charsetName and used for the file writer, so the bytes written
     * match the encoding named in the XML prolog.
     */
    private Charset asciiCharset;
    protected String charsetName = "";
    private FileOutputStream fos;
    private OutputStreamWriter osw;
    /**
     * Captured once at construction; business unit, plant, workstation and language are all read
     * later from this session, not from whatever session is current at call time.
     */
    private Session session = AppServer.getCurrentSession();
    private SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Gives the time part of each file name: date digits, an underscore, then hours, minutes and
     * seconds.
     */
    private SimpleDateFormat dfTime = new SimpleDateFormat("yyyyMMdd_hhmmss");
    /**
     * Hours and minutes on a 24-hour clock, used for the return route's packing deadline.
     */
    private SimpleDateFormat tsTime = new SimpleDateFormat("HH:mm");
    private NumberFormat nf0 = NumberFormat.getInstance();
    private NumberFormat nfCust0; //voor customer nummers
    private IPDStop pdStop;
    private IPDAddress pdAddres;
    private IPDDepartment pdDepartment;
    private IPDWeighingCategoryPerCustomer pdWeighingCategoryPerCustomer;
    private IPDProductListPerCustomer pdProductListPerCustomer;
    /**
     * Supplies the messages for logged errors and thrown ServerArchipelExceptions.
     */
    ABSResourceBundle res;

    public PrintXMLOrderForm() {
        // nf0 prints whole numbers with no grouping, so route 1234 becomes "1234"; file names and
        // the ID elements rely on there being no separators.
        nf0.setMinimumFractionDigits(0);
        nf0.setMaximumFractionDigits(0);
        nf0.setParseIntegerOnly(true);
        nf0.setGroupingUsed(false);
        // nfCust0 uses the Dutch locale with grouping, whose separator is a dot, so customer 12345
        // is printed as "12.345".
        nfCust0 = NumberFormat.getInstance(new Locale("NL", "NL"));
        nfCust0.setMinimumFractionDigits(0);
        nfCust0.setMaximumFractionDigits(0);
        nfCust0.setParseIntegerOnly(true);
        nfCust0.setGroupingUsed(true);

        res = ABSResourceBundle.getBundle("PrintOrderForm_Res");

        // 0 is the fallback value when EXPORTCHARSET cannot be read; the failure is only logged
        // and construction carries on.
        int chset = 0;
        try {
            //Export charset
            chset = AppServer.getInstance().getIntSettingValue(
                    session.getCurrentBusinessUnit().getPlant(), "EXPORTCHARSET");
        } catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex,
                    new StringBuilder().append(res.getString("msgErrSysSetting")).append(" ").append(
                    "EXPORTCHARSET").toString());
            chset = 0;
        }
        // The setting number is mapped to a charset name, and that same name is used in the XML
        // prolog and in Charset.forName, so the declared and actual encodings agree.
        charsetName = ABSUtil.getCharsetForSystemSetting(chset);
        asciiCharset = Charset.forName(charsetName);
    }

    /**
     * Order formulier bij een afrollijst
     * Het print automatisch naar een bepaald bestand
     * @param routeControls routes
     * @param printerLocation print directory
     * @throws ServerArchipelException 
     */
    public void exportOrderFormReportsToXML(ArrayList routeControls, String printerLocation)
            throws ServerArchipelException {
        // A null or empty list ends the call with nothing written and no error raised.
        if (routeControls == null || routeControls.size() == 0) {
            return;
        }

        // A blank location also ends the call silently. This value is only written as text in the
        // header; the file directory comes from getPrintLocation.
        if (printerLocation == null || printerLocation.trim().length() == 0) {
            return; //printed form directory is not correct
        }

        try {
            Language plantLanguage = session.getCurrentBusinessUnit().getPlant().getLanguage();
            ArrayList stops = null;
            ArrayList weights = null;
            RouteControl rc = null;
            Stop stop = null;
            // Each route list is handled in turn. Its stops are fetched with the route list's ID,
            // the plant language and the route's order-form print setting.
            for (Iterator it = routeControls.iterator(); it.hasNext();) {
                rc = (RouteControl) it.next();
                stops = pdStop.getStopsForASCIIOrderForm(rc.getID(), plantLanguage.getID(),
                        rc.getRoute().getPrintOrderForm());
                if (stops != null && stops.size() != 0) {
                    for (Iterator stopIt = stops.iterator(); stopIt.hasNext();) {
                        stop = (Stop) stopIt.next();
                        //Haal alle weighingcategories for this customer op
                        weights = pdWeighingCategoryPerCustomer.getAllWeighingCategoriesForASCIIOrderForm(
                                stop.getCustomer().getID(), plantLanguage.getID());

                        // A stop gets a file only when its customer has at least one weighing
                        // category; a null or empty result skips the stop.
                        if (weights != null ? weights.size() > 0 : false) {
                            exportOneStopToXML(stop, rc, plantLanguage, printerLocation, weights);
                        } //end for weighingcategories
                    } //end one stop record
                }//if stops 
            } //end routeControl record
        } catch (Exception ex) {
            // Any failure, including a ServerArchipelException from one stop, goes to the handler
            // and ends the whole loop, so later route lists are not exported.
            ExceptionHandlerServer.handle(ex);
            return;
        }
    }

    /**
     * haal de printlocatie op uit de systeemsettings voor de orderform.
     * Er wordt een ServerArchipelException gegooid als er geen directory in het system setting staat
     * dit wil zeggen dan de appl_data mappen niet bestaat
     * @return print locatite
     * @throws ServerArchipelException excp
     */
    private String getPrintLocation() throws ServerArchipelException {
        // Null means the setting is absent, and callers then skip the export quietly; every other
        // problem is raised as a ServerArchipelException.
        String printLocation = null;
        //read directory to export xml files, no directory, no explort
        try {
            printLocation = AppServer.getInstance().getStringSettingValue(session.getCurrentBusinessUnit().getPlant(),
                    "EXPDIRXMLORDERFORM");
        } catch (Exception ex) {
            // A failed lookup becomes a ServerArchipelException carrying a resource-bundle
            // message; the original exception is not attached to it.
            throw new ServerArchipelException(res.getString("msgSettingNotExist"));
        }
        if (printLocation == null) {
            return null; //de setting staat er niet in
        }

        // Unlike a missing setting, the "-" value is treated as an error.
        if (printLocation.equals("-")) //print status indicator part 1: the directory is blank
        {
            throw new ServerArchipelException(res.getString("msgSettingValueBlank"));
        }
        File file = new File(printLocation);
        // The path must exist and be a directory, so a plain file with that name is rejected as
        // well.
        if (!file.exists() || !file.isDirectory()) {
            throw new ServerArchipelException(res.getString("msgDirectoryNotExist"));
        }
        return printLocation;
    }

    /**
     * Order formulieren van een afrollijst van 1 bedrijf
     * @param rc afrollijst
     * @param printerLocation printdirectory
     * @param stopIDs bedrijven waarvan de order formulieren geprint moeten worden
     * @return false als er niet de bedrijven afgeprint kunnen worden
     * @throws ServerArchipelException ae
     */
    public boolean exportOrderFormReportsToXML(RouteControl rc, String printerLocation, ArrayList stopIDs)
            throws ServerArchipelException {
        // Any missing input returns false before any lookup is made.
        if (rc == null || stopIDs == null || stopIDs.size() == 0
                || printerLocation == null || printerLocation.trim().length() == 0) {
            return false;
        }
        boolean hasDataToExport = false;
        try {
            Language plantLanguage = session.getCurrentBusinessUnit().getPlant().getLanguage();
            ArrayList stops = null;
            ArrayList weights = null;
            // This is the same stop query as the list version, narrowed to the given stop IDs.
            stops = pdStop.getStopsForASCIIOrderForm(rc.getID(), plantLanguage.getID(),
                    rc.getRoute().getPrintOrderForm(), stopIDs);
            if (stops == null || stops.size() == 0) {
                return false;
            }
            Stop stop = null;
            for (Iterator stopIt = stops.iterator(); stopIt.hasNext();) {
                stop = (Stop) stopIt.next();
                //Haal alle weighingcategories for this customer op
                weights = pdWeighingCategoryPerCustomer.getAllWeighingCategoriesForASCIIOrderForm(
                        stop.getCustomer().getID(), plantLanguage.getID());

                // Stops without weighing categories are not exported; the flag records whether the
                // stop just processed was written.
                if (weights != null ? weights.size() > 0 : false) {
                    hasDataToExport = true;
                    exportOneStopToXML(stop, rc, plantLanguage, printerLocation, weights);
                } else {
                    hasDataToExport = false;
                }
            } //end one stop record
        } catch (Exception ex) {
            // Exceptions are handled here instead of being thrown, so the method returns the
            // flag's value at the point of failure.
            ExceptionHandlerServer.handle(ex);
        }

        return hasDataToExport;
    }

    /************************************************************** 
     * PRINT ONE STOP TO PRINTFILE
     * @param stop bedrijf
     * @param routeControl routelist
     * @param plantLanguage taal
     * @param printerLocation directory van de XML file
     * @param weights weegcategorieen van het bedrijf
     * @throws ServerArchipelException ae
     */
    private void exportOneStopToXML(
            Stop stop, RouteControl routeControl, Language plantLanguage, String printerLocation,
            ArrayList weights) throws ServerArchipelException {
        String hlpStr = "";
        String printFileName = "";
        try {
            Calendar cal = Calendar.getInstance();
            Timestamp time = new Timestamp(cal.getTime().getTime());
            // The name parts are joined with underscores: BU code, time, route number, stop
            // number, customer number, and the delivery point code or "-". For BU "01", route 12,
            // stop 3, customer 4501 and no delivery point, the name is
            // Orderform_Sample_Client_BU01_<time>_12_3_4501_-.XML.
            printFileName = "Orderform_Sample_Client_BU" +
                    session.getCurrentBusinessUnit().getCode().trim();
            hlpStr = dfTime.format(time);
            printFileName = printFileName + "_" + hlpStr.trim();
            printFileName = printFileName + "_" + nf0.format(routeControl.getRoute().getRouteNumber());
            printFileName = printFileName + "_" + nf0.format(stop.getStopNumber());
            printFileName = printFileName + "_" + nf0.format(stop.getCustomer().getNumber());
            if (stop.getDeliveryPoint() != null) {
                printFileName = printFileName + "_" + stop.getDeliveryPoint().getCode().trim();
            } else {
                printFileName = printFileName + "_" + "-";
            }
            printFileName = printFileName + ".XML";

            // The directory is read from the setting again for every stop. A null result ends this
            // stop without creating a file.
            String printLocation = getPrintLocation();
            if (printLocation == null) {
                return; //no directory, no export
            }

            File file = new File(printLocation, printFileName);
            // createNewFile does nothing if the file already exists. The stream below opens with
            // append set from file.exists(), which is true after this call, so an existing file of
            // that name is added to rather than replaced.
            file.createNewFile(); //aanmaken van bestand

            fos = new FileOutputStream(file.getAbsolutePath(), file.exists());
            osw = new OutputStreamWriter(fos, asciiCharset); //writer aanmaken

            // The whole document is built in memory as one string before any of it is written.
            String sbuff = printOneStop(stop, routeControl.getDrivingDate(), plantLanguage, weights, printerLocation);
            osw.write(sbuff);
            osw.flush();

            if (osw != null) {
                osw.close();                //writer sluiten
            }
            if (fos != null) {
                fos.close();
            }

        } catch (IOException ex) {
            // Only IOException is caught here; a ServerArchipelException from getPrintLocation
            // reaches the caller after the finally block has run.
            ExceptionHandlerServer.handle(ex);
        } finally {
            try {
                // Runs on every path; errors while closing are only logged, so they do not replace
                // an exception already in flight.
                if (osw != null) {
                    osw.close();                //writer sluiten
                }
                if (fos != null) {
                    fos.close();
                }

            } catch (Exception ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex, "");
            }
        }
    }

    /************************************************************** 
     * Druk order formulier voor de klant
     *  @param stop bedrijf
     *  @param date rijdatum
     *  @param plantLanguage taal waarin gedruk moet worden
     *  @param weights alleen weegcategories van bedrijven waarvoor een print gemaakt moet worden
     *  @param printerLocation printer
     *  @return tekst
     *  @throws ServerArchipelException ae
     */
    private String printOneStop(Stop stop, Date date, Language plantLanguage,
            ArrayList weights, String printerLocation) throws ServerArchipelException {
        String instructies = null;
        String sbuff = ""; //buffer for lines to record file

        // A null list yields empty text, which exportOneStopToXML would still write out as an
        // empty file.
        if (weights == null) {
            return ""; //maak geen XML record als er geen weegcategories zijn
        }

        //Route instructie, indien aanwezig
        if (stop.getRouteStop() != null && stop.getRouteStop().getRoutListInstructions() != null) {
            instructies = stop.getRouteStop().getRoutListInstructions();
        }

        //Ophalen alle producten voor deze customer
        ArrayList plpcList = pdProductListPerCustomer.getAllProductsForASCIIOrderForm(
                stop.getCustomer().getID(), plantLanguage.getID());
        // A null product list becomes empty, so getXMLProductRecords adds no product lines.
        if (plpcList == null) {
            plpcList = new ArrayList();
        }

        //Haal alle afdeligen op van deze customer
        ArrayList departments = new ArrayList();
        // Departments are looked up by customer and delivery point together, so a stop without a
        // delivery point has none.
        if (stop.getDeliveryPoint() != null) {
            departments = pdDepartment.getAllDepartmentsForASCIIOrderForm(
                    stop.getCustomer().getID(), stop.getDeliveryPoint().getID());
        }

        if (departments == null) {
            departments = new ArrayList();
        }

        //Deliverypoint hoeft niet vernieuwd te worden
        DeliveryPoint deliveryPoint = null;
        if (stop.getDeliveryPoint() != null) {
            deliveryPoint = stop.getDeliveryPoint();
        }

        //Adres
        Address address = stop.getCustomer().getVisitAddress();
        // The delivery point's address takes precedence over the customer's visit address;
        // getXMLContentRecord makes the same choice again when it writes the Address element.
        if (deliveryPoint != null && deliveryPoint.getDeliveryAddress() != null) {
            address = deliveryPoint.getDeliveryAddress();
        }
        pdAddres.loadInfo(address);

        //Now printOneForm
        sbuff = getXMLOrderFormRecord(stop, plantLanguage, instructies, printerLocation, weights, plpcList, departments);
        return sbuff;
    }

    /**************************************************************/
    /* String formattion for customer                             */
    /**************************************************************/
    private String getCustomerNumber(long customerNr) {
        // Customer nr ASCII
        String cust = "";
        // Dutch grouping applies here, so 1234567 becomes "1.234.567".
        cust = nfCust0.format(customerNr);
        return cust;
    }

    /**************************************************************/
    /* XML Record print orderform                                 */
    /**************************************************************/
    private String getXMLOrderFormRecord(Stop stop, Language plantLanguage, String instructies,
            String printerLocation, ArrayList weights, ArrayList products, ArrayList departments) {
        String sbuff = "";

        // The prolog names charsetName, the same charset the writer encodes with.
        sbuff = "<?xml version=\"1.0\" encoding=\"" + charsetName + "\"?>" + CRLF;
        sbuff = sbuff + "<Form>" + CRLF;
        // The header comes first, then the content, both inside the single Form root element.
        sbuff = sbuff + getXMLHeaderInfoRecord(printerLocation);
        sbuff = sbuff + getXMLContentRecord(stop, plantLanguage, instructies, weights, products, departments);
        sbuff = sbuff + "</Form>" + CRLF;
        return sbuff;
    }

    private String getXMLHeaderInfoRecord(String printerLocation) {
        String sbuff = TAB + "<HeaderInfo>" + CRLF;
        sbuff = sbuff + TAB + TAB + getXMLNode("FormNr", "0000000001") + CRLF; // vast formuliernummer
        sbuff = sbuff + TAB + TAB + getXMLNode("BusinessUnitCode", session.getCurrentBusinessUnit().getCode()) + CRLF;
        sbuff = sbuff + TAB + TAB + getXMLNode("WorkStationCode", session.getWorkstation().getCode()) + CRLF;
        sbuff = sbuff + TAB + TAB + "<Source>" + CRLF;
        sbuff = sbuff + TAB + TAB + TAB + getXMLNode("Host", AppServer.getInstance().getHostName()) + CRLF;
        sbuff = sbuff + TAB + TAB + TAB + getXMLNode("App", "ABSSolute") + CRLF;
        // df2 gives only the date, in yyyy-MM-dd form, without a time of day.
        sbuff = sbuff + TAB + TAB + TAB + getXMLNode("TimeStamp",
                df2.format(Calendar.getInstance().getTime())) + CRLF;
        sbuff = sbuff + TAB + TAB + "</Source>" + CRLF;

        sbuff = sbuff + TAB + TAB + "<Target>" + CRLF;
        sbuff = sbuff + TAB + TAB + TAB + getXMLNode("PrintType", "PCL") + CRLF;
        // The caller's printerLocation appears only here, as text; the file itself is written to
        // the setting directory.
        sbuff = sbuff + TAB + TAB + TAB + getXMLNode("PrintLocation", printerLocation) + CRLF;
        sbuff = sbuff + TAB + TAB + TAB + getXMLNode("Copies", "1") + CRLF;
        sbuff = sbuff + TAB + TAB + "</Target>" + CRLF;
        sbuff = sbuff + TAB + "</HeaderInfo>" + CRLF;
        return sbuff;
    }

    private String getXMLContentRecord(Stop stop, Language plantLanguage, String instructies,
            ArrayList weights, ArrayList products, ArrayList departments) {
        String sbuff = "";
        Customer customer = stop.getCustomer();
        DeliveryPoint deliveryPoint = null;
        if (stop.getDeliveryPoint() != null) {
            deliveryPoint = stop.getDeliveryPoint();
        }
        // A missing delivery point is replaced by an empty one, so getXMLCustomerRecord can call
        // its getters without null checks.
        if (deliveryPoint == null) {
            deliveryPoint = new DeliveryPoint();
        }

        Address address = stop.getCustomer().getVisitAddress();
        if (deliveryPoint != null && deliveryPoint.getDeliveryAddress() != null) {
            address = deliveryPoint.getDeliveryAddress();
        }
        // For the same reason, a missing address becomes an empty Address.
        if (address == null) {
            address = new Address();
        }

        sbuff = TAB + "<Content>" + CRLF;

        // The sections always appear in this order: customer, tour, weighing categories, products,
        // the optional instruction, then departments.
        sbuff = sbuff + getXMLCustomerRecord(customer, deliveryPoint, address);
        sbuff = sbuff + getXMLRouteRecord(stop, plantLanguage);
        sbuff = sbuff + getXMLWeighingCategoryRecords(weights, plantLanguage);
        sbuff = sbuff + getXMLProductRecords(products, plantLanguage);

        //Add route instructie if it is valid in the driving date
        if (stop.getRouteStop() != null
                && stop.getRouteStop().getInstructionsStartDate() != null
                && stop.getRouteStop().getInstructionsEndDate() != null
                && ABSUtil.compareSQLDates(stop.getRouteControl().getDrivingDate(),
                stop.getRouteStop().getInstructionsStartDate()) == 1
                && ABSUtil.compareSQLDates(stop.getRouteStop().getInstructionsEndDate(),
                stop.getRouteControl().getDrivingDate()) == 1) {
            // Reached only when both instruction dates are set and both compareSQLDates calls
            // return 1. The first call compares the driving date with the start date, and the
            // second compares the end date with the driving date. Otherwise no Instruction element
            // is written.
            sbuff = sbuff + getXMLInstructionRecord(instructies);
        }

        //Alle afdelingen van deze customer
        sbuff = sbuff + getXMLDepartmentRecords(departments);
        // Content is always closed, even when every list section came out empty.
        sbuff = sbuff + TAB + "</Content>" + CRLF;
        return sbuff;
    }

    private String getXMLCustomerRecord(Customer cust, DeliveryPoint dp, Address address) {
        String sbuff = "";

        // The number is formatted with Dutch grouping before escaping, so customer 4501 gives
        // Nr="4.501".
        sbuff = sbuff + TAB + TAB + "<Customer Nr=\"" +
                formatXMLString(getCustomerNumber(cust.getNumber())) + "\">" + CRLF;
        sbuff = sbuff + TAB + TAB + TAB + getXMLNode("CustomerNrOld", cust.getLegacyCustomerNumber()) + CRLF;
        sbuff = sbuff + TAB + TAB + TAB + getXMLNode("Name", cust.getName()) + CRLF;

        sbuff = sbuff + TAB + TAB + TAB + "<DeliveryPoint>" + CRLF;
        sbuff = sbuff + TAB + TAB + TAB + TAB + getXMLNode("Description", dp.getDescription()) + CRLF;
        sbuff = sbuff + TAB + TAB + TAB + TAB + getXMLNode("Id", dp.getCode()) + CRLF;
        sbuff = sbuff + TAB + TAB + TAB + "</DeliveryPoint>" + CRLF;

        sbuff = sbuff + TAB + TAB + TAB + "<Address>" + CRLF;
        sbuff = sbuff + TAB + TAB + TAB + TAB + getXMLNode("StreetNo", address.getStreet()) + CRLF;
        sbuff = sbuff + TAB + TAB + TAB + TAB + getXMLNode("ZipCode", address.getZipCode()) + CRLF;
        sbuff = sbuff + TAB + TAB + TAB + TAB + getXMLNode("City", address.getCity()) + CRLF;
        sbuff = sbuff + TAB + TAB + TAB + "</Address>" + CRLF;

        sbuff = sbuff + TAB + TAB + "</Customer>" + CRLF;
        return sbuff;
    }

    private String getXMLRouteRecord(Stop stop, Language plantLanguage) {
        String hlpStr = "";
        Route drivingRoute = stop.getRouteControl().getRoute();
        Route returnRoute = stop.getRouteStop() != null ? stop.getRouteStop().getReturnRoute() : null;
        DescriptionObject dObj;

        String sbuff = "";

        // Tour Date is the route list's driving date, not the time of export.
        sbuff = sbuff + TAB + TAB + "<Tour Date=\"" +
                formatXMLString(df2.format(stop.getRouteControl().getDrivingDate())) + "\">" + CRLF;

        // DeliveryDay is the return route's driving day in the plant language. It stays empty when
        // there is no return route or no code for that language.
        if (returnRoute != null && returnRoute.getDrivingDay().getCode(plantLanguage) != null) {
            hlpStr = returnRoute.getDrivingDay().getCode(plantLanguage).getDescription();
        }
        sbuff = sbuff + TAB + TAB + TAB + getXMLNode("DeliveryDay", hlpStr) + CRLF;

        sbuff = sbuff + TAB + TAB + TAB + "<Way>" + CRLF;
        hlpStr = nf0.format(drivingRoute.getRouteNumber());
        sbuff = sbuff + TAB + TAB + TAB + TAB + getXMLNode("TourID", hlpStr) + CRLF;

        // A route without a driver gets an empty DriverID.
        hlpStr = drivingRoute.getDriver() == null ? "" : nf0.format(drivingRoute.getDriver().getEmployeeNumber());
        sbuff = sbuff + TAB + TAB + TAB + TAB + getXMLNode("DriverID", hlpStr) + CRLF;

        hlpStr = drivingRoute.getDescription();
        sbuff = sbuff + TAB + TAB + TAB + TAB + getXMLNode("Route-Desciption", hlpStr) + CRLF;

        // A depot whose code is "-" is treated as no depot, so both the depot ID and the
        // description are written empty.
        hlpStr = drivingRoute.getDepot() != null && !drivingRoute.getDepot().getCode().equals("-") ?
            drivingRoute.getDepot().getCode() : "";
        sbuff = sbuff + TAB + TAB + TAB + TAB + getXMLNode("Depot-Id", hlpStr) + CRLF;

        hlpStr = drivingRoute.getDepot() != null && !drivingRoute.getDepot().getCode().equals("-") ?
            drivingRoute.getDepot().getDescription() : "";
        sbuff = sbuff + TAB + TAB + TAB + TAB + getXMLNode("Depot-Description", hlpStr) + CRLF;

        sbuff = sbuff + TAB + TAB + TAB + "</Way>" + CRLF;

        // Every WayBack field falls back to an empty string when the stop has no route stop or no
        // return route.
        sbuff = sbuff + TAB + TAB + TAB + "<WayBack>" + CRLF;
        hlpStr = returnRoute != null ? nf0.format(returnRoute.getRouteNumber()) : "";
        sbuff = sbuff + TAB + TAB + TAB + TAB + getXMLNode("TourID", hlpStr) + CRLF;

        hlpStr = returnRoute != null && returnRoute.getDriver() != null ? 
            nf0.format(returnRoute.getDriver().getEmployeeNumber()) : "";
        sbuff = sbuff + TAB + TAB + TAB + TAB + getXMLNode("DriverID", hlpStr) + CRLF;

        // The packing day description uses the session's current language, while the other
        // descriptions here use the plant language.
        dObj = returnRoute != null && returnRoute.getPackingDay() != null ?
            returnRoute.getPackingDay().getDescription(session.getCurrentLanguage()) : null;
        hlpStr = dObj != null ? dObj.getDescription() : "";
        sbuff = sbuff + TAB + TAB + TAB + TAB + getXMLNode("PackingDay", hlpStr) + CRLF;

        hlpStr = returnRoute != null && returnRoute.getPackingDeadLine() != null ?
            tsTime.format(returnRoute.getPackingDeadLine()) : "";
        sbuff = sbuff + TAB + TAB + TAB + TAB + getXMLNode("PackingStartTime", hlpStr) + CRLF;

        sbuff = sbuff + TAB + TAB + TAB + "</WayBack>" + CRLF;

        sbuff = sbuff + TAB + TAB + "</Tour>" + CRLF;
        return sbuff;
    }

    private String getXMLWeighingCategoryRecords(ArrayList weights, Language plantLanguage) {
        StringBuilder sbuff = new StringBuilder("");
        // With no categories, no WeighingCategory elements are written at all.
        if (weights == null || weights.size() == 0) {
            return "";
        }
        WeighingCategory wc = null;
        for (Iterator it = weights.iterator(); it.hasNext();) {
            wc = (WeighingCategory) it.next();
            sbuff.append(getXMLWeighingCategoryRecord(wc, plantLanguage));
        }
        return sbuff.toString();
    }

    private String getXMLWeighingCategoryRecord(WeighingCategory wc, Language plantLanguage) {
        String hlp = "";
        String sbuff = "";

        sbuff = sbuff + TAB + TAB + "<WeighingCategory Code=\"" +
                formatXMLString(wc.getCode()) + "\">" + CRLF;
        if (wc.getDescription(plantLanguage) != null) {
            // Description stays empty when the category has no text in the plant language.
            hlp = wc.getDescription(plantLanguage).getDescription();
        }
        sbuff = sbuff + TAB + TAB + TAB + getXMLNode("Description", hlp) + CRLF;
        // Remark carries the legacy weighing category code.
        sbuff = sbuff + TAB + TAB + TAB + getXMLNode("Remark", wc.getLegacyWeighingCategoryCode()) + CRLF;
        sbuff = sbuff + TAB + TAB + "</WeighingCategory>" + CRLF;
        return sbuff;
    }

    private String getXMLProductRecords(ArrayList products, Language plantLanguage) {
        StringBuilder sbuff = new StringBuilder("");
        Product p;
        String hlp = "";
        if (products == null || products.size() == 0) {
            return "";
        }
        for (Iterator it = products.iterator(); it.hasNext();) {
            p = (Product) it.next();
            hlp = "";
            if (p.getDescription(plantLanguage) != null) {
                hlp = p.getDescription(plantLanguage).getDescription();
            }
            // Each product is one line: the code as an attribute and the description as text, both
            // escaped. The description is empty when none exists in the plant language.
            ABSUtil.concatenateStringsToStringBuilder(sbuff,
                    new String[]{TAB + TAB, "<Product Code=\"",
                formatXMLString(p.getCode()), "\">",
                formatXMLString(hlp), "</Product>",
                CRLF});
        }
        return sbuff.toString();
    }

    private String getXMLInstructionRecord(String instructions) {
        StringBuilder sbuff = new StringBuilder("");
        // A null instruction still yields an empty Instruction element, because getXMLNode escapes
        // null to "".
        ABSUtil.concatenateStringsToStringBuilder(sbuff,
                new String[]{TAB + TAB, getXMLNode("Instruction", instructions), CRLF});
        return sbuff.toString();
    }

    private String getXMLDepartmentRecords(ArrayList departments) {
        String sbuff = "";
        if (departments == null || departments.size() == 0) {
            return "";
        }
        Department dep;
        // The loop reads a department in its body and appends it in the update clause, which runs
        // after the body. Every department read is therefore appended exactly once, the last one
        // included, before hasNext() is checked again.
        for (Iterator it = departments.iterator(); it.hasNext(); sbuff = sbuff +
                TAB + TAB + "<Department Nr=\"" +
                formatXMLString(nf0.format(dep.getNumber())) + "\">" +
                formatXMLString(dep.getDescription()) + "</Department>" + CRLF) {
            dep = (Department) it.next();
        }
        return sbuff;
    }

    /**************************************************************/
    /* XML String formattion                                      */
    /**************************************************************/
    private String getXMLNode(String nodeName, String nodeValue) {
        // For example, ("City", "A & B") gives <City>A &amp; B</City>, and a null value gives the
        // empty element <City></City>.
        String sbuff = "<" + nodeName + ">";
        sbuff = sbuff + formatXMLString(nodeValue);
        sbuff = sbuff + "</" + nodeName + ">";
        return sbuff;
    }

    private String formatXMLString(String str) {
        if (str == null) {
            return "";
        }
        // & must be replaced first; replacing it after the others would turn the & of &lt; into
        // &amp;lt;. None of these characters is special in a regex, so replaceAll matches them
        // literally.
        str = str.replaceAll("&", "&amp;");
        str = str.replaceAll("<", "&lt;");
        str = str.replaceAll(">", "&gt;");
        // values are also written inside double-quoted attributes
        str = str.replaceAll("\"", "&quot;");
        // Trimming happens after escaping, so leading and trailing spaces are dropped from every
        // value; " A<B " becomes "A&lt;B".
        return str.trim();
    }
}
