/*
 * Shows a frame that lists route controls in a date range and lets the user pick one of them for
 * the table panel that opened it. The constructor builds the components through jbInit and
 * initialize, disables the launching button and shows the frame. The overridden setVisible does
 * the showing and hiding: each time the frame is shown it notifies the panel and reloads the rows
 * through populate, and each time it is hidden it re-enables the launching button. Choosing a row
 * by the Select button, Enter or a double click goes through actionSave, which passes the row on,
 * hides the frame and empties the model. Changing either date field reloads the list, but only
 * when both dates are set and in order.
 */
package obvatia.forms.billing;

import obvatia.bl.billing.RouteControl;
import obvatia.forms.MainFrame;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSSettings;
import obvatia.swing.JABSDateField;
import obvatia.swing.JABSFaddingLabel;
import obvatia.swing.JABSTable;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.button.JABSButton;
import obvatia.swing.button.JABSCancelButton;
import obvatia.swing.button.JABSSelectButton;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Date;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

public class JABSRouteControlChooser extends JFrame {
	
    /**
     * Supplies the title, the labels, the column names and the date warning texts.
     */
    ABSResourceBundle res = ABSResourceBundle.getBundle("MaintainInvoices_Res");
	
	private JABSTable table;
	
	/**
	 * This button stays disabled while the frame is visible, and it gets the focus back when the
	 * frame is hidden.
	 */
	private JABSButton parentButton; // the button that launched the dialog
	
	
	private JABSTablePanel tablePanel;
	
	private UnsettledRouteStatusControlTableModel model;
	
	protected JABSButton btnSelect = null;    // select button
	
	protected JABSButton btnCancel = null;  // cancel button
	
	protected AbstractAction actionSelect = null;
	
	protected AbstractAction actionCancel = null;
	
	protected JABSFaddingLabel titleLabel;
	
	private JLabel lblFromDate;
	
	private JABSDateField dfFromDate;
	
	private JLabel lblToDate;
	
	private JABSDateField dfToDate;
	
	/**
	 * This is set once, in initialize, to the moment the frame was built, and it serves as the
	 * default from-date.
	 */
	private Date currentDate;
	
	/**
	 * The final setVisible(true) reloads the rows, so jbInit must already have created the date
	 * fields and the model by then.
	 */
	public JABSRouteControlChooser(JABSTablePanel tablePanel,JABSButton parentButton){
		super();
		this.tablePanel=tablePanel;
		this.parentButton=parentButton;
		setTitle(res.getString("Choose_Route_To"));
		// JFrame carries out HIDE_ON_CLOSE by calling setVisible(false), so the window's close box
		// also goes through the override below and re-enables the parent button.
		this.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		jbInit();
		setIconImage(MainFrame.getInstance().getIconImage());
		parentButton.setEnabled(false);
		centerDialog();
		this.pack();
		this.addComponentListener(new ComponentAdapter() {

			public void componentResized(ComponentEvent e) {
				setFocusFields();
			}
		});
		this.addWindowListener(new WindowAdapter() {
			
			public void windowActivated(WindowEvent e) {
				setFocusFields();
			}
		});
		// Escape hides the frame, and Enter only moves the focus back to the table.
		this.addKeyListener(new KeyAdapter(){
			
			public void keyReleased(KeyEvent e) {
				if(e.getKeyCode()==KeyEvent.VK_ESCAPE)
					setVisible(false);
				if(e.getKeyCode()==KeyEvent.VK_ENTER)
					setFocusFields();

			}
		});
		setVisible(true);
	}
	
