/*
 * Describes one call of the washing line's service as a plain serializable value: the method to
 * call is fixed when the request is made, and each parameter is a field with its own getter and
 * setter. Number parameters read as 0 and text parameters as null until set, so a caller sets only
 * those its method takes and leaves the rest alone.
 */
package obvatia.ws;

import java.io.Serializable;

/**
 * A call of the WinWash service of the washing line for {@link WinWashSoapClient#processRequest}: the method to
 * call and the values of its parameters (those the method does not take are left unset).
 */
public class WinWashRequest implements Serializable {

    /**
     * Held fixed so that requests serialized earlier can still be read as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /** The methods of the WinWash service. */
    public enum Method {
        callOffCleanBatch, getBatchFromCart, getBatchesOfHCTable, getBatchesOfRoute, getLastBatch, getResultOfLastMethodCall,
        getWeight, getWeightInt, logoff, logon, startBatch, startBatchInCart, storeArticleInformationHighCare, storeBarCode,
        wspActive
    }

    /**
     * Final and set only in the constructor, so one request stays one method; calling another
     * method needs a new request.
     */
    private final Method method;
    /**
     * Int parameters default to 0, so reading one back cannot tell a value left unset from a 0 the
     * caller set.
     */
    private int tableNumber;
    private int cartNumber;
    private int liftNumber;
    private int teamNumber;
    private int batchID;
    private int washProgramme;
    /**
     * Text parameters default to null, not to an empty text, when left unset.
     */
    private String route;
    /**
     * Kept as an int, so a bar code with leading zeros, or one beyond the int range, cannot be
     * held as written.
     */
    private int barCode;
    private String workLocation;
    private int customerNumber;
    private int boxNumber;
    private String sorting;
    private String itemName;
    private String articleNumberAndSize;

    /**
     * Takes only the method; its parameters are set afterwards through the setters, in any order,
     * before the request is handed on.
     */
    public WinWashRequest(Method method) {
        this.method = method;
    }

    public Method getMethod() {
        return method;
    }

    public int getTableNumber() {
        return tableNumber;
    }

    public void setTableNumber(int tableNumber) {
        this.tableNumber = tableNumber;
    }

    public int getCartNumber() {
        return cartNumber;
    }

    public void setCartNumber(int cartNumber) {
        this.cartNumber = cartNumber;
    }

    public int getLiftNumber() {
        return liftNumber;
    }

    public void setLiftNumber(int liftNumber) {
        this.liftNumber = liftNumber;
    }

    public int getTeamNumber() {
        return teamNumber;
    }

    public void setTeamNumber(int teamNumber) {
        this.teamNumber = teamNumber;
    }

    public int getBatchID() {
        return batchID;
    }

    public void setBatchID(int batchID) {
        this.batchID = batchID;
    }

    public int getWashProgramme() {
        return washProgramme;
    }

    public void setWashProgramme(int washProgramme) {
        this.washProgramme = washProgramme;
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public int getBarCode() {
        return barCode;
    }

    public void setBarCode(int barCode) {
        this.barCode = barCode;
    }

    public String getWorkLocation() {
        return workLocation;
    }

    public void setWorkLocation(String workLocation) {
        this.workLocation = workLocation;
    }

    public int getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(int customerNumber) {
        this.customerNumber = customerNumber;
    }

    public int getBoxNumber() {
        return boxNumber;
    }

    public void setBoxNumber(int boxNumber) {
        this.boxNumber = boxNumber;
    }

    public String getSorting() {
        return sorting;
    }

    public void setSorting(String sorting) {
        this.sorting = sorting;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getArticleNumberAndSize() {
        return articleNumberAndSize;
    }

    public void setArticleNumberAndSize(String articleNumberAndSize) {
        this.articleNumberAndSize = articleNumberAndSize;
    }
}
