package obvatia.ws;

import java.io.Serializable;
import java.util.List;

/**
 * The answer of the WinWash service to a {@link WinWashRequest}: a number, a text or a list, as the method
 * answers (a list of batch ids, or of <code>BatchInfo</code> for the batches of a route).
 */
public class WinWashResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private int intResponse;
    private double doubleResponse;
    private String strResponse;
    private List listResponse;

    public int getIntResponse() {
        return intResponse;
    }

    public void setIntResponse(int intResponse) {
        this.intResponse = intResponse;
    }

    public double getDoubleResponse() {
        return doubleResponse;
    }

    public void setDoubleResponse(double doubleResponse) {
        this.doubleResponse = doubleResponse;
    }

    public String getStrResponse() {
        return strResponse;
    }

    public void setStrResponse(String strResponse) {
        this.strResponse = strResponse;
    }

    public List getListResponse() {
        return listResponse;
    }

    public void setListResponse(List listResponse) {
        this.listResponse = listResponse;
    }
}
