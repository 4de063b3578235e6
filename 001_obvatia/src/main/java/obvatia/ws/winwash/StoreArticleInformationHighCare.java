/*
 * Request body for storing article details of a high-care item against a bar code. FIELD access
 * binds all eight protected fields directly. propOrder dictates the sequence of child elements, so
 * a new field must be added to both the field list and propOrder, otherwise JAXB rejects the
 * mapping when building its context.
 */
package obvatia.ws.winwash;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "barCode",
    "workLocation",
    "customerNumber",
    "boxNumber",
    "route",
    "sorting",
    "itemName",
    "articleNumberAndSize"
})
@XmlRootElement(name = "StoreArticleInformationHighCare")
public class StoreArticleInformationHighCare {

    // barCode is an int here, so only numeric codes within the int range can be sent. An unset
    // value goes out as 0, as do customerNumber and boxNumber.
    protected int barCode;
    // Each String field left null is omitted from the message under default JAXB rules rather than
    // being sent empty.
    protected String workLocation;
    protected int customerNumber;
    protected int boxNumber;
    protected String route;
    protected String sorting;
    protected String itemName;
    protected String articleNumberAndSize;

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

    public int getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(int value) {
        this.customerNumber = value;
    }

    public int getBoxNumber() {
        return boxNumber;
    }

    public void setBoxNumber(int value) {
        this.boxNumber = value;
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String value) {
        this.route = value;
    }

    public String getSorting() {
        return sorting;
    }

    public void setSorting(String value) {
        this.sorting = value;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String value) {
        this.itemName = value;
    }

    public String getArticleNumberAndSize() {
        return articleNumberAndSize;
    }

    public void setArticleNumberAndSize(String value) {
        this.articleNumberAndSize = value;
    }

}
