/*
 * Carries the five arguments of the StartBatchInCart operation as a JAXB-bound request body. FIELD
 * access maps the protected fields straight to XML without going through the getters. propOrder
 * fixes the order of the child elements on the wire. The empty type name makes the type anonymous,
 * defined inline within its root element.
 */
package obvatia.ws.winwash;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "teamNumber",
        "cartNumber",
        "batchID",
        "washProgramme",
        "routeCode"
})
@XmlRootElement(name = "StartBatchInCart")
public class StartBatchInCart {

    // The four int fields can never be absent. Any field that is not set is sent as 0.
    protected int teamNumber;
    protected int cartNumber;
    protected int batchID;
    protected int washProgramme;
    // routeCode is the only reference field. When it stays null, JAXB omits the element by
    // default.
    protected String routeCode;

    public int getTeamNumber() {
        return teamNumber;
    }

    public void setTeamNumber(int value) {
        this.teamNumber = value;
    }

    public int getCartNumber() {
        return cartNumber;
    }

    public void setCartNumber(int value) {
        this.cartNumber = value;
    }

    public int getBatchID() {
        return batchID;
    }

    public void setBatchID(int value) {
        this.batchID = value;
    }

    public int getWashProgramme() {
        return washProgramme;
    }

    public void setWashProgramme(int value) {
        this.washProgramme = value;
    }

    public String getRouteCode() {
        return routeCode;
    }

    public void setRouteCode(String value) {
        this.routeCode = value;
    }

}
