package obvatia.ts.cgp;

import obvatia.dto.billing.DTOStopDetailsCGP;
import obvatia.swing.table.ABSTableModel;

/**
 * The rows of the route collection details: a stop each, with how many items of its customer are missing, whether
 * any are (manco) and how far its packing is.
 */
public class RouteCollectionDetailsTableModel extends ABSTableModel {

    private static final long serialVersionUID = 1L;

    public RouteCollectionDetailsTableModel() {
        super("TSCGP_Res", "colRoute", "colStop", "colCustomerNo", "colCustomer", "colCount", "colManco", "colStatus");
    }

    @Override
    public Object getValueAt(int row, int col) {
        DTOStopDetailsCGP stop = (DTOStopDetailsCGP) getObjectAt(row);
        switch (col) {
            case 0:
                return stop.getRouteNumber();
            case 1:
                return stop.getStopNumber();
            case 2:
                return stop.getCustomerNumber();
            case 3:
                return stop.getCustomerName();
            case 4:
                return stop.getManco() == null ? null : stop.getCount();
            case 5:
                return stop.getManco();
            default:
                return stop.getCgpStatus();
        }
    }
}
