/*
 * Tests the download and upload of a driver's route data through both web-service beans:
 * RouteAssistantWebServices for the 12.00 format and RouteAssistantMergeWS for 20.00. Each call
 * runs inside work.run, after the bean's own init call. The response code is then read from the
 * bean, and the stored rows are queried. The seed from RouteAssistantData is loaded once, so the
 * US test works on PDA2's route control 2 and the merge test on PDA1's route control 1. The test
 * without a truck adds its own device and route control 3, and the refusal test uses a device code
 * the seed lacks.
 */
package obvatia.bl.billing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.Main;
import obvatia.bl.TestServer;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.customer.Language;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.dal.TestWork;
import obvatia.dal.Transaction;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.pdaroutedatausuploadrequest.PDARouteDataUSUploadRequest;

import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A route's data downloaded to a driver's device and uploaded back, by the US and the merge (version 20) services as
 * the web-service functions PDAROUTEDATAUSDOWNLOAD and PDAROUTEDATAUSUPLOAD call them; an upload of an unknown
 * device refused.
 */
class RouteAssistantTest {

    /**
     * Computed once when the class loads, in the yyyyMMdd form that the XML dates use. It equals
     * the seed's current_date unless the run crosses midnight.
     */
    private static final String TODAY = new SimpleDateFormat("yyyyMMdd").format(new Date());

    private static TestWork work;

    @BeforeAll
    static void start() throws Exception {
        // Uses the shipped settings with a fresh database named routeassistant.
        TestServer.startInMemory("routeassistant");
        Language english = new Language(1);
        english.setCode("EN");
        // The session has user 5 and English only, without a business unit or workstation; the web
        // services are called with plant and device codes instead.
        Session session = new Session(new SysUserProfile(5));
        session.setCurrentLanguage(english);
        AppServer.startSession(session);
        work = Main.getBean(TestWork.class);
        // The seed is loaded after the session starts, through the server bean.
        work.sql(RouteAssistantData.SQL);
    }

    @AfterAll
    static void stop() {
        // Ends the session before stopping the server, the reverse of start.
        AppServer.endSession();
        Main.stop();
    }

