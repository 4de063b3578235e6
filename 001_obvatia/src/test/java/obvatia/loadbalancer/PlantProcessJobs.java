package obvatia.loadbalancer;

import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.dal.Transaction;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Batch jobs of the tests, run as plant processes.
 */
@Service
@Scope("prototype")
public class PlantProcessJobs implements MethodObject {

    /** A progress listener of a job. */
    public interface Progress {
        void setMessage(String message);
    }

    /**
     * Writes a workstation whose code tells what the job was given and who ran it, and says so to its listener.
     */
    public void count(PlantProcess pp, int times, String text, ArrayList<Long> ids, Date day, Progress progress) throws Exception {
        String code = pp.getID() + "/" + times + "/" + text + "/" + ids + "/" + day + "/" + AppServer.getCurrentSession().getSysUserProfile().getName();
        try (PreparedStatement stmt = Transaction.getConnection().prepareStatement(
                "insert into WORKSTATION (WORKSTATION_ID, CODE) values (WORKSTATION_SEQ.nextval, ?)")) {
            stmt.setString(1, code);
            stmt.executeUpdate();
        }
        progress.setMessage("Counted " + code);
    }

    public void fail(Plant plant) {
        throw new IllegalStateException("No linen left in plant " + plant.getCode());
    }

    public void sleep(long seconds) throws InterruptedException {
        Thread.sleep(seconds * 1000);
    }
}
