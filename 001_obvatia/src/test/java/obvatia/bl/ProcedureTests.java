package obvatia.bl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.Process;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.bl.session.TaskScheduledProcess;
import obvatia.dal.TestWork;
import obvatia.dal.Transaction;

import java.math.BigDecimal;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

/**
 * What the tests of the procedures share: a server with its log folder in the test's folder and a session of user 5
 * (Ann Smith) of business unit 1 (BU1, Laundry) of plant 1 at workstation WS1 in English, rows of the same (user 5
 * is the plant's, WS1 the workstation of the server's settings); batch jobs run as the scheduler runs a plant process;
 * the rows of a query as text.
 */
public final class ProcedureTests {

    private ProcedureTests() {
    }

    /** Starts the server on a new in-memory database of that name, and the session; the transactional test bean. */
    public static TestWork start(String name, Path dir) throws Exception {
        // LOGFOLDER goes into the copied settings file here and into SYSTEMSETTING below, so both
        // point at the same folder under the test's folder.
        TestServer.startInMemory(name, dir, "LOGFOLDER=" + dir.resolve("logs"));
        Language english = new Language(1);
        english.setCode("EN");
        BusinessUnit bu = new BusinessUnit(1);
        bu.setCode("BU1");
        bu.setDescription("Laundry");
        bu.setPlant(new Plant(1));
        SysUserProfile user = new SysUserProfile(5);
        user.setFullName("Ann Smith");
        Session session = new Session(user);
        session.setCurrentLanguage(english);
        session.setCurrentBusinessUnit(bu);
        Workstation workstation = new Workstation(1);
        workstation.setCode("WS1");
        session.setWorkstation(workstation);
        // The session holds objects built in memory only. The inserts below give them rows with
        // the same IDs and codes, so a change on one side must be made on the other.
        AppServer.startSession(session);
        TestWork work = Main.getBean(TestWork.class);
        work.sql("insert into LANGUAGE (LANGUAGE_ID, CODE) values (1, 'EN')",
                "insert into PLANT (PLANT_ID, CODE, LANGUAGE_ID, SYSUSERPROFILE_ID) values (1, 'P1', 1, 5)",
                "insert into BUSINESSUNIT (BUSINESSUNIT_ID, CODE, DESCRIPTION, PLANT_ID) values (1, 'BU1', 'Laundry', 1)",
                "insert into SYSUSERPROFILE (SYSUSERPROFILE_ID, NAME, FULLNAME, BUSINESSUNIT_ID) values (5, 'ANN', 'Ann Smith', 1)",
                "insert into WORKSTATION (WORKSTATION_ID, CODE) values (1, 'WS1')",
                "insert into SYSTEMSETTING (SYSTEMSETTING_ID, NAME, SETTINGVALUE) values (1, 'EXPORTCHARSET', '0')",
                "insert into SYSTEMSETTING (SYSTEMSETTING_ID, NAME, SETTINGVALUE) values (2, 'LOGFOLDER', '" + dir.resolve("logs") + "')");
        return work;
    }

    public static void stop() {
        AppServer.endSession();
        Main.stop();
    }

    /** Inserts setting of plant 1 (its ID 10 or more). */
    public static void setting(TestWork work, int id, String name, Object value) throws Exception {
        // The caller picks the ID. start already took 1 and 2, and a repeated ID makes the insert
        // fail. A null value goes in as the text 'null'.
        work.sql("insert into SYSTEMSETTING (SYSTEMSETTING_ID, PLANT_ID, NAME, SETTINGVALUE) values (" + id + ", 1, '" + name + "', '" + value + "')");
    }

    /** Runs the bean's method as a plant process of plant 1 with the values and the log file's name; it ends well. */
    public static PlantProcess run(TestWork work, Class<?> bean, String method, String values, String logFileName) throws Exception {
        PlantProcess plantProcess = new PlantProcess(1);
        plantProcess.setPlant(new Plant(1));
        plantProcess.setProcess(new Process(1));
        plantProcess.getProcess().setLogFileName(logFileName);
        plantProcess.getProcess().setBeanClassName(bean.getName());
        plantProcess.getProcess().setMethodName(method);
        plantProcess.setParameterValues(values);
        // The process runs inside the test bean's transaction, so rows() sees what it wrote before
        // anything is committed.
        work.run(() -> { new TaskScheduledProcess(plantProcess, null, null, null).run(); return null; });
        // The run log is the failure message, so a process that did not end shows why.
        assertEquals(PlantProcess.STATUS_ENDED, plantProcess.getStatus(), plantProcess.getRunLog());
        return plantProcess;
    }

    /**
     * The rows of the query (in the current transaction), their columns separated by spaces: numbers without
     * trailing zeros, dates at midnight without their time, "-" for none.
     */
    public static List<String> rows(String query) throws Exception {
        List<String> rows = new ArrayList<>();
        try (ResultSet rs = Transaction.getConnection().createStatement().executeQuery(query)) {
            while (rs.next()) {
                StringBuilder row = new StringBuilder();
                // JDBC columns count from 1.
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
                    row.append(i > 1 ? " " : "").append(text(rs.getObject(i)));
                rows.add(row.toString());
            }
        }
        return rows;
    }

    private static String text(Object value) {
        if (value == null)
            return "-";
        if (value instanceof BigDecimal)
            return ((BigDecimal) value).stripTrailingZeros().toPlainString();
        // A timestamp at any other time of day keeps its Timestamp.toString form, with time and
        // fraction.
        if (value instanceof Timestamp && ((Timestamp) value).toLocalDateTime().toLocalTime().equals(LocalTime.MIDNIGHT))
            return ((Timestamp) value).toLocalDateTime().toLocalDate().toString();
        return value.toString();
    }
}
