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
 *         &lt;element name="GetBatchFromCartResult" type="{http://tempuri.org/}ArrayOfInt" minOccurs="0"/>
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
    "getBatchFromCartResult"
})
@XmlRootElement(name = "GetBatchFromCartResponse")
public class GetBatchFromCartResponse {

    @XmlElement(name = "GetBatchFromCartResult")
    protected ArrayOfInt getBatchFromCartResult;

    /**
     * Gets the value of the getBatchFromCartResult property.
     * 
     * @return
     *     possible object is
     *     {@link ArrayOfInt }
     *     
     */
    public ArrayOfInt getGetBatchFromCartResult() {
        return getBatchFromCartResult;
    }

    /**
     * Sets the value of the getBatchFromCartResult property.
     * 
     * @param value
     *     allowed object is
     *     {@link ArrayOfInt }
     *     
     */
    public void setGetBatchFromCartResult(ArrayOfInt value) {
        this.getBatchFromCartResult = value;
    }

}
