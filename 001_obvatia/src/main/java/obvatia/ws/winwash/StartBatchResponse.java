/*
 * Empty JAXB root element StartBatchResponse with no fields, so it stands for an element that
 * carries no content.
 */
package obvatia.ws.winwash;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "StartBatchResponse")
public class StartBatchResponse {

}
