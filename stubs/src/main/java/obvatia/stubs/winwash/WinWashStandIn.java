package obvatia.stubs.winwash;

import obvatia.util.PropertiesChecked;
import obvatia.util.ServerPropertiesImpl;
import obvatia.ws.winwash.ArrayOfBatchInfo;
import obvatia.ws.winwash.ArrayOfInt;
import obvatia.ws.winwash.BatchInfo;
import obvatia.ws.winwash.WinWashSoap;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.jws.WebService;
import javax.xml.ws.Endpoint;

/**
 * Stand-in for the WinWash SOAP service of the washing line (Lavans WinWash, namespace
 * <code>http://lavans.nl/winwash</code>, port <code>WinWashSoap</code>), which cannot be had here.
 * <p>
 * It keeps in memory the teams logged on at the tables, the articles scanned at each work location (they lie on
 * the lift of that number, each weighing {@link #ARTICLE_WEIGHT} kg) and the batches started from a lift or in a
 * cart, and answers from them: a batch started in a cart is in that cart until it is called off, clean batches are
 * called off to a table in the order they were started, a batch started from a lift takes the lift's articles
 * with it; a lift's scale weighs its articles and the loads put on it ({@link #putLoad}). <code>main</code> publishes it
 * with the JAX-WS endpoint of this machine, and puts the loads typed on its input on the lifts.
 */
@WebService(serviceName = "WinWash", portName = "WinWashSoap", targetNamespace = "http://lavans.nl/winwash",
        endpointInterface = "obvatia.ws.winwash.WinWashSoap")
public class WinWashStandIn implements WinWashSoap {

    /** The weight of one article on a lift, in kg. */
    public static final double ARTICLE_WEIGHT = 0.4;

    private static class Batch {
        String routeCode;
        int location;
        boolean inCart;
        boolean calledOff;
    }

    /** The team logged on at each table. */
    private final Map<Integer, Integer> teams = new HashMap<>();

    /** The bar codes scanned at each work location. */
    private final Map<String, Set<Integer>> articles = new HashMap<>();

    /** The loads put on each lift (by number) beside its articles, in kg. */
    private final Map<Integer, Double> loads = new HashMap<>();

    /** The batches by their id, in the order they were started. */
    private final Map<Integer, Batch> batches = new LinkedHashMap<>();

    private String lastResult = "";

