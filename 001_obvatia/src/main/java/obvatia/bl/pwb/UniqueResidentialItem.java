/*
 * Carries the state of one tagged item: the client and business unit it belongs to, its current
 * and previous status with the time of the change, a remark and a stay. Only plain getters and
 * setters are present, so nothing here keeps status, lastStatus and the change times consistent.
 * Callers that change the status must set the previous status and the change time themselves.
 */
package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.Stay;
import obvatia.bl.plant.BusinessUnit;

import java.sql.Date;
import java.sql.Timestamp;

/**
 * An item of a client, known by its primary ID (its tag), with its status and the last change of it.
 */
public class UniqueResidentialItem extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private String primaryid;
    private Client client;
    private BusinessUnit businessunit;
    private Status status;
    /**
     * Set separately from status; setStatus does not copy the old value here.
     */
    private Status lastStatus;
    /**
     * A Timestamp keeps the time of day, while lastChangeDate below is a java.sql.Date, so the two
     * fields hold different precision.
     */
    private Timestamp statusChangeDate;
    private Date lastChangeDate;
    private String remark;
    private Stay stay;

    public UniqueResidentialItem() {
    }

    /**
     * Builds an item that holds only its id, with every other field null; makeScan in
     * UniqueResidentialItemProduct uses this to point to an item by id alone.
     */
    public UniqueResidentialItem(long id) {
        super(id);
    }

    public String getPrimaryid() {
        return primaryid;
    }

    public void setPrimaryid(String primaryid) {
        this.primaryid = primaryid;
    }

    public Client getClient() {
        return client;
    }

    public void setClient(Client client) {
        this.client = client;
    }

    public BusinessUnit getBusinessunit() {
        return businessunit;
    }

    public void setBusinessunit(BusinessUnit businessunit) {
        this.businessunit = businessunit;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Status getLastStatus() {
        return lastStatus;
    }

    public void setLastStatus(Status lastStatus) {
        this.lastStatus = lastStatus;
    }

    public Timestamp getStatusChangeDate() {
        return statusChangeDate;
    }

    public void setStatusChangeDate(Timestamp statusChangeDate) {
        this.statusChangeDate = statusChangeDate;
    }

    public Date getLastChangeDate() {
        return lastChangeDate;
    }

    public void setLastChangeDate(Date lastChangeDate) {
        this.lastChangeDate = lastChangeDate;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Stay getStay() {
        return stay;
    }

    public void setStay(Stay stay) {
        this.stay = stay;
    }
}
