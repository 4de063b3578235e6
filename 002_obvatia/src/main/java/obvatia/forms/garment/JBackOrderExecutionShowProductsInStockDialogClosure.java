/*
 * Shows stock lines of one product, size and quality grade in a table and lets the user pick one
 * to supply a back order from. initialize replaces the inherited table with a subclass whose
 * toolbar carries a select button. Pressing it runs actionSelectForBackOrders, which checks the
 * selection with the owning dialog, asks the application server for the internal supplier of the
 * line's stockroom and writes supplier, product and size onto the back order form.
 * updateSelectionCriteria narrows the table's query to the stockrooms of the form's internal
 * supply chain, and the owning dialog and its back order form are shared state written directly.
 */
package obvatia.forms.garment;

import obvatia.bl.garment.DTOStockReservationPerGradeForProductsInStock;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.garment.StockReservationPerGrade;
import obvatia.bl.product.SizeDefinition;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.button.JABSButton;
import obvatia.util.ABSIconProvider;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

class JBackOrderExecutionShowProductsInStockDialogClosure extends JProductsInStockForm {
	/**
	 * Owning dialog; its backOrderExecution form receives the chosen line, and the dialog is
	 * closed via dispose once a line is taken.
	 */
	final JBackOrderExecution.ShowProductsInStockDialog dialog;

	JBackOrderExecutionShowProductsInStockDialogClosure(JBackOrderExecution.ShowProductsInStockDialog dialog, long paramProdID, SizeDefinition sizeDefinition, QualityGrade qualityGrade){
		super(paramProdID, sizeDefinition, qualityGrade);
		this.dialog = dialog;
	}

	public void initialize(){
		super.initialize();

		// Runs after super.initialize, so this table replaces whatever table the parent set up.
		productsInStockTable = new ProductsInStockTable(this) {

			public void actionRefreshGrid() {
				actionPopulateTable();
				btnSelectForBackOrders.setEnabled(
						tableModel.getRowCount() == 0 ? false : table.getSelectedRow() == 1 ? true : false);
			}

			protected ArrayList getButtonsToolBarSpecial() {
				ArrayList btnList = super.getButtonsToolBarSpecial();
				ABSResourceBundle res =  ABSResourceBundle.getBundle( "Supplier_Res" );
				// The button is created while the toolbar list is built, so it exists before
				// actionRefreshGrid or refreshToolbar touch it.
				btnSelectForBackOrders = new JABSButton(true);
				btnSelectForBackOrders.setText(res.getString("btnSelectForBackOrders"));
				btnSelectForBackOrders.setToolTipText(res.getString("btnSelectForBackOrders"));
				btnSelectForBackOrders.setIcon(ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/Process.gif"));
				btnSelectForBackOrders.addActionListener(e -> actionSelectForBackOrders());
				btnList.add(btnSelectForBackOrders);
				return btnList;
			}

			protected void refreshToolbar() {
				super.refreshToolbar();

				super.adjustToolbarButtons(true);
				// Enabled only when the table has rows and a row object is selected.
				btnSelectForBackOrders.setEnabled(tableModel.getRowCount() == 0 ? false : productsInStockTable.getSelectedObject() == null ? false : true);
			}
		};
	}

	protected void actionSelectForBackOrders() {

		// Stored on the back order form before validation, so the field keeps this selection, or
		// null, even when validation rejects it.
		dialog.backOrderExecution.dtoStockReservationPerGradeForProductsInStock = (DTOStockReservationPerGradeForProductsInStock) productsInStockTable.getSelectedObject();

		if(!dialog.validateSelections(dialog.backOrderExecution.dtoStockReservationPerGradeForProductsInStock)){
			return;
		}

		if(dialog.backOrderExecution.dtoStockReservationPerGradeForProductsInStock != null)
		{
			try{
				// The stockroom code of the chosen line selects the internal supplier; on a server
				// error the dialog stays open and the form's text fields are left unchanged.
				dialog.backOrderExecution.supplier = ProxyAppServer.getInstance().getStockRoomMgr().getInternalSupplierForStockroomCode(dialog.backOrderExecution.dtoStockReservationPerGradeForProductsInStock.getStockRoomCode());
			}catch(Exception e){
				ExceptionHandler.handle(e);
				return;
			}

			if(dialog.backOrderExecution.supplier != null)
			{
				dialog.backOrderExecution.txtSupplier.setText(String.valueOf(dialog.backOrderExecution.supplier.getSupplierNumber()),
						dialog.backOrderExecution.supplier.getName());
				dialog.backOrderExecution.txtSupplierModel.setText("");
				dialog.backOrderExecution.txtSupplierProduct.setText(dialog.backOrderExecution.dtoStockReservationPerGradeForProductsInStock.getProductCode(),
						dialog.backOrderExecution.dtoStockReservationPerGradeForProductsInStock.getProductDescription().getDescription());
				dialog.backOrderExecution.txtSupplierSize.setText(dialog.backOrderExecution.dtoStockReservationPerGradeForProductsInStock.getSizeCode(),
						dialog.backOrderExecution.dtoStockReservationPerGradeForProductsInStock.getSizeDescription().getDescription());
			}else{
				// No internal supplier for the stockroom: the supplier fields are cleared, but the
				// dialog still closes and the form is still marked changed.
				dialog.backOrderExecution.txtSupplier.setText("");
				dialog.backOrderExecution.txtSupplierModel.setText("");
				dialog.backOrderExecution.txtSupplierProduct.setText("");
				dialog.backOrderExecution.txtSupplierSize.setText("");
			}

			// Closes the dialog first, then re-enables the supplier button on the back order form
			// and flags the form as changed.
			dialog.dispose();
			dialog.backOrderExecution.btnSupplier.setEnabled(true);
			dialog.backOrderExecution.setSomethingChanged(true);
		}
	}

	/**
	 * Restricts the selection to the stockrooms of the internal supply chain.
	 */
	public SelectionCriteria updateSelectionCriteria(SelectionCriteria sc) {

		SelectionCriteria newSc = super.updateSelectionCriteria(sc);

		// The reservation held by the back order form decides which stockrooms belong to its
		// internal supply chain.
		StockReservationPerGrade srg = dialog.backOrderExecution.getSRG();

		String stockroomsIDs = "";

		try {
			stockroomsIDs = ProxyAppServer.getInstance().
					getStockRoomMgr().getInternalSupplyChainStockroomsAsString(srg);
		}catch(Exception e){
			ExceptionHandler.handle(e);
		}

		// If the server call failed, stockroomsIDs stays empty and the condition is still added
		// with that empty value.
		newSc.addCondition( "INTERNALSUPPLYCHAINSTOCKROOMS", 1,stockroomsIDs, 9 );

		return newSc;
	}
}
