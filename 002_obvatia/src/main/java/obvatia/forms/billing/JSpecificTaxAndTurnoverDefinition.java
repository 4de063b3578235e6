/*
 * Shows one screen for a customer's specific tax and turnover settings. A customer search field
 * sits above a tabbed pane of four tables, each built with this screen as its parent. When a
 * different customer is mapped in, all four tables repopulate and the table on the selected tab
 * shows its counter; changing tabs does the same for the newly selected table. load returns null,
 * and store, create and remove do nothing.
 */
package obvatia.forms.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.forms.customer.JABSCustomerSearchField;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.JABSPresentationObject;
import obvatia.util.ABSResourceBundle;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class JSpecificTaxAndTurnoverDefinition extends JABSPresentationObject {
	ABSResourceBundle res;
	Customer customer;
	
	JABSCustomerSearchField srfCustomer;
	JLabel lblCustomer;
	
	CustomerProductTaxTurnoverTable productsTable;
	CustomerWeighingCategTaxTable weighingsTable;
	CustomerSpecialChargeTaxTable specialChargesTable;
	CustomerInvLineTypeTaxTable invLineTypeTable;
	
	JTabbedPane mainPanel;

public JSpecificTaxAndTurnoverDefinition() {

	//Create a currentObject and pass it to the base class
	//(JABSPresentationObject) so things can be rendered
	//accordingly for a new object.
	Customer cs = new Customer();  
	setCurrentObject(cs); 
}
/**
 * Maps the object to the screen data.
 */
protected void mapObjectToScreen(PersistentObject currentObject) {
	//Nothing to do if the same customer is already shown
	
	if ((customer != null) && (currentObject != null) && (customer.getID()==currentObject.getID()))
		return;
	// The customer is stored before the tables populate. A null current object still clears the
	// customer and repopulates all four tables.
	customer = (Customer)currentObject;
	
	productsTable.populate();
	weighingsTable.populate();
	specialChargesTable.populate();
	invLineTypeTable.populate();
	
	// Indices 0 to 3 follow the addTab order in initialize. A tab added or moved must be changed
	// here and in the change listener alike.
	switch (mainPanel.getSelectedIndex())
	{
		case 0: productsTable.displayCounter(); break;
		case 1: weighingsTable.displayCounter(); break;
		case 2: specialChargesTable.displayCounter(); break;
		case 3: invLineTypeTable.displayCounter(); break;
	}
}

/**
 * Maps the screen data to the object.
 */
protected void mapScreenToObject(PersistentObject currentObject) {
	// Only records the reference; no screen value is copied into the customer.
	customer = (Customer)currentObject;
}

public PersistentObject load(long id) {
	return null;
}

public void store() {
}

public void create() {
}

public void remove() {
}



/**
 * Creates the tables that mapObjectToScreen uses, so it must run before any customer is mapped in.
 * jbInit is the entry that calls it.
 */
protected void initialize() {
	res = ABSResourceBundle.getBundle("SpecificTaxTurnoverDefinition_Res");
	lblCustomer = new JLabel();
	lblCustomer.setText(res.getString("lblCustomer_Text"));
	srfCustomer = new JABSCustomerSearchField();
	srfCustomer.setFilterForBusinessUnit(true);
	srfCustomer.setNotNull(true);
	srfCustomer.setFilterForInvoicedOrDefaultBU2(true);
	srfCustomer.setPreferredSize(ABSGridBagPanel.LONG_2_FIELD);
	lblCustomer.setLabelFor(srfCustomer);
	
	JPanel northPanel = new JPanel();
	northPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
	northPanel.add(lblCustomer);
	northPanel.add(srfCustomer);
	
	productsTable = new CustomerProductTaxTurnoverTable(this);
	productsTable.setPreferredSize(new Dimension(400, 300));
	weighingsTable = new CustomerWeighingCategTaxTable(this);
	weighingsTable.setPreferredSize(new Dimension(400, 300));
	specialChargesTable = new CustomerSpecialChargeTaxTable(this);
	specialChargesTable.setPreferredSize(new Dimension(400, 300));
	invLineTypeTable = new CustomerInvLineTypeTaxTable(this);
	invLineTypeTable.setPreferredSize(new Dimension(400, 300));
	mainPanel = new JTabbedPane();
	
	mainPanel.addTab(res.getString("tabProducts"), productsTable);
	mainPanel.addTab(res.getString("tabWeighingCategories"), weighingsTable);
	mainPanel.addTab(res.getString("tabSpecialCharges"), specialChargesTable);
	mainPanel.addTab(res.getString("tabInvoiceLineTypes"), invLineTypeTable);
	
	// Refreshes the counter of whichever table becomes visible. A selection index outside 0 to 3
	// does nothing.
	mainPanel.addChangeListener(e->{
		switch (mainPanel.getSelectedIndex())
		{
			case 0: productsTable.displayCounter(); break;
			case 1: weighingsTable.displayCounter(); break;
			case 2: specialChargesTable.displayCounter(); break;
			case 3: invLineTypeTable.displayCounter(); break;
		}		
	});
	
	JPanel panel = new JPanel();
	panel.setLayout(new BorderLayout());
	panel.add(northPanel, BorderLayout.NORTH);
	panel.add(mainPanel, BorderLayout.CENTER);
	setLayout(new BorderLayout());
	add(panel, BorderLayout.CENTER);
}

protected void jbInit() {
	initialize();
}


}
