/*
 * Request body for StoreBarCode, holding a numeric bar code and a work-location string. Their wire
 * order is fixed by propOrder.
 */
package obvatia.ws.winwash;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "barCode",
    "workLocation"
})
@XmlRootElement(name = "StoreBarCode")
public class StoreBarCode {

    // An unset barCode is sent as 0.
    protected int barCode;
    protected String workLocation;

    public int getBarCode() {
        return barCode;
    }

    public void setBarCode(int value) {
        this.barCode = value;
    }

    public String getWorkLocation() {
        return workLocation;
    }

    public void setWorkLocation(String value) {
        this.workLocation = value;
    }

}
