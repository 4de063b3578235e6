package obvatia.bl.customer;

import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.billing.BillingService;
import obvatia.bl.billing.RouteControl;
import obvatia.dal.billing.IPDRouteControl;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;
import obvatia.util.IProgressListener;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Settles the route controls of the routes that subcontractors drive: no driver's device brings their data back, so
 * each is settled as its driver's upload settles it (its invoices and its totals). A batch job of the plant.
 */
@Service
@Scope("prototype")
public class SettleSubcontractorRoutesProcessing implements MethodObject {

    private IPDRouteControl pdRouteControl;

    private BillingService billingService;

    /**
     * Settles the plant's subcontractor routes driven in the period; each settled route control, or that there is
     * none (an empty period), is written to the process's log. Runs without a listener to show its progress.
     */
    public void settleSubcontractorRoutes(PlantProcess plantProcess, Date fromDate, Date toDate) throws ServerArchipelException {
        ScheduledProcessLogFile log = new ScheduledProcessLogFile(plantProcess.getProcess().getLogFileName(),
                ABSUtil.getTimestampToString(new Timestamp(System.currentTimeMillis())), "Settle subcontractor routes " + fromDate + " - " + toDate, 0,
                plantProcess.getAbsLogProcessJob() != null ? plantProcess.getAbsLogProcessJob().getID() : -1,
                ScheduledProcessLogFile.getSettingLogDestination(plantProcess.getPlant()), null);
        try {
            int settled = settleRoutes(new MyDummyProgressListener(), log, plantProcess.getPlant().getID(), fromDate, toDate);
            log.addMessageLine(settled == 0 ? "No subcontractor route to settle in the period" : "Route controls settled: " + settled);
        } finally {
            log.end();
        }
    }

    /**
     * Settles the route controls one by one, telling the listener how far it is, until it is cancelled.
     *
     * @return the number of route controls settled
     */
    private int settleRoutes(IProgressListener listener, ScheduledProcessLogFile log, long plantID, Date fromDate, Date toDate)
            throws ServerArchipelException {
        ArrayList<RouteControl> routeControls = pdRouteControl.getUnsettledSubcontractorRouteControls(plantID, fromDate, toDate);
        listener.startProcess();
        listener.setNoOfUnitsBar(routeControls.size());
        int settled = 0;
        for (RouteControl routeControl : routeControls) {
            if (listener.isProcessCancelled())
                break;
            billingService.settleRouteControl(routeControl);
            pdRouteControl.storeInfo(routeControl);
            listener.setCurrentNoOfUnitsBar(++settled);
            log.addMessageLine("Route " + routeControl.getRoute().getRouteNumber() + " of " + routeControl.getDrivingDate() + " settled");
        }
        listener.endProcess();
        return settled;
    }
}
