package obvatia.scan.multiread;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The parameters a multi-read screen fixes for its scanning, by name: <code>stackmode</code> (1 stacks checked
 * when the antennas are done, 2 on the request of the stack-check interface) and <code>stacksize</code>.
 */
public class MultiReadFixedParametersManager {

    private static final MultiReadFixedParametersManager instance = new MultiReadFixedParametersManager();

    private final Map<String, Object> params = new ConcurrentHashMap<>();

    private MultiReadFixedParametersManager() {
        params.put("stackmode", 1);
    }

    public static MultiReadFixedParametersManager getInstance() {
        return instance;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    /** Fixes the parameter (such as <code>INSCANDATE</code>, the date an inscan is recorded on) to the value. */
    public void setParamter(String name, String value) {
        params.put(name, value);
    }
}