	/**
	 * Fetches from the billing manager the route controls that match settlement status, the
	 * invoice BU check flag, pocket PC status, the current business unit's plant and a drivingDate
	 * range. If the fetch fails, the error is handled and the table is emptied, so stale rows
	 * never stay on screen.
	 */
	public void populate(){
		try{
			SelectionCriteria sc=new SelectionCriteria();
			sc.addCondition("settlementstatus", 2, Integer.valueOf(3), 9);
			sc.addCondition("checkInvoiceBU", 1, Boolean.TRUE, 9);
			sc.addCondition("pocketpcstatus", 2, Integer.valueOf(1), 9);
	    	sc.addCondition("plant", 1, Long.valueOf(ABSSettings.getCurrentBusinessUnit().getPlant().getID()), 9);
			// Both bounds come from the date fields, which default to today and today plus 7 days.
			sc.addCondition("drivingDate", 4, dfFromDate.getSQLDate(), 9);
			sc.addCondition("drivingDate", 5, dfToDate.getSQLDate(), 9);
			ArrayList<RouteControl> allData = ProxyAppServer.getInstance().getBillingMgr().genericGetAll(sc,RouteControl.class);
			
			
			model.populate(allData);
		}catch(Exception ex){
			ExceptionHandler.handle(ex);
			model.removeAllRows();
		}
	}
	
	/**
	 * Called on both show and hide; the parent button's enabled state is always the opposite of
	 * the visibility. The base call comes last, so the data is loaded before the frame appears.
	 */
	public void setVisible(boolean visible){
		
		parentButton.setEnabled(!visible);
		if(visible){
			dialogOpened();
			populate();
		}else{
			parentButton.grabFocus();
			dialogClosed();
		}
		super.setVisible(visible);
	}
	
	public void dialogOpened(){
		tablePanel.dialogOpened();
	}
	
	public void dialogClosed(){
		tablePanel.dialogClosed();
	}
	
	
	/**
	 * Only the panel's size is used, not its position. For example, with a panel of 800x600 and a
	 * frame of 400x300, the frame is placed at (200,150); a frame larger than the panel is clamped
	 * to the panel size first.
	 */
	private void centerDialog(){
		Dimension screenSize=tablePanel.getSize();
		Dimension frameSize=getSize();
		if(frameSize.height>screenSize.height){
			frameSize.height=screenSize.height;
		}
		if(frameSize.width>screenSize.width)
			frameSize.width=screenSize.width;
		setLocation((screenSize.width-frameSize.width)/2,(screenSize.height-frameSize.height)/2);
	}
	
	
	/**
	 * Bound to the Select button and to Enter through linkActionToButton.
	 */
	protected class SelectAction extends AbstractAction{
		
		public void actionPerformed(ActionEvent e){
			actionSave();
		}
	}
	
	protected class CancelAction extends AbstractAction{
		
