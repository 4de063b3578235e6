/*
 * Response body of the wspActive call, carrying one int result. The root element name begins with
 * a lowercase letter and must match the server's reply exactly, because element names are
 * case-sensitive.
 */
package obvatia.ws.winwash;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "wspActiveResult"
})
@XmlRootElement(name = "wspActiveResponse")
public class WspActiveResponse {

    // If the reply lacks this element, unmarshalling leaves the field at 0.
    protected int wspActiveResult;

    public int getWspActiveResult() {
        return wspActiveResult;
    }

    public void setWspActiveResult(int value) {
        this.wspActiveResult = value;
    }

}
