/*
 * Builds the client-invoice maintenance screen by creating up to five invoice grids: all
 * unsettled, all settled, all cancelled (only when isSSettlementActive is true), and unsettled and
 * settled for the selected customer. Each grid is an anonymous subclass that supplies its own
 * table model and its own column layout or refresh rule. Every model takes its row colour from the
 * outer getBackgroundColorForRow2, so all grids share one colouring rule. Every grid installs
 * ClientNumberCellRenderer, which paints the client-number cell red when the client is no longer
 * active at the invoice date.
 */
package obvatia.forms.billing;

import obvatia.bl.pwb.Client;
import obvatia.models.billing.InvoiceHeaderClientTableModelShort;
import obvatia.models.billing.InvoiceHeaderNoContainerTableModel;
import obvatia.util.ABSStyleProperties;
import obvatia.swing.table.IABSTableModel;

import java.awt.Color;
import java.awt.Component;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class JMaintainClientInvoices extends JMaintainInvoices
{
	/**
	 * srfCustomer is used right after super(true) returns, so it must already be non-null at that
	 * point, or this constructor throws.
	 */
	public JMaintainClientInvoices()
	{
		super(true);
		srfCustomer.setFilterForPWB(true);
	}
	protected void initializeGrids()
	{
		// Status "1" is passed to this grid's model. The Add button is enabled only at access
		// level 0.
		allUnsettledTable = new InvoiceHeaderTableAllUnsettled(this,this,false,true,119,false,true,false, true)
		{
			protected IABSTableModel initTableModel()
			{
				// Called first in every initTableModel, ahead of the model constructor that
				// receives isSettlementActive and isUnderuseWeekly.
				loadSystemSettingsForTableModel();
				return new InvoiceHeaderNoContainerTableModel(isSettlementActive,false,isUnderuseWeekly,"1", false,true)
				{
					public Color getBackgroundColorForRow(int modelRow)
					{
						return getBackgroundColorForRow2(modelRow); 
					}
				};
			}
			protected void configureTable()
			{
				super.configureTable();
				// The client-number renderer goes on column 69 when settlement is active and on
				// column 60 otherwise. If table is still null, no renderer is set.
				if (isSettlementActive)
				{
					if (table != null)
						table.setCellRenderer(69, new ClientNumberCellRenderer());
				}
				else // if no settlement active
				{
					if (table != null)
						table.setCellRenderer(60, new ClientNumberCellRenderer());
			
				}
			}
		};
		//N-Tier: ALL tables 'NEW' button - Authentication must do its thing
		allUnsettledTable.setEnabledAddButton(getAccessLevel()==0);
		allUnsettledTable.setPWBClientInvoice(true);
		
		allSettledTable = new InvoiceHeaderTableAllSettled(this,112)
		{
			// Refreshing clicks btnLoad, so a grid refresh reloads through the same path as the
			// Load button.
			public void actionRefreshGrid()
			{
				btnLoad.doClick();
			}
			protected IABSTableModel initTableModel()
			{
				loadSystemSettingsForTableModel();
				// Status "2" with isEDITPAIDAMOUNT passed through, and the paid-amount column
				// switched on just below.
				InvoiceHeaderNoContainerTableModel myTableModel = new InvoiceHeaderNoContainerTableModel(isSettlementActive,isEDITPAIDAMOUNT,isUnderuseWeekly,"2", false,true)
				{
					public Color getBackgroundColorForRow(int modelRow)
					{
						return getBackgroundColorForRow2(modelRow);	 
					}
				};
				myTableModel.setShowPAIDAMOUNT(true);
				return myTableModel;
			}
			protected void configureTable()
			{
				super.configureTable();
				if (isSettlementActive)
				{
					if (table != null)
						table.setCellRenderer(69, new ClientNumberCellRenderer());
				}
				else // if no settlement active
				{
					if (table != null)
						table.setCellRenderer(60, new ClientNumberCellRenderer());
			
				}
			}
		};
		allSettledTable.setPWBClientInvoice(true);
				
		// When this flag is false, no cancelled grid is built or configured here.
		if (isSSettlementActive)
		{
			allCancelledTable = new InvoiceHeaderTableAllCancelled(this)
			{
				public void actionRefreshGrid()
				{
					btnLoad.doClick();
				}
				protected IABSTableModel initTableModel()
				{
					loadSystemSettingsForTableModel();
					// Status "3" marks the cancelled grid's model.
					return new InvoiceHeaderNoContainerTableModel(isSettlementActive,false,isUnderuseWeekly,"3", false,true)
					{
						public Color getBackgroundColorForRow(int modelRow)
						{
							return getBackgroundColorForRow2(modelRow); 
						}
					};
				}
				protected void configureTable()
				{
					super.configureTable();
					if (isSettlementActive)
					{
						if (table != null)
							table.setCellRenderer(69, new ClientNumberCellRenderer());
					}
					else // if no settlement active
					{
						if (table != null)
							table.setCellRenderer(60, new ClientNumberCellRenderer());
			
					}
				}
			};
			allCancelledTable.setPWBClientInvoice(true);
					
		}
		
		customerUnsettledTable = new InvoiceHeaderTableForStatus(this,119,"1")
		{
			// Both layouts share every column except the sixth and seventh. With settlement active
			// these are model columns 43 and 44; otherwise they are 35 and 36. Each TableColumn
			// takes a model index and a preferred width, e.g. (10, 90) puts model column 10 at
			// width 90.
			protected TableColumnModel initTableColumnModel()
			{
				TableColumnModel tcm = new DefaultTableColumnModel();
				if (isSettlementActive)
				{	  
					tcm.addColumn(new TableColumn(3, 70)); // InvoiceHeaderTableModel.NEW_InvoiceHeaderTableModel.STATUS 
					tcm.addColumn(new TableColumn(2,  50)); // InvoiceHeaderTableModel.VESSEL_CODE 
					tcm.addColumn(new TableColumn(1, 100)); // InvoiceHeaderTableModel.VOYAGE 
					tcm.addColumn(new TableColumn(10, 90)); // InvoiceHeaderTableModel.INV_NUMBER 
					tcm.addColumn(new TableColumn(12, 75)); // InvoiceHeaderTableModel.INV_DATE 
					tcm.addColumn(new TableColumn(43, 75)); // InvoiceHeaderTableModel.VAT 
					tcm.addColumn(new TableColumn(44, 75)); // InvoiceHeaderTableModel.TOTALVAT 
					tcm.addColumn(new TableColumn(6, 75)); // InvoiceHeaderTableModel.FINAL_AMOUNT 
					tcm.addColumn(new TableColumn(7, 75)); // InvoiceHeaderTableModel.GRAND_TOTAL, 
					tcm.addColumn(new TableColumn(4, 75)); // InvoiceHeaderTableModel.NEW_InvoiceHeaderTableModel.CREATION_DATE 
					tcm.addColumn(new TableColumn(5, 75)); // InvoiceHeaderTableModel.LASTUPDATE 
				}
				else
				{
					tcm.addColumn(new TableColumn(3, 70)); //ΚΑΤΑΣΤΑΣΗ 
					tcm.addColumn(new TableColumn(2,  50)); //ΠΛΟΙΟ 
					tcm.addColumn(new TableColumn(1, 100)); //ΤΑΞΙΔΙ 
					tcm.addColumn(new TableColumn(10, 90)); //ΤΙΜ/ΟΓΙΟ 
					tcm.addColumn(new TableColumn(12, 75)); //ΙΜ/ΝΙΑ 
					tcm.addColumn(new TableColumn(35, 75)); //35 ΠΟΣΟ ΧΩΡΙΣ ΦΠΑ (ΓΕΝΙΚΟΣ) 
					tcm.addColumn(new TableColumn(36, 75)); //36=TOTALVAT ΠΟΣΟ ΜΕ ΦΠΑ (ΓΕΝΙΚΟΣ) 
					tcm.addColumn(new TableColumn(6, 75)); //FINAL_AMOUNT ΤΕΛΙΚΟ ΠΟΣΟ 
					tcm.addColumn(new TableColumn(7, 75)); //GRAND_TOTAL ΓΕΝΙΚΟ ΣΥΝΟΛΟ 
					tcm.addColumn(new TableColumn(4, 75)); // InvoiceHeaderTableModel.NEW_InvoiceHeaderTableModel.CREATION_DATE 
					tcm.addColumn(new TableColumn(5, 75)); // ΤΕΛΕΥΤΑΙΑ ΑΝΑΝΕΩΣΗ 
				}
					 
				  return tcm;
			}

			// Edit buttons are recomputed on every model change. They are enabled only when a
			// customer is selected, that customer is active, and the access level is 0.
			public void tableChanged(TableModelEvent e)
			{
				super.tableChanged(e);
				setEnabledModifyableButtons(srfCustomer != null && srfCustomer.getSelectedCustomer()!=null && srfCustomer.getSelectedCustomer().isActive() && getAccessLevel()==0);
			}
			
			// Repeats the same enable rule whenever the toolbar refreshes. Any exception here
			// leaves the buttons as they were.
			protected void refreshToolbar()
			{
				super.refreshToolbar();
				try
				{
					setEnabledModifyableButtons(srfCustomer != null && srfCustomer.getSelectedCustomer()!=null && srfCustomer.getSelectedCustomer().isActive() && getAccessLevel()==0);
				}catch(Exception e){}
			}

			// Without a selected customer, refresh returns early, so the customer grid keeps its
			// current rows.
			public void actionRefreshGrid()
			{
				if (srfCustomer.getSelectedCustomer() == null)
				{
					return;
				}
				super.actionRefreshGrid();
			}
			
			protected IABSTableModel initTableModel()
			{
				loadSystemSettingsForTableModel();
				// This grid alone uses the short client model rather than the no-container model.
				return new InvoiceHeaderClientTableModelShort(isSettlementActive, false,isUnderuseWeekly,"1")
				{
					public Color getBackgroundColorForRow(int modelRow)
					{
						return getBackgroundColorForRow2(modelRow); 
					}
				};
			}
			protected void configureTable()
			{
				super.configureTable();
				if (isSettlementActive)
				{
					if (table != null)
						table.setCellRenderer(69, new ClientNumberCellRenderer());
				}
				else // if no settlement active
				{
					if (table != null)
						table.setCellRenderer(60, new ClientNumberCellRenderer());
			
				}
			}
		};
		customerUnsettledTable.setPWBClientInvoice(true);
		customerUnsettledTable.setFilterForInvoicedBU(false);
		// Starts disabled; tableChanged and refreshToolbar enable the buttons once an active
		// customer is selected.
		customerUnsettledTable.setEnabledModifyableButtons(false);
		
		customerSettledTable = new InvoiceHeaderTableCustomerSettled(this)
		{
			public void actionRefreshGrid()
			{
				if (srfCustomer.getSelectedCustomer() == null)
				{
					return;
				}
				super.actionRefreshGrid();
			}
			protected IABSTableModel initTableModel()
			{
				loadSystemSettingsForTableModel();
				// Status comes from getInvoiceStatus() instead of a fixed string, and the
				// paid-amount column is shown.
				InvoiceHeaderNoContainerTableModel myTableModel = new InvoiceHeaderNoContainerTableModel(isSettlementActive,isEDITPAIDAMOUNT,isUnderuseWeekly,getInvoiceStatus(), false,true)
				{
					public Color getBackgroundColorForRow(int modelRow)
					{
						return getBackgroundColorForRow2(modelRow);
					}
				};
				myTableModel.setShowPAIDAMOUNT(true);
				return myTableModel;
			}
			protected void configureTable()
			{
				super.configureTable();
				if (isSettlementActive)
				{
					if (table != null)
						table.setCellRenderer(69, new ClientNumberCellRenderer());
				}
				else // if no settlement active
				{
					if (table != null)
						table.setCellRenderer(60, new ClientNumberCellRenderer());
			
				}
			}
		};
		customerSettledTable.setFilterForInvoicedBU(false);
		customerSettledTable.setPWBClientInvoice(true);
	}
	
	/**
	 * Empty override, so this screen performs no route setup of its own.
	 */
	protected void jbInitRoute()
	{}
	
	/**
	 * Right-aligns client numbers and numeric amounts. For a Client value it shows the client
	 * number and sets the background from the client's activity.
	 */
	public class ClientNumberCellRenderer extends DefaultTableCellRenderer
	{
		private NumberFormat	numberFormat;
		private Color defBackground;
		public ClientNumberCellRenderer()
		{
			setHorizontalAlignment(SwingConstants.RIGHT);
			// Uses the default locale with zero fraction digits, so 1234.6 renders as "1,235"
			// under an English locale.
			numberFormat = NumberFormat.getInstance(Locale.getDefault());
			setFractionDigits(0);
			// Stores the starting background before any red is applied. The same renderer instance
			// paints every cell in its column, so active clients must reset to this colour, or red
			// would carry over to later cells.
			defBackground = getBackground();
		}

		public void setFractionDigits(int numberOfDigits)
		{
			numberFormat.setMinimumFractionDigits(numberOfDigits);
			numberFormat.setMaximumFractionDigits(numberOfDigits);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			// A null value renders as an empty cell and leaves the background untouched.
			if (value == null) return super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
			try
			{
				if (value instanceof Client)
				{
					Client client = (Client)value;
					// Activity is checked against the client's own invoice date, not the current
					// date.
					if (client.isStillActive(client.getInvDate()))
						setBackground(defBackground);
					else
					{
						setBackground(ABSStyleProperties.NEW_RED_COLOR);
						// Opaque is set so the red fill is actually painted.
						setOpaque(true);
					}
					return super.getTableCellRendererComponent(table, client.getClientNumber(), isSelected, hasFocus, row, column);					
				}
				else
					return super.getTableCellRendererComponent(table, numberFormat.format(((Double) value).doubleValue()), isSelected, hasFocus, row, column);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			}
		}
	}

	
	
}
