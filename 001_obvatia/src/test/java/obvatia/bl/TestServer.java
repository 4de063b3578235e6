package obvatia.bl;

import obvatia.util.PropertiesChecked;

/**
 * Starts the server as its README start does, on the shipped settings file, with the database the test names.
 */
public final class TestServer {

    private TestServer() {
    }

    public static void start(String dbURL) throws Exception {
        PropertiesChecked prop = new PropertiesChecked(null);
        prop.load("../Config/absserver.properties");
        prop.setProperty("DBURL", dbURL);
        Main.start(prop);
    }

    /** A new in-memory database of that name. */
    public static void startInMemory(String name) throws Exception {
        start("jdbc:h2:mem:" + name + ";MODE=Oracle;NON_KEYWORDS=DAY,YEAR;DB_CLOSE_DELAY=-1");
    }
}
