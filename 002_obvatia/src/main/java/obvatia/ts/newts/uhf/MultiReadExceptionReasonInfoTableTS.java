/*
 * Swing table of rejection reasons for the multi-read scan batch held by
 * MultiReadScanBatchManager. Its rows are the reasons the app server reports for that batch, plus
 * one entry counted locally for length rejections. populate() calls getCollection, which delegates
 * to getCollection_2 and appends the local entry to the server's rows.
 */
package obvatia.ts.newts.uhf;

import obvatia.bl.scan.MultiReadExceptionReasonInfo;
import obvatia.bl.scan.MultiReadScanBatch;
import obvatia.proxy.ProxyAppServer;
import obvatia.scan.multiread.MultiReadScanBatchManager;
import obvatia.scan.multiread.view.table.IMultiReadExceptionReasonInfoTable;
import obvatia.swing.table.IABSTableModel;
import obvatia.ts.UI.JTablePanelUI;
import obvatia.ts.newts.JBasePanelNewTS;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class MultiReadExceptionReasonInfoTableTS extends JTablePanelUI implements
		IMultiReadExceptionReasonInfoTable {

	private transient ABSResourceBundle res = ABSResourceBundle.getBundle("MultiReadScan_Res");

	private long multiReadScanBatchID;

	private MultiReadExceptionReasonInfo rejectionsBecauseOfLength;

	public MultiReadExceptionReasonInfoTableTS(JBasePanelNewTS parent) {
		super(0);
	}

	public ArrayList<?> getCollection_2(SelectionCriteria sc) throws Exception {
		// A current batch must be set in the manager before populating, since its ID is read
		// directly and the criteria argument is ignored.
		MultiReadScanBatch multiReadScanBatch = MultiReadScanBatchManager.getInstance().get();
		Collection<MultiReadExceptionReasonInfo> result = ProxyAppServer.getInstance().getScanMgr()
				.getAllRejectReasonsForBatch(multiReadScanBatch.getID());
		// locally counted length rejections are not known to the server
		if (rejectionsBecauseOfLength != null) {
			// Appending to the server result requires a mutable collection, and the cast below
			// requires it to be an ArrayList.
			result.add(rejectionsBecauseOfLength);
		}
		return (ArrayList<?>)result;
	}

	@Override
	protected void disposeChilds() {

	}

	@Override
	protected IABSTableModel createTableModel() {
		return new MultiReadExceptionReasonInfoTableModelTS();
	}

	@Override
	protected void setTableModel(IABSTableModel model) {

	}

	@Override
	protected TableColumnModel createTableColumnModel() {
		// Model column 0 is shown at width 100 and column 1 at width 50.
		TableColumnModel tcm = new DefaultTableColumnModel();
		tcm.addColumn(new TableColumn(0, 100));
		tcm.addColumn(new TableColumn(1, 50));
		return tcm;
	}

	@Override
	protected void configureTable() {

	}

	public void setMultiReadScanBatchID(long multiReadScanBatchID) {
		this.multiReadScanBatchID = multiReadScanBatchID;
	}

	public long getMultiReadScanBatchID() {
		return multiReadScanBatchID;
	}
	
	public long getNoOfRejectedItems() {
		// The cast holds because createTableModel supplies a
		// MultiReadExceptionReasonInfoTableModelTS.
		return ((MultiReadExceptionReasonInfoTableModelTS) getTableModel())
				.getNoOfRejectedItems();
	}

	public void setRejectionsBecauseOfLength(MultiReadExceptionReasonInfo rejectionsBecauseOfLength) {
		this.rejectionsBecauseOfLength = rejectionsBecauseOfLength;
	}

	public MultiReadExceptionReasonInfo getRejectionsBecauseOfLength() {
		return rejectionsBecauseOfLength;
	}
	
	/**
	 * The first call creates the entry with quantity 1 and the given message. Later calls only add
	 * 1 and ignore their message, so three calls give quantity 3 with the first message as
	 * description.
	 */
	public void increaseQuantityRejectionsBecauseOfLength(String errorMessage) {
		if (rejectionsBecauseOfLength == null) {
			rejectionsBecauseOfLength = new MultiReadExceptionReasonInfo();
			rejectionsBecauseOfLength.setQuantity(1L);
			rejectionsBecauseOfLength.setReasonDescription(errorMessage);
		}
		else {
			rejectionsBecauseOfLength.setQuantity(rejectionsBecauseOfLength.getQuantity() + 1L);
		}
	}

	public void populate() {
		// Passing null is acceptable because getCollection_2 does not read the criteria.
		populate(null);
	}

	@Override
	protected void setTablePreferredSize() {
		
	}

	public boolean actionDestroy(boolean poolJPO) {
		return false;
	}

	/**
	 * Delegates to getCollection_2, which builds the rows from the server reasons plus any locally
	 * counted length rejections.
	 */
	@Override
	public Collection getCollection(SelectionCriteria criteria) throws Exception {
		return getCollection_2(criteria);
	}
}
