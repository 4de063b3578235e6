/*
 * Stack-check content panel that shows grouped stack contents in the top half of a vertical split
 * and exceptions in the bottom half. Each setter replaces the table model's data and then has the
 * `ABSTableSorter` reallocate its indexes, so the sorted view matches the new rows. The item count
 * sums the piece counts of the grouped rows rather than counting rows.
 */
package obvatia.forms.scan;

import obvatia.bl.scan.MultiReadStackCheckStackContents;
import obvatia.swing.table.ABSTableSorter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class MultiReadStackCheckNoRefreshUponRemoveItemsPanel extends JPanel implements IMultiReadStackCheckContentPanel {
	private JSplitPane splitPane;
	
	private MultiReadStackCheckStackGroupedContentsTable multiReadStackCheckGroupedContentsTable;
	private MultiReadStackCheckStackExceptionsTable multiReadStackCheckExceptionsTable;
	
	public MultiReadStackCheckNoRefreshUponRemoveItemsPanel() {
		setLayout(new BorderLayout());

		splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		multiReadStackCheckGroupedContentsTable = new MultiReadStackCheckStackGroupedContentsTable();
		multiReadStackCheckExceptionsTable = new MultiReadStackCheckStackExceptionsTable();
		
		splitPane.setTopComponent(multiReadStackCheckGroupedContentsTable);
		splitPane.setBottomComponent(multiReadStackCheckExceptionsTable);
		// The divider sits at 40% of the screen height, e.g. 1080 pixels gives 432.
		splitPane.setDividerLocation(this.calculateDividerLocation());
		
		this.add(splitPane);
	}
	
	@Override
	public int getNoOfItemsInMainTable() {
		int noOfItems = 0;
		ArrayList<MultiReadStackCheckStackContents> data = multiReadStackCheckGroupedContentsTable.getTableModel().getDataArray();
		if (data != null) {
			return data.stream().mapToInt(d -> d.getNoPieces()).sum();
		}
		return noOfItems;
	}

	@Override
	public void clearTable() {
		// Both tables are emptied, and each sorter reallocates its indexes so no stale row mapping
		// remains.
		multiReadStackCheckGroupedContentsTable.getTableModel().setDataArray(null);
		multiReadStackCheckExceptionsTable.getTableModel().setDataArray(null);
		
		((ABSTableSorter) multiReadStackCheckGroupedContentsTable.getTable().getModel()).reallocateIndexes();
		((ABSTableSorter) multiReadStackCheckExceptionsTable.getTable().getModel()).reallocateIndexes();
	}

	@Override
	public void setTableData(List<?> data) {
		// The list is cast to `ArrayList`, so callers must pass an `ArrayList` or null; any other
		// `List` throws `ClassCastException`.
		multiReadStackCheckGroupedContentsTable.getTableModel().setDataArray((ArrayList) data);
		((ABSTableSorter) multiReadStackCheckGroupedContentsTable.getTable().getModel()).reallocateIndexes();		
	}

	@Override
	public List<MultiReadStackCheckStackContents> getTableData() {
		return multiReadStackCheckGroupedContentsTable.getTableModel().getDataArray();
	}

	@Override
	public void setExceptionsData(List<?> data) {
		multiReadStackCheckExceptionsTable.getTableModel().setDataArray((ArrayList) data);
		((ABSTableSorter) multiReadStackCheckExceptionsTable.getTable().getModel()).reallocateIndexes();		
	}
	
	private int calculateDividerLocation() {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		double height = screenSize.getHeight();
		return (int)Math.round(height * 0.4);
	}
	@Override
	public boolean actionDestroy(boolean poolJPO) {
		if (multiReadStackCheckGroupedContentsTable != null) {
			multiReadStackCheckGroupedContentsTable.actionDestroy(poolJPO);
		}
		if (multiReadStackCheckExceptionsTable != null) {
			multiReadStackCheckExceptionsTable.actionDestroy(poolJPO);
		}

		return true;
	}

}
