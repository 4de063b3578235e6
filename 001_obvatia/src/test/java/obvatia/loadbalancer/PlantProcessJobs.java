/*
 * Test jobs that the server's plant-process runner calls by method name, as the PROCESS rows of
 * PlantProcessTest and TakeOverTest name them: count records its arguments and the session's user
 * in SYSTEMSETTING, fail throws, and sleep keeps a run busy. As a prototype-scoped Spring bean,
 * each lookup gets its own instance, so the plant process given to initialize is not shared
 * between runs.
 */
package obvatia.loadbalancer;

import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.dal.Transaction;
import obvatia.util.ProxyCallbackProgressListener;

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

    /**
     * Set by initialize; count reads its id, so initialize has to be called before count.
     */
    private PlantProcess plantProcess;

    public void initialize(PlantProcess plantProcess) {
        this.plantProcess = plantProcess;
    }

    /**
     * Writes a setting whose value tells what the job was given and who ran it, and says so to its listener.
     */
    public void count(Plant plant, int times, String text, ArrayList<Long> ids, Date day, ProxyCallbackProgressListener progress) throws Exception {
        // Example from PlantProcessTest: plant process 11, plant P3, values 3;linen;4,
        // 5;2026-01-31 and user BATCH give 11/P3/3/linen/[4, 5]/2026-01-31/BATCH.
        String value = plantProcess.getID() + "/" + plant.getCode() + "/" + times + "/" + text + "/" + ids + "/" + day + "/"
                + AppServer.getCurrentSession().getSysUserProfile().getName();
        // Uses the connection Transaction hands out for the current work rather than opening its
        // own.
        try (PreparedStatement stmt = Transaction.getConnection().prepareStatement(
                "insert into SYSTEMSETTING (SYSTEMSETTING_ID, NAME, SETTINGVALUE) values (SYSTEMSETTING_SEQ.nextval, 'COUNTED', ?)")) {
            stmt.setString(1, value);
            stmt.executeUpdate();
        }
        // PlantProcessTest finds this message in the run's LOGTEXT.
        progress.setMessage("Counted " + value);
    }

    public void fail(PlantProcess pp) {
        // PlantProcessTest expects this message, with plant code P3, in the failed run's log text.
        throw new IllegalStateException("No linen left in plant " + pp.getPlant().getCode());
    }

    public void sleep(long seconds) throws InterruptedException {
        // Seconds become milliseconds; the tests pass 600, enough to keep a run going while it is
        // killed or taken over.
        Thread.sleep(seconds * 1000);
    }
}