    @Test
    void usRouteDataRoundTrip() throws Exception {
        RouteAssistantWebServices ws = Main.getBean(RouteAssistantWebServices.class);
        HashMap data = work.run(() -> {
            ws.initialize(null);
            // Downloading for PDA2 selects its employee 78, truck T2 and route control 2, as the
            // assertions below show.
            return ws.downloadRouteDataUS("P1", "PDA2", "12.00");
        });
        assertEquals("OK", ws.getABSServerResponse().getResponseCode());
        assertTrue(xml(data, "configXML").contains("<RouteManNumber>78</RouteManNumber><RouteManName>Uma Driver</RouteManName><TruckCode>T2</TruckCode>"));
        assertTrue(xml(data, "routeXML").contains("<Route><ID>2</ID><Date>" + TODAY + "</Date><RouteNumber>10</RouteNumber>"));
        assertTrue(xml(data, "invoicesXML").contains("<InvD InvID =\"5002\">"));
        assertTrue(xml(data, "safetyChecksXML").contains("<SafCk><Code>BRK</Code><Des>Brakes</Des>"));
        // A download sets POCKETPCSTATUS of its route control to 1.
        assertEquals("1", query("select POCKETPCSTATUS from ROUTECONTROL where ROUTECONTROL_ID = 2"));

        PDARouteDataUSUploadRequest request = request("PDA2");
        request.getPDARouteDataUSUpload().setConfigXML("<Config><FileVersion>12.00</FileVersion></Config>");
        request.getPDARouteDataUSUpload().setRoutes("<Routes><Route><ID>2</ID><SafetyRemarks>Mirror loose</SafetyRemarks><VoucherAmount>10</VoucherAmount>"
                + "<Stop><ID>2</ID><ArrivalTime>" + TODAY + "080000</ArrivalTime><DepartureTime>" + TODAY + "081500</DepartureTime></Stop></Route></Routes>");
        // In this format the attribute quotes are sent as !quot; instead of plain quotes. The line
        // gets an adjustment of -5 with reason B.
        request.getPDARouteDataUSUpload().setAllInvoices("<AllInvData><I K=!quot;2_2!quot;><Inv PTA=!quot;95!quot; TMA=!quot;5!quot; CC=!quot;95!quot;>"
                + "<L ID=!quot;102!quot; AA=!quot;-5!quot; ARC=!quot;B!quot;/></Inv></I></AllInvData>");
        request.getPDARouteDataUSUpload().setSafetyChecks("<SafetyChecks><SafCk><Code>BRK</Code><Ok>Y</Ok><NM>N</NM></SafCk></SafetyChecks>");
        RouteAssistantWebServices upload = Main.getBean(RouteAssistantWebServices.class);
        work.run(() -> {
            upload.initialize(null);
            // The upload is told the device's format version, which matches the FileVersion in the
            // config XML.
            upload.setVersionPDA("12.00");
            upload.uploadRouteDataUS(request);
            return null;
        });
        assertEquals("OK", upload.getABSServerResponse().getResponseCode());
        // After the upload, POCKETPCSTATUS is 2 and SETTLEMENTSTATUS is 3, with the safety remark,
        // the invoice's 95 as the COD total, and the voucher of 10.
        assertEquals(List.of("2", "3", "Mirror loose", "95.0", "10.0"),
                row("select POCKETPCSTATUS, SETTLEMENTSTATUS, SAFETYREMARKS, TOTALCODPAYTHISAMNT, VOUCHERAMOUNT from ROUTECONTROL where ROUTECONTROL_ID = 2"));
        // The invoice's PTA, TMA and CC values land in PAYTHISAMOUNT, TOTALMINUSADJUSTMENT and
        // CASHCOLLECTED, and its status moves from 1 to 2.
        assertEquals(List.of("2", "95.0", "5.0", "95.0"), row("select STATUS_ID, PAYTHISAMOUNT, TOTALMINUSADJUSTMENT, CASHCOLLECTED from INVOICEHEADER where INVOICEHEADER_ID = 2"));
        // The line amount of 100 adjusted by -5 is stored as 95, with reason id 1 for code B.
        assertEquals(List.of("95.0", "1"), row("select ADJUSTMENTAMOUNT, ADJUSTMENTREASON_ID from INVOICELINE where INVOICELINE_ID = 102"));
        assertEquals(List.of("1", "1"), row("select count(ARRIVALTIME), max(STATUS) from STOP where STOP_ID = 2"));
        // One safety check history row is kept for truck 2.
        assertEquals("1", query("select count(*) from SAFETYCHECKHISTORY where TRUCK_ID = 2"));
    }