    /**
     * Publishes the stand-in at the address given, else at the <code>WINWASHURL</code> of the server's settings
     * (<code>Config/absserver.properties</code>).
     */
    public static void main(String[] args) throws IOException {
        PropertiesChecked settings = ServerPropertiesImpl.getPropertiesForRMI();
        String address = args.length > 0 ? args[0] : settings != null ? settings.getProperty("WINWASHURL") : null;
        if (address == null)
            throw new IllegalArgumentException("Give the address, or WINWASHURL in Config/absserver.properties");
        address = address.replaceFirst("\\?wsdl$", "");
        WinWashStandIn standIn = new WinWashStandIn();
        Endpoint.publish(address, standIn);
        System.out.println("WinWash stand-in published at " + address + "?wsdl; type LIFT KG to put a load on a lift's scale");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+");
            if (words.length == 2)
                standIn.putLoad(Integer.parseInt(words[0]), Double.parseDouble(words[1]));
        }
    }

    /** Publishes a new stand-in, with nothing in it yet, at the address (without <code>?wsdl</code>). */
    public static Endpoint publish(String address) {
        return Endpoint.publish(address, new WinWashStandIn());
    }

    @Override
    public synchronized int callOffCleanBatch(int tableNumber) {
        for (Map.Entry<Integer, Batch> entry : batches.entrySet()) {
            Batch batch = entry.getValue();
            if (!batch.calledOff) {
                batch.calledOff = true;
                batch.inCart = false;
                batch.location = tableNumber;
                lastResult = "OK";
                return entry.getKey();
            }
        }
        lastResult = "No clean batch to call off to table " + tableNumber;
        return 0;
    }

    @Override
    public synchronized ArrayOfInt getBatchFromCart(int cartNumber) {
        ArrayOfInt result = new ArrayOfInt();
        batches.forEach((id, batch) -> {
            if (batch.inCart && batch.location == cartNumber)
                result.getInt().add(id);
        });
        lastResult = "OK";
        return result;
    }

    @Override
    public synchronized ArrayOfInt getBatchesOfHCTable(int tableNumber) {
        ArrayOfInt result = new ArrayOfInt();
        batches.forEach((id, batch) -> {
            if (batch.calledOff && batch.location == tableNumber)
                result.getInt().add(id);
        });
        lastResult = "OK";
        return result;
    }

    @Override
    public synchronized ArrayOfBatchInfo getBatchesOfRoute(String routeCode) {
        ArrayOfBatchInfo result = new ArrayOfBatchInfo();
        batches.forEach((id, batch) -> {
            if (batch.routeCode != null && batch.routeCode.equals(routeCode)) {
                BatchInfo info = new BatchInfo();
                info.setBatchID(id);
                info.setLocationCode(batch.location);
                result.getBatchInfo().add(info);
            }
        });
        lastResult = "OK";
        return result;
    }

    @Override
    public synchronized int getLastBatch(int tableNumber) {
        List<Integer> ids = getBatchesOfHCTable(tableNumber).getInt();
        return ids.isEmpty() ? 0 : ids.get(ids.size() - 1);
    }

    @Override
    public synchronized String getResultOfLastMethodCall() {
        return lastResult;
    }

    @Override
    public synchronized double getWeight(int liftNumber) {
        lastResult = "OK";
        return articles.getOrDefault(String.valueOf(liftNumber), Set.of()).size() * ARTICLE_WEIGHT + loads.getOrDefault(liftNumber, 0.0);
    }

    @Override
    public synchronized int getWeightInt(int liftNumber) {
        return (int) Math.round(getWeight(liftNumber) * 10);
    }

    @Override
    public synchronized void logoff(int tableNumber) {
        lastResult = teams.remove(tableNumber) != null ? "OK" : "No team is logged on at table " + tableNumber;
    }

    @Override
    public synchronized void logon(int tableNumber, int teamNumber) {
        teams.put(tableNumber, teamNumber);
        lastResult = "OK";
    }

    @Override
    public synchronized void startBatch(int teamNumber, int liftNumber, int batchID, int washProgramme, String routeCode) {
        if (start(batchID, liftNumber, false, routeCode)) {
            articles.remove(String.valueOf(liftNumber));
            loads.remove(liftNumber);
        }
    }

    @Override
    public synchronized void startBatchInCart(int teamNumber, int cartNumber, int batchID, int washProgramme, String routeCode) {
        start(batchID, cartNumber, true, routeCode);
    }

    private boolean start(int batchID, int location, boolean inCart, String routeCode) {
        if (batches.containsKey(batchID)) {
            lastResult = "Batch " + batchID + " is already started";
            return false;
        }
        Batch batch = new Batch();
        batch.routeCode = routeCode;
        batch.location = location;
        batch.inCart = inCart;
        batches.put(batchID, batch);
        lastResult = "OK";
        return true;
    }

    /** The article lies on the lift like any scanned article; no method of the service answers its other details. */
    @Override
    public synchronized void storeArticleInformationHighCare(int barCode, String workLocation, int customerNumber, int boxNumber,
            String route, String sorting, String itemName, String articleNumberAndSize) {
        storeBarCode(barCode, workLocation);
    }

    @Override
    public synchronized void storeBarCode(int barCode, String workLocation) {
        articles.computeIfAbsent(workLocation, location -> new HashSet<>()).add(barCode);
        lastResult = "OK";
    }

    /** Puts a load on the scale of the lift (the soiled linen of a batch weighed at its table). */
    public synchronized void putLoad(int liftNumber, double kg) {
        loads.merge(liftNumber, kg, Double::sum);
    }

    @Override
    public synchronized int wspActive() {
        lastResult = "OK";
        return teams.isEmpty() ? 0 : 1;
    }
}
