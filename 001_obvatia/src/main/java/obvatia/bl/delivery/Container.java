package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

import java.sql.Date;

/**
 * A container (a cart or cage) linen is packed and delivered in, known by its primary ID (its tag or barcode) and
 * in use from its active date up to its inactive date.
 */
public class Container extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private String primaryID;
    private ContainerType containerType;
    private Date dateActive;
    private Date dateInactive;

    public Container() {
    }

    public Container(long id) {
        super(id);
    }

    public String getPrimaryID() {
        return primaryID;
    }

    public void setPrimaryID(String primaryID) {
        this.primaryID = primaryID;
    }

    public ContainerType getContainerType() {
        return containerType;
    }

    public void setContainerType(ContainerType containerType) {
        this.containerType = containerType;
    }

    public Date getDateActive() {
        return dateActive;
    }

    public void setDateActive(Date dateActive) {
        this.dateActive = dateActive;
    }

    public Date getDateInactive() {
        return dateInactive;
    }

    public void setDateInactive(Date dateInactive) {
        this.dateInactive = dateInactive;
    }
}
