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
 *         &lt;element name="GetBatchesOfRouteResult" type="{http://tempuri.org/}ArrayOfBatchInfo" minOccurs="0"/>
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
    "getBatchesOfRouteResult"
})
@XmlRootElement(name = "GetBatchesOfRouteResponse")
public class GetBatchesOfRouteResponse {

    @XmlElement(name = "GetBatchesOfRouteResult")
    protected ArrayOfBatchInfo getBatchesOfRouteResult;

    /**
     * Gets the value of the getBatchesOfRouteResult property.
     * 
     * @return
     *     possible object is
     *     {@link ArrayOfBatchInfo }
     *     
     */
    public ArrayOfBatchInfo getGetBatchesOfRouteResult() {
        return getBatchesOfRouteResult;
    }

    /**
     * Sets the value of the getBatchesOfRouteResult property.
     * 
     * @param value
     *     allowed object is
     *     {@link ArrayOfBatchInfo }
     *     
     */
    public void setGetBatchesOfRouteResult(ArrayOfBatchInfo value) {
        this.getBatchesOfRouteResult = value;
    }

}