    @Test
    void mergeRouteDataRoundTrip() throws Exception {
        RouteAssistantMergeWS ws = Main.getBean(RouteAssistantMergeWS.class);
        HashMap data = work.run(() -> {
            ws.initPD();
            // Downloading for PDA1 in the 20.00 format selects route control 1 and invoice 5001.
            // Its XML escapes the attribute quotes with backslashes, which xml() leaves in place.
            return ws.downloadRouteDataUS("P1", "PDA1", "20.00");
        });
        assertEquals("OK", ws.getABSServerResponse().getResponseCode());
        assertTrue(xml(data, "routeXML").contains("<Route RouteID=\\\"1\\\" Date=\\\"" + TODAY + "\\\" RouteNumber=\\\"10\\\""));
        assertTrue(xml(data, "stopHeaderXML").contains("<Stop ID=\\\"1\\\" StopNu=\\\"1\\\" CustID=\\\"1\\\" CNr=\\\"100\\\" CNa=\\\"Troy Hotel\\\""));
        assertTrue(xml(data, "invoicesXML").contains("<InvD InvID =\"5001\"><Invoice ID=\\\"1\\\""));
        assertTrue(xml(data, "adjreasonXML").contains("<AdjRn RC=\\\"B\\\" RD=\\\"Billing correction\\\""));

        // The device code field carries the device and the version separated by semicolons, with
        // an empty middle part.
        PDARouteDataUSUploadRequest request = request("PDA1;;20.00");
        request.getPDARouteDataUSUpload().setSafetyChecks("<AllSafety><R RouteID=\"1\"><SafCk Code=\"BRK\" Ok=\"N\" NM=\"Y\"/></R></AllSafety>");
        request.getPDARouteDataUSUpload().setAllInvoices("<AllInvData><I K=\"1_1\"><Inv PTA=\"95\" TMA=\"5\" CC=\"95\" PI=\"Ann Smith\">"
                + "<L ID=\"101\" AA=\"-5\" ARC=\"B\"/></Inv></I></AllInvData>");
        request.getPDARouteDataUSUpload().setSignatures("<AllSignData><S K=\"1_1\"><Sig>R0lGODlh</Sig></S></AllSignData>");
        request.getPDARouteDataUSUpload().setDeliveryTransactions("<Transactions><T R=\"1\" S=\"1\" STNr=\"9001\" InvNr=\"5001\" CD=\"" + TODAY + "\">"
                + "<L N=\"1\" C=\"SHIRT\" INV=\"10\" CKP=\"9\" CL=\"1\"/></T></Transactions>");
        request.getPDARouteDataUSUpload().setStopTransactions("<Transactions><T R=\"1\" S=\"1\" AT=\"" + TODAY + "080000\" DT=\"" + TODAY + "081500\""
                + " GW=\"42.73\" GL=\"-73.69\"/></Transactions>");
        request.getPDARouteDataUSUpload().setRouteTransactions("<Transactions><T R=\"1\" SR=\"All fine\" VA=\"0\"/></Transactions>");
        RouteAssistantMergeWS upload = Main.getBean(RouteAssistantMergeWS.class);
        work.run(() -> {
            upload.initPD();
            upload.uploadRouteData(request);
            return null;
        });
        assertEquals("OK", upload.getABSServerResponse().getResponseCode());
        // the invoice settled: 95 after the adjustment, 55 up to the customer's minimum of 150, and 8 % state tax on 95
        assertEquals(List.of("2", "157.6"), row("select STATUS_ID, PAYTHISAMOUNT from INVOICEHEADER where INVOICEHEADER_ID = 1"));
        assertEquals(List.of("MIN", "55.0", "NY", "7.6"), row("select M.CODE, M.ADJUSTMENTAMOUNT, T.CODE, T.ADJUSTMENTAMOUNT from INVOICELINE M, INVOICELINE T"
                + " where M.INVOICEHEADER_ID = 1 and M.INVOICELINETYPE_ID = 17 and T.INVOICEHEADER_ID = 1 and T.INVOICELINETYPE_ID = 18"));
        // the device's person identification is kept to six characters
        assertEquals("Ann Sm", query("select PERSONIDENTIFICATION from INVOICESIGNATURE where INVOICEHEADER_ID = 1"));
        // The delivery transaction's ticket 9001 is stored with its keypad count of 9 and its loss
        // count of 1.
        assertEquals(List.of("9001", "9.0", "1.0"), row("select S.SOILTICKETNUMBER, L.COUNTKEYPAD, L.COUNTLOSS from SOILTICKET S, SOILTICKETLINE L"
                + " where S.SOILTICKET_ID = L.SOILTICKET_ID and S.STOP_ID = 1"));
        // The stop transaction's GW becomes the GPS width, and the safety check's NM=Y becomes
        // NEEDSMAINTENANCE.
        assertEquals(List.of("42.73", "Y"), row("select P.GPSWIDTH, H.NEEDSMAINTENANCE from PROOFOFVISITHISTORY P, SAFETYCHECKHISTORY H where P.STOP_ID = 1 and H.TRUCK_ID = 1"));
        // The route's COD total takes the settled 157.6, not the uploaded 95.
        assertEquals(List.of("2", "3", "All fine", "157.6"),
                row("select POCKETPCSTATUS, SETTLEMENTSTATUS, SAFETYREMARKS, TOTALCODPAYTHISAMNT from ROUTECONTROL where ROUTECONTROL_ID = 1"));
    }

