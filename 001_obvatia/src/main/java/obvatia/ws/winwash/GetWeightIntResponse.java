package obvatia.ws.winwash;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="GetWeightIntResult" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "getWeightIntResult"
})
@XmlRootElement(name = "GetWeightIntResponse")
public class GetWeightIntResponse {

    @XmlElement(name = "GetWeightIntResult")
    protected int getWeightIntResult;

    /**
     * Gets the value of the getWeightIntResult property.
     * 
     */
    public int getGetWeightIntResult() {
        return getWeightIntResult;
    }

    /**
     * Sets the value of the getWeightIntResult property.
     * 
     */
    public void setGetWeightIntResult(int value) {
        this.getWeightIntResult = value;
    }

}
