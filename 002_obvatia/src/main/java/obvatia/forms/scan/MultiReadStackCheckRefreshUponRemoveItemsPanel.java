/*
 * Single-table variant of the stack-check content panel with no exceptions table. Setters replace
 * the table model's data and reallocate the sorter indexes. The item count here is the number of
 * rows, not a sum of pieces.
 */
package obvatia.forms.scan;

import obvatia.bl.scan.MultiReadStackCheckStackContents;
import obvatia.swing.table.ABSTableSorter;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class MultiReadStackCheckRefreshUponRemoveItemsPanel extends JPanel implements IMultiReadStackCheckContentPanel {

	private MultiReadStackCheckStackContentsTable stackContentsTable;
	
	public MultiReadStackCheckRefreshUponRemoveItemsPanel() {
		setLayout(new BorderLayout());
		stackContentsTable = new MultiReadStackCheckStackContentsTable();

		this.add(stackContentsTable);
	}
	
	@Override
	public int getNoOfItemsInMainTable() {
		// Counts rows, unlike the grouped panel, which sums the pieces in each row.
		return stackContentsTable.getTableModel().getDataArray().size();
	}

	@Override
	public void clearTable() {
		stackContentsTable.getTableModel().setDataArray(null);
		((ABSTableSorter) stackContentsTable.getTable().getModel()).reallocateIndexes();
	}

	@Override
	public void setTableData(List<?> data) {
		// The list is cast to `ArrayList`, so any other `List` type throws `ClassCastException`.
		stackContentsTable.getTableModel().setDataArray((ArrayList) data);
		((ABSTableSorter) stackContentsTable.getTable().getModel()).reallocateIndexes();		
	}

	@Override
	public List<MultiReadStackCheckStackContents> getTableData() {
		return stackContentsTable.getTableModel().getDataArray();
	}

	@Override
	public void setExceptionsData(List<?> data) {
		// This has no use here
	}

	@Override
	public boolean actionDestroy(boolean poolJPO) {
		// Returns whatever the table's own destroy call reports.
		return stackContentsTable.actionDestroy(poolJPO);
	}

}