    @Test
    void aRouteWithoutATruckIsDownloaded() throws Exception {
        // Adds a third device, a third driver and a route control without TRUCK_ID, with one stop.
        work.sql("insert into MOBILEDEVICE (MOBILEDEVICE_ID, PLANT_ID, CODE) values (3, 1, 'PDA3')",
                "insert into EMPLOYEE (EMPLOYEE_ID, NAME, EMPLOYEENUMBER, PLANT_ID, MOBILEDEVICE_ID, PDANUMBER) values (3, 'Ike Driver', 79, 1, 3, 3)",
                "insert into ROUTECONTROL (ROUTECONTROL_ID, DRIVINGDATE, ROUTE_ID, PLANT_ID, DRIVER_ID) values (3, current_date, 1, 1, 3)",
                "insert into STOP (STOP_ID, ROUTECONTROL_ID, STOPNUMBER, CUSTOMER_ID) values (3, 3, 1, 1)");
        RouteAssistantWebServices ws = Main.getBean(RouteAssistantWebServices.class);
        HashMap data = work.run(() -> {
            ws.initialize(null);
            return ws.downloadRouteDataUS("P1", "PDA3", "12.00");
        });
        assertEquals("OK", ws.getABSServerResponse().getResponseCode());
        // The route is still in the download, and its XML is given as the failure message.
        assertTrue(xml(data, "routeXML").contains("<Route><ID>3</ID><Date>" + TODAY + "</Date><RouteNumber>10</RouteNumber>"), xml(data, "routeXML"));
    }

    @Test
    void uploadOfAnUnknownDeviceIsRefused() throws Exception {
        RouteAssistantMergeWS ws = Main.getBean(RouteAssistantMergeWS.class);
        // PDA9 is in no seed row.
        PDARouteDataUSUploadRequest request = request("PDA9;;20.00");
        request.getPDARouteDataUSUpload().setDeliveryTransactions("<Transactions><T R=\"1\" S=\"1\" STNr=\"9009\" InvNr=\"5001\" CD=\"" + TODAY + "\"/></Transactions>");
        work.run(() -> {
            ws.initPD();
            ws.uploadRouteData(request);
            return null;
        });
        ABSServiceResponse response = ws.getABSServerResponse();
        // An unknown device gives a warning with code PDA002, not an exception.
        assertEquals(List.of("WARNING", "PDA002", "Unknown mobile device."), List.of(response.getResponseCode(), response.getCode(), response.getMessage()));
        // The refused upload stores nothing from its delivery transactions.
        assertEquals("0", query("select count(*) from SOILTICKET where SOILTICKETNUMBER = 9009"));
    }

    /** The text of the download as XML. */
    private static String xml(HashMap data, String name) {
        // Each occurrence of the interface's ST becomes < and each ED becomes >, so assertions can
        // be written as plain tags. A missing key gives the text null.
        return String.valueOf(data.get(name)).replace(IRouteAssistantBasicWebServices.ST, "<").replace(IRouteAssistantBasicWebServices.ED, ">");
    }

    /**
     * Sets only the plant, the device code and an empty contact-calls text; each test fills the
     * parts it uploads.
     */
    private static PDARouteDataUSUploadRequest request(String pdaCode) {
        PDARouteDataUSUploadRequest request = new PDARouteDataUSUploadRequest();
        request.setPDARouteDataUSUpload(new PDARouteDataUSUploadRequest.PDARouteDataUSUpload());
        request.getPDARouteDataUSUpload().setPlantCode("P1");
        request.getPDARouteDataUSUpload().setPDACode(pdaCode);
        request.getPDARouteDataUSUpload().setContactCalls("");
        return request;
    }

    private static String query(String sql) throws Exception {
        // The first column of the first row.
        return row(sql).get(0);
    }

    private static List<String> row(String sql) throws Exception {
        return work.run(() -> {
            // Runs inside work.run on that work's connection. Only the first row is read, and each
            // value comes as a string, so numbers appear as 95.0 and counts as 1.
            try (Statement stmt = Transaction.getConnection().createStatement(); ResultSet rs = stmt.executeQuery(sql)) {
                rs.next();
                String[] values = new String[rs.getMetaData().getColumnCount()];
                for (int i = 0; i < values.length; i++)
                    values[i] = rs.getString(i + 1);
                return List.of(values);
            }
        });
    }
}
