/*
 * Fetches the stops of one CGP batch from the server whenever the table panel asks for its
 * collection, using the batch ID set beforehand, and shows them in seven columns of fixed widths.
 * The model made for the panel is kept so that the status renderer can be handed it, and the
 * count, manco and status columns get their own renderers.
 */
package obvatia.ts.cgp;

import obvatia.proxy.ProxyAppServer;
import obvatia.swing.table.IABSTableModel;
import obvatia.ts.UI.JTablePanelUI;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * The route collection details of a CGP batch: the stops of its customers' routes, with the items missing (in red),
 * whether items are missing (manco) and the packing status of each stop.
 */
public class RouteCollectionDetailsTable extends JTablePanelUI {

    private static final long serialVersionUID = 1L;

    /**
     * Stays 0 after dispose, until the screen sets the batch again before populating.
     */
    private long cgpBatchID;

    private RouteCollectionDetailsTableModel stopsModel;

    public RouteCollectionDetailsTable() {
        super();
    }

    public void setCgpBatchID(long cgpBatchID) {
        this.cgpBatchID = cgpBatchID;
    }

    @Override
    public ArrayList<?> getCollection_2(SelectionCriteria sc) throws Exception {
        // The selection criteria are ignored: the rows depend only on the batch ID.
        return ProxyAppServer.getInstance().getScanMgr().getRouteCollectionDetailsCGP(cgpBatchID);
    }

    @Override
    protected IABSTableModel createTableModel() {
        return new RouteCollectionDetailsTableModel();
    }

    @Override
    protected void setTableModel(IABSTableModel model) {
        stopsModel = (RouteCollectionDetailsTableModel) model;
    }

    @Override
    protected TableColumnModel createTableColumnModel() {
        TableColumnModel tcm = new DefaultTableColumnModel();
        // One width per model column, in model order, since each TableColumn is bound to model
        // index i.
        int[] widths = { 70, 70, 110, 260, 90, 90, 160 };
        for (int i = 0; i < widths.length; i++)
            tcm.addColumn(new TableColumn(i, widths[i]));
        return tcm;
    }

    @Override
    protected void configureTable() {
        // Columns 4, 5 and 6 are the count, manco and status of the model's getValueAt.
        table.getColumnModel().getColumn(4).setCellRenderer(new CountCellRenderer());
        table.getColumnModel().getColumn(5).setCellRenderer(new MancoCellRenderer());
        StatusCellRenderer status = new StatusCellRenderer();
        // The status renderer reads rows through the model kept by setTableModel, so that model
        // must be set before this runs.
        status.setTableModel(stopsModel);
        table.getColumnModel().getColumn(6).setCellRenderer(status);
    }

    @Override
    protected void disposeChilds() {
        // Resetting the batch and emptying the rows leaves the table blank until the next batch is
        // set and populated.
        cgpBatchID = 0;
        stopsModel.removeAllRows();
    }
}
