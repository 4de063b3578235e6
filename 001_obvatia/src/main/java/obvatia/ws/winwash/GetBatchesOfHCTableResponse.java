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
 *         &lt;element name="GetBatchesOfHCTableResult" type="{http://tempuri.org/}ArrayOfInt" minOccurs="0"/>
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
    "getBatchesOfHCTableResult"
})
@XmlRootElement(name = "GetBatchesOfHCTableResponse")
public class GetBatchesOfHCTableResponse {

    @XmlElement(name = "GetBatchesOfHCTableResult")
    protected ArrayOfInt getBatchesOfHCTableResult;

    /**
     * Gets the value of the getBatchesOfHCTableResult property.
     * 
     * @return
     *     possible object is
     *     {@link ArrayOfInt }
     *     
     */
    public ArrayOfInt getGetBatchesOfHCTableResult() {
        return getBatchesOfHCTableResult;
    }

    /**
     * Sets the value of the getBatchesOfHCTableResult property.
     * 
     * @param value
     *     allowed object is
     *     {@link ArrayOfInt }
     *     
     */
    public void setGetBatchesOfHCTableResult(ArrayOfInt value) {
        this.getBatchesOfHCTableResult = value;
    }

}
