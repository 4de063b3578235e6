/*
 * Lists supplier products for one product size and lets the user pick one as the source of a back
 * order in the enclosing back order execution dialog. initializeTable swaps in a table subclass
 * that loads its rows from the product manager using the size, the reference date and the
 * only-active filter, and adds a select button to its toolbar. Pressing it runs
 * actionSelectForBackOrders, which builds a supplier from the selected row and loads the supplier
 * product size and its supplier product from the server. It then fills the supplier, model,
 * product, size and prewash fields of the back order form before closing the dialog.
 */
package obvatia.forms.garment;

import obvatia.bl.product.AggSupplierProduct;
import obvatia.bl.product.AggSupplierProductSize;
import obvatia.bl.product.ProductSize;
import obvatia.bl.product.Supplier;
import obvatia.dto.product.DTOSupplierPerProductSizes;
import obvatia.forms.product.JSupplierPerProductSizes;
import obvatia.forms.product.SupplierPerProductSizesTable;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.button.JABSButton;
import obvatia.util.ABSIconProvider;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.Collection;

class JBackOrderExecutionSupplierPerProductSizesDialogClosure extends JSupplierPerProductSizes {
	final JBackOrderExecution.SupplierPerProductSizesDialog dialog;

	JBackOrderExecutionSupplierPerProductSizesDialogClosure(JBackOrderExecution.SupplierPerProductSizesDialog dialog, ProductSize productSize) {
		super(productSize);
		this.dialog = dialog;
	}

	@Override
	public void initializeTable(){
		super.initializeTable();

		// Replaces the table built by super.initializeTable; getParentPresObj supplies the table's
		// parent.
		tableSupplierPerProductSizes = new SupplierPerProductSizesTable(getParentPresObj()){

			public Collection getCollection(SelectionCriteria conditions) throws Exception
			{
				// Rows are read through the product and size IDs of productSize, the reference
				// date converted by ABSUtil.fromDateToLong and the only-active checkbox; the
				// trailing true is passed as given.
				if(productSize != null){
					return ProxyAppServer.getInstance().getProductMgr().getAllAggSupplierProductsForProductSize(productSize.getProduct().getID(),productSize.getID(),ABSUtil.fromDateToLong(dfDateReference.getSQLDate()),cbOnlyShowActive.isSelected(),true);
				}
				// Without a product size no query is made and null is returned as the collection.
				return null;
			}

			@Override
			public void actionRefreshGrid() {
				// Only updates the select button; the rows are not reloaded here.
				btnSelectForBackOrders.setEnabled(
						tableModel.getRowCount() == 0 ? false : table.getSelectedRow() == 1 ? true : false);
			}

			protected void createActionsAndButtons() {
				super.createActionsAndButtons();

				ABSResourceBundle res =  ABSResourceBundle.getBundle( "Supplier_Res" );
				// Built in createActionsAndButtons so it exists before getButtonsToolBarSpecial
				// adds it to the toolbar.
				btnSelectForBackOrders = new JABSButton(true);
				btnSelectForBackOrders.setText(res.getString("btnSelectForBackOrders"));
				btnSelectForBackOrders.setToolTipText(res.getString("btnSelectForBackOrders"));
				btnSelectForBackOrders.setIcon(ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/Process.gif"));
				btnSelectForBackOrders.addActionListener(e -> actionSelectForBackOrders());
			}

			public ArrayList getButtonsToolBarSpecial(){
				ArrayList tb = super.getButtonsToolBarSpecial();
				// The parent may return no list, so a new one is made to hold the select button.
				if( tb == null ){
					tb = new ArrayList();
				}

				tb.add(btnSelectForBackOrders);
				return tb;
			}

			protected void refreshToolbar() {
				super.refreshToolbar();

				super.adjustToolbarButtons(true);
				// Enabled whatever the selection; actionSelectForBackOrders does nothing when no
				// row is selected.
				btnSelectForBackOrders.setEnabled(true);
			}
		};

	}

	protected void actionSelectForBackOrders() {

		dialog.backOrderExecution.dtoSupplierPerProductSizes = (DTOSupplierPerProductSizes) tableSupplierPerProductSizes.getSelectedObject();

		if(dialog.backOrderExecution.dtoSupplierPerProductSizes != null)
		{
			// The supplier is built from the row's ID, name and number rather than loaded; the
			// number comes as a String and must parse as an int.
			dialog.backOrderExecution.supplier = new Supplier(dialog.backOrderExecution.dtoSupplierPerProductSizes.getSupplierID());
			dialog.backOrderExecution.supplier.setName(dialog.backOrderExecution.dtoSupplierPerProductSizes.getSupplierName());
			dialog.backOrderExecution.supplier.setSupplierNumber(Integer.parseInt(dialog.backOrderExecution.dtoSupplierPerProductSizes.getSupplierNumber()));

			dialog.backOrderExecution.txtSupplier.setText(String.valueOf(dialog.backOrderExecution.dtoSupplierPerProductSizes.getSupplierNumber()),
					dialog.backOrderExecution.dtoSupplierPerProductSizes.getSupplierName());

			try{
				// Loads the full supplier product size by the row's ID, then its supplier product
				// by the ID of the product it links to.
				dialog.backOrderExecution.aggsps = (AggSupplierProductSize) ProxyAppServer.getInstance().getProductMgr().genericLoad(
						dialog.backOrderExecution.dtoSupplierPerProductSizes.getID(), AggSupplierProductSize.class);

				dialog.backOrderExecution.aggsp = (AggSupplierProduct) ProxyAppServer.getInstance().getProductMgr().genericLoad(
						dialog.backOrderExecution.aggsps.getAggSupplierProduct().getID(), AggSupplierProduct.class);

				// Attaches the fully loaded supplier product to the size in place of the linked
				// object it came with.
				dialog.backOrderExecution.aggsps.setAggSupplierProduct(dialog.backOrderExecution.aggsp);

			}catch(Exception e){
				// On failure the dialog stays open, though supplier and the supplier text field
				// above are already set.
				ExceptionHandler.handle(e);
				return;
			}

			dialog.backOrderExecution.txtSupplierModel.setText(dialog.backOrderExecution.aggsp.getSupplierModel().getCode(),
					dialog.backOrderExecution.aggsp.getSupplierModel().getDescription());

			dialog.backOrderExecution.txtSupplierProduct.setText(dialog.backOrderExecution.aggsp.getCode(),
					dialog.backOrderExecution.aggsp.getDescription());

			dialog.backOrderExecution.txtSupplierSize.setText(dialog.backOrderExecution.dtoSupplierPerProductSizes.getSupplierSizeCode(),
					dialog.backOrderExecution.dtoSupplierPerProductSizes.getSupplierSizeDescription());

			// A flag value of 1 ticks each checkbox; any other value clears it.
			dialog.backOrderExecution.cbPrewashedBySupplier.setSelected(dialog.backOrderExecution.aggsp.getPreWash() == 1);
			dialog.backOrderExecution.cbUniquelyCodedBySupplier.setSelected(dialog.backOrderExecution.aggsp.getCodeUniquely() == 1);

			// The prewash checkbox is locked to the supplier's value, while the uniquely-coded
			// checkbox is left as it was.
			dialog.backOrderExecution.cbPrewashedBySupplier.setEnabled(false);

			// Closes the dialog, then re-enables the supplier button and marks the back order form
			// as changed.
			dialog.dispose();
			dialog.backOrderExecution.btnSupplier.setEnabled(true);
			dialog.backOrderExecution.setSomethingChanged(true);
		}
	}
}
