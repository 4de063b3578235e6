/*
 * Maps weighing ticket lines to their table and queues each line for the weighing CSV export
 * through ExportWeighingLinesToCSV. The entry is typed as an add after creation, a change after a
 * store and a remove before deletion. getWeighingTicketLineForCSVExport loads a line with its
 * ticket, department and weighing category.
 */
package obvatia.dal.delivery;

import obvatia.bl.Main;
import obvatia.bl.delivery.ExportWeighingLinesToCSV;
import obvatia.bl.delivery.WeighingTicketLine;
import obvatia.bl.session.AppServer;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>WeighingTicketLine</code> persistent object
 * class. Each line created, changed or removed is added as such to the weighing export file.
 */
@Repository
public final class PDWeighingTicketLine extends TablePersistenceDelegate<WeighingTicketLine> implements IPDWeighingTicketLine {

    public PDWeighingTicketLine() {
        super("WEIGHINGTICKETLINE",
                "WEIGHINGTICKET_ID", "weighingTicket",
                "DEPARTMENT_ID", "department",
                "WEIGHINGCATEGORY_ID", "weighingCategory",
                "GROSSWEIGHT", "grossWeight",
                "TAREWEIGHT", "tareWeight");
    }

    @Override
    public WeighingTicketLine getWeighingTicketLineForCSVExport(long weighingTicketLineID) throws ServerArchipelException {
        WeighingTicketLine line = new WeighingTicketLine(weighingTicketLineID);
        loadInfo(line);
        loadReferences(true, line.getWeighingTicket());
        // Department and category are loaded with the false flag, the ticket above with true.
        loadReferences(false, line.getDepartment(), line.getWeighingCategory());
        return line;
    }

    @Override
    protected void actionsAfterCreatePO(WeighingTicketLine po) throws ServerArchipelException {
        exportLine(ExportWeighingLinesToCSV.TYPE_ADD, po.getID());
    }

    @Override
    protected void actionsAfterStorePO(WeighingTicketLine po) throws ServerArchipelException {
        exportLine(ExportWeighingLinesToCSV.TYPE_CHANGE, po.getID());
    }

    @Override
    protected void actionsBeforeRemovePO(long id) throws ServerArchipelException {
        // The entry is queued before the row is removed, and only the ID is passed because no
        // object is at hand.
        exportLine(ExportWeighingLinesToCSV.TYPE_REMOVE, id);
    }

    /** Adds the line to the export file of the session's plant, when the plant has one. */
    private void exportLine(String type, long id) throws ServerArchipelException {
        String exportPath;
        try {
            // The setting is looked up for the plant of the session's current business unit. Only
            // NoDataFoundException is caught, so a missing setting just skips the export while
            // other errors propagate to the create, store or remove.
            exportPath = AppServer.getInstance().getStringSettingValue(getSession().getCurrentBusinessUnit().getPlant(), "EXPDIRWEIGHDATA");
        } catch (NoDataFoundException e) {
            return;
        }
        // The exporter bean is fetched from Main on each call and receives the directory, the
        // entry type and the line ID.
        Main.getBean(ExportWeighingLinesToCSV.class).addLine(exportPath, type, id);
    }
}