		public void actionPerformed(ActionEvent e){
			actionCancel();
		}
	}
	
	
	/**
	 * With no selected row (-1) nothing happens and false is returned. The view row index is
	 * converted before the model is read. Only an InvoiceHeaderTableForStatus panel receives the
	 * route; for any other panel the frame is just hidden. If the assignment throws, an error
	 * dialog is shown, the frame stays open and false is returned.
	 */
	public boolean actionSave(){
		int row = table.getSelectedRow();
		if (row == -1) 
			return false;
		
		RouteControl selectedRouteControl=(RouteControl) model.getObjectAt(table.convertViewRowToModelRow(row));
		
		
		
		try{
			
			if(tablePanel instanceof InvoiceHeaderTableForStatus){
				((InvoiceHeaderTableForStatus)tablePanel).assignToRoute(selectedRouteControl);
			}
    		
			setVisible(false);
			// The rows are dropped after hiding; the next setVisible(true) fetches them again.
			model.setDataArray(null);

	        return true;
		}catch(Exception ex){
			ExceptionHandler.handleWithDialog(ex, "");
		}
		return false;
	}
	
	
	/**
	 * The model is emptied even when nothing was selected and the save returned false.
	 */
	public boolean actionClose(){
		boolean saveResult=actionSave();
		model.setDataArray(null);
		
		return saveResult;
	}
	
	
	/**
	 * Releases the table and the panel and nulls them. Methods that use table or tablePanel must
	 * not be called after this.
	 */
	public boolean actionDestroy(){
		if(model!=null)
			model.setDataArray(null);
		if(table!=null){               
			table.actionDestroy();
			table=null;
		}         
		if(tablePanel!=null){
			tablePanel.actionDestroy();
			tablePanel=null;
		}
		return true;
	}
	
	
	public void actionCancel(){
		table.requestFocus();
		table.repaint();
		
		setVisible(false);
		tablePanel.dialogClosed();
		
	}
	
	
	/**
	 * Creates every component that jbInit lays out. Each date is set before its listener is added,
	 * so setting the defaults triggers no reload before the model exists.
	 */
	private void initialize(){
		currentDate = new Date(System.currentTimeMillis());
        lblFromDate = new JLabel();
        lblFromDate.setText(res.getString("lblFromDate"));
        dfFromDate = new JABSDateField();
        dfFromDate.setDate(currentDate);
        dfFromDate.addDateChangeListener(
                e-> {
                    // Both listeners apply the same check. For example, from the 10th to the 5th
                    // is refused with a message, while equal dates pass because after() is false,
                    // and the list reloads.
                    if ((dfFromDate.getDate() != null) && (dfToDate.getDate() != null)) {
                        if (dfFromDate.getDate().after(dfToDate.getDate())) {
                            JOptionPane.showMessageDialog(dfToDate.getParent(), res.getString("msgTo_date_OF_COURSE"));
                        } else {
                            populate();
                    }
                } else {
                        JOptionPane.showMessageDialog(dfToDate.getParent(), res.getString("msgBoth_dates_should_be"));
                }
                }
        );
        lblToDate = new JLabel();
        lblToDate.setText(res.getString("lblToDate"));
        dfToDate = new JABSDateField();
        dfToDate.setDate(ABSUtil.getDatePlusDays(dfFromDate.getSQLDate(),7));
        dfToDate.addDateChangeListener(
                e-> {
                    if ((dfFromDate.getDate() != null) && (dfToDate.getDate() != null)) {
                        if (dfFromDate.getDate().after(dfToDate.getDate())) {
                            JOptionPane.showMessageDialog(dfToDate.getParent(), res.getString("msgTo_date_OF_COURSE"));
                        } else {
                            populate();
                    }
                } else {
                        JOptionPane.showMessageDialog(dfToDate.getParent(), res.getString("msgBoth_dates_should_be"));
                }
                }
        );
		if(model!=null)
			model=null;
		// A new, empty model is created for every initialisation, and populate fills it later.
		model=new UnsettledRouteStatusControlTableModel();
		DefaultTableColumnModel tableColumnModel=new DefaultTableColumnModel();
		tableColumnModel.addColumn(new TableColumn(0,80));//Date
		tableColumnModel.addColumn(new TableColumn(1,80));//Route number
		tableColumnModel.addColumn(new TableColumn(2,200));//Description
		
		table=new JABSTable(model,tableColumnModel);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		// Single selection means getSelectedRow in actionSave names exactly one route control.
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// A double click selects the row under it, just like the Select button.
		table.addMouseListener(new MouseAdapter() {
			 
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					JABSRouteControlChooser.this.actionSave();
					
				}
			}
		});
		
		titleLabel=new JABSFaddingLabel();
		titleLabel.setText(res.getString("titleLabel_Text"));
		
		actionSelect=new SelectAction();
		
		btnSelect = new JABSSelectButton();
		// The true flag fires on key release; WHEN_IN_FOCUSED_WINDOW lets Enter work anywhere in
		// this frame.
		this.linkActionToButton(actionSelect,btnSelect,KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true));
		btnSelect.setFocusPainted(true);
		
		actionCancel=new CancelAction();
		btnCancel = new JABSCancelButton(false);
		btnCancel.setFocusPainted(true);
		this.linkActionToButton(actionCancel,btnCancel,KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true));
		
		
	}
	
	/**
	 * initialize must run first, because this method only places components it created: dates at
	 * the top, the title and the scrolled table in the middle, the buttons at the bottom.
	 */
	private void jbInit(){
		initialize();
		
        JPanel northPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,10,2));
        northPanel.add(lblFromDate);
        northPanel.add(dfFromDate);
        northPanel.add(lblToDate);
        northPanel.add(dfToDate);
		
		JScrollPane scrollPane=new JScrollPane();
		scrollPane.getViewport().add(table,null);
		scrollPane.setPreferredSize(ABSGridBagPanel.HUGE_4_FIELD);
		
		JPanel centerPanel=new JPanel(new BorderLayout());
		
		centerPanel.add(titleLabel,BorderLayout.NORTH);
		centerPanel.add(scrollPane,BorderLayout.CENTER);
		
		JPanel toolBar = new JPanel(new FlowLayout(FlowLayout.CENTER, 15,2));
		btnSelect.setMargin(new Insets(0, 0, 0, 2));
		btnCancel.setMargin(new Insets(0, 0, 0,2));
		toolBar.add(btnSelect);
		toolBar.add(btnCancel);
		toolBar.setMinimumSize(ABSGridBagPanel.MEDIUM_FIELD);
		
		getContentPane().setLayout(new BorderLayout());
		
		getContentPane().add(northPanel, BorderLayout.NORTH);
		getContentPane().add(centerPanel, BorderLayout.CENTER);
		getContentPane().add(toolBar, BorderLayout.SOUTH);
	}
	
	/**
	 * The table may be null after actionDestroy, hence the check.
	 */
	private void setFocusFields(){
		if(table!=null)
			table.grabFocus();
	}
	
	/**
	 * Because the key is the action's class name, two actions of the same class on one button
	 * would share a single action map entry.
	 */
	protected final void linkActionToButton(Action action, JButton button, KeyStroke accelerator) {
		// Identify the action by name
		String actionName = action.getClass().getName();
		
		// Use the button's WHEN_IN_FOCUSED_WINDOW input map
		button.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(accelerator, actionName);
		
		// Link the action to the "identifying" name
		button.getActionMap().put(actionName, action);
		
		
		// Also let a button click notify the action directly; the accelerator
		// goes through the action map entry registered above.
		button.addActionListener(action);
		
	}
	
	
	/**
	 * The three columns are driving date, route number and route description; each row holds a
	 * RouteControl.
	 */
	private class UnsettledRouteStatusControlTableModel extends ABSPOTableModel {
		ABSResourceBundle res = ABSResourceBundle.getBundle("MaintainInvoices_Res");
		public UnsettledRouteStatusControlTableModel(){
			super();
		}
		
		public Class<?> getColumnClass(int col){
			Class<?> returnClass = null;
			switch (col) {
				case 0:
					returnClass = Date.class;
					break;
				case 1:
					returnClass = Integer.class;
					break;
				case 2:
					returnClass = String.class;
					break;
				default:
					returnClass = String.class;
					break;
			}
			return returnClass;
		}
		
		
		public int getColumnCount(){
			return 3;
		}
		
		
		public String getColumnName(int col){
			String s = null;
			switch (col) {
				case 0:
					s = res.getString("Date1");
					break;
				case 1:
					s = res.getString("Route_Number");
					break;
				case 2:
					s=res.getString("Description1");
					break;
				
				default:
					s="";
					break;
			}
			return s;
		}
		
		
		public String getColumnProperty(int col){
			return null;
		}
		
		
		/**
		 * Columns 1 and 2 read through rc.getRoute(), so each row needs a route set.
		 */
		public Object getValueAt(int row, int col){
			RouteControl rc=(RouteControl)getObjectAt(row);
			Object tmpObject = null;
			switch (col) {
				case 0:
					tmpObject = rc.getDrivingDate();
					break;
				case 1:
					tmpObject = rc.getRoute().getRouteNumber();
					break;
				case 2:					
					tmpObject = rc.getRoute().getDescription();
					break;
				default:
					tmpObject = "";
					break;
			}
			
			return tmpObject;
		}
		
		
		public void setValueAt(Object value, int row, int col){
			
			
		}
		
	}
	
	

}
