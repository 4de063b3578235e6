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
 *         &lt;element name="GetWeightResult" type="{http://www.w3.org/2001/XMLSchema}double"/>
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
    "getWeightResult"
})
@XmlRootElement(name = "GetWeightResponse")
public class GetWeightResponse {

    @XmlElement(name = "GetWeightResult")
    protected double getWeightResult;

    /**
     * Gets the value of the getWeightResult property.
     * 
     */
    public double getGetWeightResult() {
        return getWeightResult;
    }

    /**
     * Sets the value of the getWeightResult property.
     * 
     */
    public void setGetWeightResult(double value) {
        this.getWeightResult = value;
    }

}
