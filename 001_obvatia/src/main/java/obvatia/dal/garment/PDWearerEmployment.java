package obvatia.dal.garment;

import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.dal.DbUtils;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>WearerEmployment</code> persistent object class.
 */
@Repository
public final class PDWearerEmployment extends TablePersistenceDelegate<WearerEmployment> implements IPDWearerEmployment {

    private Wearer wearer;

    public PDWearerEmployment() {
        super("WEAREREMPLOYMENT",
                "WEARER_ID", "wearer",
                "LOCKER_ID", "locker",
                "DELIVERYPOINT_ID", "deliveryPoint",
                "DISTRIBUTIONPOINT_ID", "distributionPoint",
                "WEARERFUNCTION_ID", "wearerFunction");
    }

    /**
     * The employments of the wearer, with their lockers.
     */
    @Override
    public ArrayList<WearerEmployment> loadAll(long wearerID) throws ServerArchipelException {
        ArrayList<WearerEmployment> employments = loadWhere("WEARER_ID = ? order by WEAREREMPLOYMENT_ID", wearerID);
        for (WearerEmployment we : employments)
            if (we.getLocker() != null)
                genericLoadInfo(we.getLocker());
        return employments;
    }

    /**
     * The wearer whose employments are removed next: an employment of another wearer is then not removed.
     */
    @Override
    public void setWearer(Wearer wearer) {
        this.wearer = wearer;
    }

    /**
     * Before an employment is removed, its inventories are removed; it must be one of the wearer set, if any.
     */
    @Override
    protected void actionsBeforeRemovePO(long id) throws ServerArchipelException {
        WearerEmployment we = new WearerEmployment(id);
        loadInfo(we);
        if (wearer != null && we.getWearer().getID() != wearer.getID())
            throw new ServerArchipelException("Employment " + id + " is not one of wearer " + wearer.getID());
        PreparedStatement stmt = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("delete from WEARERINVENTORY where WEAREREMPLOYMENT_ID = ?");
            stmt.setLong(1, id);
            stmt.executeUpdate();
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }
    }

    /** The employments of the wearer, each with its distribution point (with department) and function. */
    ArrayList<WearerEmployment> loadEmployments(long wearerID) throws ServerArchipelException {
        ArrayList<WearerEmployment> employments = loadWhere("WEARER_ID = ? order by WEAREREMPLOYMENT_ID", wearerID);
        for (WearerEmployment employment : employments) {
            loadReferences(true, employment.getDistributionPoint());
            loadReferences(false, employment.getWearerFunction());
        }
        return employments;
    }
}
