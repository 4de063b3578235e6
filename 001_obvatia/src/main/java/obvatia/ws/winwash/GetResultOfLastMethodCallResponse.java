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
 *         &lt;element name="GetResultOfLastMethodCallResult" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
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
    "getResultOfLastMethodCallResult"
})
@XmlRootElement(name = "GetResultOfLastMethodCallResponse")
public class GetResultOfLastMethodCallResponse {

    @XmlElement(name = "GetResultOfLastMethodCallResult")
    protected String getResultOfLastMethodCallResult;

    /**
     * Gets the value of the getResultOfLastMethodCallResult property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getGetResultOfLastMethodCallResult() {
        return getResultOfLastMethodCallResult;
    }

    /**
     * Sets the value of the getResultOfLastMethodCallResult property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setGetResultOfLastMethodCallResult(String value) {
        this.getResultOfLastMethodCallResult = value;
    }

}
