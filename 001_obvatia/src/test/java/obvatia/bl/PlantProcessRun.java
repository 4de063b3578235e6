package obvatia.bl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.Process;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.TaskScheduledProcess;
import obvatia.dal.TestWork;

/**
 * A batch job of the tests run as the scheduler runs a plant process, in a transaction of the test bean.
 */
public final class PlantProcessRun {

    private PlantProcessRun() {
    }

    /** Runs the bean's method as a plant process of plant 1 with the values and the log file's name; it ends well. */
    public static PlantProcess run(TestWork work, Class<?> bean, String method, String values, String logFileName) throws Exception {
        PlantProcess plantProcess = new PlantProcess(1);
        plantProcess.setPlant(new Plant(1));
        plantProcess.setProcess(new Process(1));
        plantProcess.getProcess().setLogFileName(logFileName);
        plantProcess.getProcess().setBeanClassName(bean.getName());
        plantProcess.getProcess().setMethodName(method);
        plantProcess.setParameterValues(values);
        work.run(() -> { new TaskScheduledProcess(plantProcess, null, null, null).run(); return null; });
        assertEquals(PlantProcess.STATUS_ENDED, plantProcess.getStatus(), plantProcess.getRunLog());
        return plantProcess;
    }
}
