package obvatia.ts.cgp;

import obvatia.bl.billing.Stop;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.scan.CGPBatchContents;
import obvatia.bl.scan.CGPSortBox;
import obvatia.bl.scan.UniqueItemScanInfo;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSSettings;
import obvatia.ts.UI.ButtonTSUI;
import obvatia.ts.UI.JABSOptionPane;
import obvatia.ts.UI.JABSRoundTextField;
import obvatia.ts.newts.IPopupListenerNewTS;
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * 
 * Screen for scanning Linen items into cleansort stage in CGP
 */
public class ScreenCleanSort extends JCGPGenericScanPanel implements IPopupListenerNewTS
{
	protected JLabel lblCustomer, lblCustomerNo, lblRoute, lblCustomerCity, lblProduct;
	
	protected JABSRoundTextField txtCustomer, txtCustomerNo, txtCustomerCity, txtRoute, txtProduct;
	private ButtonTSUI btnBoxNumber, btnBoxes[];
	
	private ButtonTSUI btnPacking, btnCheckpoint, btnReplace, btnTakeOutOfCirc, btnRewash, btnRepair;
	private ButtonTSUI btnStop;
	
	// reference to main TS frame
	private Frame frameTS;

	// box number per item
	private int boxNumber;
	private CGPSortBox sortBox;

	private boolean manco;

	// stay IDs
	private static long stayIdOutscan, stayIdInscan, stayIdSorted;
	
	/**
	 * Constructor for this panel
	 * 
	 * @param frame
	 *            reference to main TS frame
	 */
	public ScreenCleanSort(Frame frame) throws Exception
	{
		super(frame, 42);
		
		setTitle(res.getString("titleCleanSort"));
		frameTS = frame;

		setContent(contentPanel());
		setToolbar(toolbarPanel());
		
		ABSSettings.setUseInstructionPerOutscanDialog();
	} // constructor
	
	@Override
	public void setInitialMode()
	{
		super.setInitialMode();
		
		// check if WSP is active
		if(!WSPInterface.getInstance().isWspActive())
		{
			JABSOptionPane.showConfirmDialog(
				getParentFrame(), 
				res.getString("msgWspNotActive"),
				res.getString("msgError"),
				JOptionPane.DEFAULT_OPTION, 
				JOptionPane.ERROR_MESSAGE);
				
			showScreen(1);
		} // WSP is not active

		// retrieve batch for this workstation
		try
		{
			TSSettingsCGP.currentBatch = ProxyAppServer.getInstance().getScanMgr().getCurrentCGPBatch(ABSSettings.getWorkstationSettings().getID());
		} // try
		catch(Exception e)
		{
			ExceptionHandler.handleWithDialog(e, "");
		} // catch

		// unfinished batch exists - ask whether to continue it or drop it
		if(TSSettingsCGP.currentBatch != null)
		{
			int answer = JABSOptionPane.showConfirmDialog(
				getParentFrame(), 
				res.getString("msgPreviousBatchNotFinished") + " " + TSSettingsCGP.currentBatch.getBatchNumber() + "?",
				res.getString("msgWarning"),
				JOptionPane.YES_NO_OPTION, 
				JOptionPane.WARNING_MESSAGE);

			if(answer == JOptionPane.YES_OPTION)
			{
				// proceed to Packing List
				if(TSSettingsCGP.currentBatch.getStatus() == 2)
				{
					showScreen(4);
				}
			}// YES
			else
			{
				// drop entire batch
				try
				{
					ProxyAppServer.getInstance().getScanMgr().deleteCGPSortBoxesForWorkstation(
						ABSSettings.getWorkstationSettings().getID());

				}
				catch(Exception e)
				{
					ExceptionHandler.handleWithDialog(e, "");

				} // catch

				TSSettingsCGP.currentBatch = null;
			} // NO
		} // current batch exists
	} // setInitialMode
	
	/** sets content panel for this panel */
	private JPanel contentPanel()
	{
		// dimension useful for all fields
		final Dimension dim = new Dimension(540, 50);
		
		lblCustomerNo = new JLabel(res.getString("lblCustomerNo"));
		lblCustomerNo.setFont(TSSettingsCGP.TEXTFIELD_LOGIN);
		
		txtCustomerNo = new JABSRoundTextField(50);
		txtCustomerNo.setPreferredSize(dim);
		txtCustomerNo.setFont(TSSettingsCGP.DATEFIELD);
		txtCustomerNo.setEnabled(false);

		lblCustomer = new JLabel(res.getString("lblCustomer"));
		lblCustomer.setFont(TSSettingsCGP.TEXTFIELD_LOGIN);
		
		txtCustomer = new JABSRoundTextField(50);
		txtCustomer.setPreferredSize(dim);
		txtCustomer.setFont(TSSettingsCGP.DATEFIELD);
		txtCustomer.setEnabled(false);
		
		lblCustomerCity = new JLabel(res.getString("lblCustomerCity"));
		lblCustomerCity.setFont(TSSettingsCGP.TEXTFIELD_LOGIN);
		
		txtCustomerCity = new JABSRoundTextField(50);
		txtCustomerCity.setPreferredSize(dim);
		txtCustomerCity.setFont(TSSettingsCGP.DATEFIELD);
		txtCustomerCity.setEnabled(false);
		
		lblRoute = new JLabel(res.getString("lblRoute"));
		lblRoute.setFont(TSSettingsCGP.TEXTFIELD_LOGIN);
		
		txtRoute = new JABSRoundTextField(50);
		txtRoute.setPreferredSize(dim);
		txtRoute.setFont(TSSettingsCGP.DATEFIELD);
		txtRoute.setEnabled(false);

		lblProduct = new JLabel(res.getString("lblProduct"));
		lblProduct.setFont(TSSettingsCGP.TEXTFIELD_LOGIN);
		
		txtProduct = new JABSRoundTextField(50);
		txtProduct.setPreferredSize(dim);
		txtProduct.setFont(TSSettingsCGP.DATEFIELD);
		txtProduct.setEnabled(false);

		// use button as field...
		btnBoxNumber = new ButtonTSUI();
		btnBoxNumber.setEnabled(false);
		
		btnBoxNumber.setDisabledBackground(TSSettingsCGP.BOX_BUTTON_YELLOW);
		btnBoxNumber.setFont(TSSettingsCGP.BUTTON_WEIGHING);
		btnBoxNumber.setPreferredSize(new Dimension(260, 240));
		
		btnBoxes = new ButtonTSUI[10];
		for(int i=0; i<10;i++)
		{
			btnBoxes[i] = new ButtonTSUI(String.valueOf(i+1));
			btnBoxes[i].setEnabled(false);
			btnBoxes[i].setDisabledBackground(TSSettingsCGP.BOX_BUTTON_YELLOW);
			btnBoxes[i].setFont(TSSettingsCGP.TEXTFIELD_LOGIN);
			btnBoxes[i].setPreferredSize(new Dimension(190, 50));
		}

		JPanel boxPreviousP = new JPanel(new BorderLayout());
		boxPreviousP.add(lblPreviousID, BorderLayout.NORTH);
		boxPreviousP.add(btnBoxNumber, BorderLayout.SOUTH);
		
		ABSGridBagPanel contentPanel = new ABSGridBagPanel();

		int line = 1;
		
		// row for id code field
		contentPanel.addComponent(IDCodeLabel, line, 1, 1, 1, 21, 2, new Insets(0, 0, 10, 20));
		contentPanel.addComponent(IDCodeField, line, 2, 1, 1, 21, 2, new Insets(0, 0, 10, 0));
		// panel with Previous ID label above the box button
		contentPanel.addComponent(boxPreviousP, line++, 3, 1, 5, 21, 2, new Insets(0, 35, 0, 0));
		
		// product
		contentPanel.addComponent(lblProduct, line, 1, 1, 1, 21, 2, new Insets(0, 0, 2, 10));
		contentPanel.addComponent(txtProduct, line++, 2, 1, 1, 21, 2, new Insets(0, 0, 2, 0));

		// customer number
		contentPanel.addComponent(lblCustomerNo, line, 1, 1, 1, 21, 2, new Insets(0, 0, 2, 10));
		contentPanel.addComponent(txtCustomerNo, line++, 2, 1, 1, 21, 2);
		
		// customer name
		contentPanel.addComponent(lblCustomer, line, 1, 1, 1, 21, 2, new Insets(0, 0, 2, 10));
		contentPanel.addComponent(txtCustomer, line++, 2, 1, 1, 21, 2);
		
		// customer city
		contentPanel.addComponent(lblCustomerCity, line, 1, 1, 1, 21, 2, new Insets(0, 0, 2, 10));
		contentPanel.addComponent(txtCustomerCity, line++, 2, 1, 1, 21, 2);
		
		// route
		contentPanel.addComponent(lblRoute, line, 1, 1, 1, 21, 2);
		contentPanel.addComponent(txtRoute, line++, 2, 1, 1, 21, 2);
		
		contentPanel.setOpaque(false);
		
		ABSGridBagPanel boxesPanel = new ABSGridBagPanel();
		
		for(int i=0; i<10;i++)
			boxesPanel.addComponent(btnBoxes[i], i<5 ? 1 : 2, i<5 ? i+1 : i-4);
		
		boxesPanel.setOpaque(false);
		contentPanel.addComponent(boxesPanel, line, 1, 5, 2, 10, 2, new Insets(10, 0, 10, 0));

		contentPanel.addComponent(toolbarPanel2(), line+2, 1, 7, 1, 21, 2);

		ABSGridBagPanel content = new ABSGridBagPanel();
		content.addComponent(contentPanel, 1, 1, 1, 1, 21, 1);
		content.setOpaque(false);
		
		return content;
	} // contentPanel

	/**
	 * set toolbar panel with item action buttons
	 */
	private JPanel toolbarPanel2()
	{
		ABSGridBagPanel toolbarPanel = new ABSGridBagPanel();	
		final Dimension buttonDim = TSSettingsCGP.DIM_MENU_BUTTON; 
		final Font  buttonFont = TSSettingsCGP.TEXT_HEADER_FONT;
		
		toolbarPanel.setOpaque(false);
		
		// define buttons and add them as grid bag panels
		btnCheckpoint = new ButtonTSUI(res.getString("btnCheckpoint"), true);
		btnCheckpoint.setPreferredSize(buttonDim);
		btnCheckpoint.setFont(buttonFont);
		btnCheckpoint.addActionListener(
				event -> actionCheckpoint());
		
		btnRewash = new ButtonTSUI(res.getString("btnRewash"), true);
		btnRewash.setPreferredSize(buttonDim);
		btnRewash.setFont(buttonFont);
		btnRewash.addActionListener(
				event -> actionRewash());
		
		btnRepair = new ButtonTSUI(res.getString("btnRepair"), true);
		btnRepair.setPreferredSize(buttonDim);
		btnRepair.setFont(buttonFont);
		btnRepair.addActionListener(event -> actionRepair());
		
		btnReplace = new ButtonTSUI(res.getString("btnReplace"), true);
		btnReplace.setPreferredSize(buttonDim);
		btnReplace.setFont(buttonFont);
		btnReplace.addActionListener(
				event -> actionReplaceTakeOutOfCirc(1));

		btnTakeOutOfCirc = new ButtonTSUI(res.getString("btnTakeOutOfCirc"), true);
		btnTakeOutOfCirc.setPreferredSize(buttonDim);
		btnTakeOutOfCirc.setFont(buttonFont);
		btnTakeOutOfCirc.addActionListener(
				event -> actionReplaceTakeOutOfCirc(2));

		// add buttons to content panel
		toolbarPanel.addFilledComponent(btnCheckpoint, 1, 1, 2);	
		toolbarPanel.addFilledComponent(btnRewash, 1, 2, 2);	
		toolbarPanel.addFilledComponent(btnRepair, 1, 3, 2);	
		toolbarPanel.addFilledComponent(btnReplace, 1, 4, 2);	
		toolbarPanel.addFilledComponent(btnReplace, 1, 5, 2);	
		toolbarPanel.addFilledComponent(btnTakeOutOfCirc, 1, 6, 2);	

		return toolbarPanel;
	} // toolbar panel
	
	
	/**
	 * set toolbar panel
	 */
	private JPanel toolbarPanel()
	{
		ABSGridBagPanel toolbarPanel = new ABSGridBagPanel();	
		final Dimension buttonDim = TSSettingsCGP.DIM_MENU_BUTTON; 
		final Font  buttonFont = TSSettingsCGP.MENU_FONT;
		
		// define buttons and add them as grid bag panels
		btnPacking = new ButtonTSUI(res.getString("btnPacking"), true);
		btnPacking.setPreferredSize(buttonDim);
		btnPacking.setFont(buttonFont);
		btnPacking.addActionListener(
			event -> showScreen(4));
		
		btnStop = new ButtonTSUI(res.getString("btnStop"), true);
		btnStop.setPreferredSize(buttonDim);
		btnStop.setFont(buttonFont);
		btnStop.addActionListener(
			event -> showScreen(1));

		// add buttons to content panel
		toolbarPanel.addFilledComponent(btnPacking, 1, 1, 2);
		toolbarPanel.addFilledComponent(btnStop, 1, 2, 2);
		
		toolbarPanel.setPreferredSize(new Dimension(300,100));

		return toolbarPanel;
	} // toolbar panel
	
	/** clicking Checkpoint button */
	protected void actionCheckpoint() 
	{
		try
		{
			ProxyAppServer.getInstance().getScanMgr().processCGPCheckPointScan(
				uniqueItemScanInfo.getId(), 
				(float) uniqueItemScanInfo.getProductVolumeUnits(),
				boxNumber);
		}
		catch(Exception ex)
		{
			ExceptionHandler.handle(ex);

		} // catch

		clearAllFields();
	} // checkpoint
	
	/** clicking Rewash button */
	protected void actionRewash() 
	{
		try
		{
			ProxyAppServer.getInstance().getScanMgr().processCGPRewashScan(
				uniqueItemScanInfo.getId(), 
				(float) uniqueItemScanInfo.getProductVolumeUnits(),
				boxNumber);
		}
		catch(Exception ex)
		{
			ExceptionHandler.handle(ex);
		} // catch
	
		clearAllFields();
	} // rewash
	
	/** clicking Repair button */
	protected void actionRepair() 
	{
		CGPRepairTypesSelectionDialog dlgRepair = new CGPRepairTypesSelectionDialog(
				getParentFrame(), 
				uniqueItemScanInfo.getId(), 
				boxNumber);
			
		dlgRepair.addPopupListener(this);
		dlgRepair.setVisible(true);
	} // Repair

	/** clicking Replace or Take Out Of Circulation button */
	protected void actionReplaceTakeOutOfCirc(int mode) 
	{
		String title = mode == 1 ? res.getString("titleReplacement") : 
			res.getString("titleTakeOutOfCirculation");
		
		try
		{
			long uniqueItemID = ProxyAppServer.getInstance().getScanMgr().getUniqueItemID(
				uniqueItemScanInfo.getPrimaryID());
			
			CGPReplacementDlg dlg = new CGPReplacementDlg(
				frameTS, 
				title,
				uniqueItemID,
				uniqueItemScanInfo.getPrimaryID(),
				mode);
			
			dlg.addPopupListener(this);
		}
		catch(Exception ex)
		{
		 	ExceptionHandler.handleWithDialog(ex, res.getString("msgCannotGetUniqueItemID"));
		} // catch 
	} // replace
	
	/** clears boxes buttons */
	public void clearBoxButtons()
	{
		TSSettingsCGP.invokeInDispatchThreadIfNeeded(
				() -> 	{
		btnBoxNumber.setText("");
		btnBoxNumber.setDisabledBackground(TSSettingsCGP.BOX_BUTTON_YELLOW);
		btnBoxNumber.setForeground(Color.BLACK);
		btnBoxNumber.setFont(TSSettingsCGP.BUTTON_WEIGHING);

		if(boxNumber > 0 && boxNumber <= 10)
		{
			btnBoxes[boxNumber-1].setDisabledBackground(TSSettingsCGP.BOX_BUTTON_YELLOW);
			btnBoxes[boxNumber-1].setForeground(null);
		}
		
		revalidate();
		updateUI();
				});
	}

	/**
	 * Clears all fields and disables the item action buttons
	 */
	protected void clearAllFields()
	{
		txtCustomer.clearField();
		txtCustomerNo.clearField();
		txtCustomerCity.clearField();
		txtRoute.clearField();
		
		IDCodeField.setText("");
		txtProduct.clearField();
		
		clearBoxButtons();
		
		btnCheckpoint.setEnabled(false);
		btnReplace.setEnabled(false);
		btnTakeOutOfCirc.setEnabled(false);
		btnRewash.setEnabled(false);
		btnRepair.setEnabled(false);
	} // clearAllFields

	/**
	 * On start of scan disable packing list and stop buttons to force user
	 * complete scan first
	 */
	protected void scanStart()
	{
		manco = false;
		btnPacking.setEnabled(false);
		btnCheckpoint.setEnabled(false);
		btnReplace.setEnabled(false);
		btnTakeOutOfCirc.setEnabled(false);
		btnRewash.setEnabled(false);
		btnRepair.setEnabled(false);
		btnStop.setEnabled(false);
	} // scanStart

	/**
	 * After scan ends - enable buttons again
	 */
	protected void scanEnd(boolean scanOk)
	{
		btnPacking.setEnabled(true);
		btnStop.setEnabled(true);

		// enable other buttons
		if(uniqueItemScanInfo != null)
		{
			btnCheckpoint.setEnabled(true);
			btnReplace.setEnabled(true);
			btnTakeOutOfCirc.setEnabled(true);
			btnRewash.setEnabled(true);
			btnRepair.setEnabled(true);
		} // scan was valid
	} // scanEnd

	/**
	 * Here we make sure that batch is created if it wasn't created in Packing
	 * screen (CGPPackingListDialog) since ProxyAppServer call in
	 * processScan() expectes batch to exist.
	 */
	protected boolean validateUniqueItem(UniqueItemScanInfo uisi)
	{
		// but if this still returns null, we have serious problem
		if(TSSettingsCGP.currentBatch == null)
		{
			try
			{
				TSSettingsCGP.determineAndUpdateBatchForCleanSort();
			}
			catch(Exception e)
			{
				// issue new error dialog to user
				ExceptionHandler.handleWithDialog(e, res.getString("msgErrorUpdatingBatch"));

			} // catch
		} // batch is null

		// batch must exist and customer has to be in batch
		if(TSSettingsCGP.currentBatch == null
				|| TSSettingsCGP.currentBatch.getBatchContentsForCustomer(uisi.getCustomerID()) == null)
		{
			String msg = "";
			if(TSSettingsCGP.currentBatch != null)
			{
				msg = res.getString("msgCustomer") + " " + uisi.getCustomerNumber() + " "
						+ res.getString("msgNotInBatch") + " " + TSSettingsCGP.currentBatch.getBatchNumber() + "!";
			}
			else
			{
				msg = res.getString("msgDropBatch");
			} // current batch is null
				
			JABSOptionPane.showConfirmDialog(
				getParentFrame(), 
				msg, 
				res.getString("msgError"), 
				JOptionPane.DEFAULT_OPTION,
				JOptionPane.ERROR_MESSAGE);
				
			return false;
		
		} // current batch is null || current batch doesn't contain such customer
		else
		{
			// validate Manco in this case - prints delivery note to put with
			// items and shows label MANCO on the box button
			if(uisi.getStayID() != stayIdOutscan && uisi.getStayID() != stayIdInscan
					&& uisi.getStayID() != stayIdSorted)
			{
				String msg = res.getString("msgItemIs") + 
						" " + uisi.getStayDescription() + ".\r\n" +
						res.getString("msgPackSeparately");
				
				int answer = JABSOptionPane.showConfirmDialog(
					getParentFrame(), 
					msg, 
					res.getString("msgQuestion"),
					JOptionPane.YES_NO_OPTION, 
					JOptionPane.QUESTION_MESSAGE);
				
				manco = (answer == JOptionPane.YES_OPTION ? true : false);
			} // item is not Outscanned
				
			return true;
		}
	}

	/**
	 * Display info about prev UniqueItem ID
	 */
	protected void setScreenFields(UniqueItemScanInfo uisi)
	{
		txtProduct.setText(uisi.getProductCode() + "/" +
			uisi.getSizeCodeCrSticker() + " " +
			uisi.getProductDescription());
		
		// if we have valid customer number, display it on screen
		if(uisi.getCustomerNumber() > 0)
		{
			txtCustomer.setText(uisi.getCustomerName());
			txtCustomerNo.setText(String.valueOf(uisi.getCustomerNumber()));
			
			// sort info color is shown in the city field
			txtCustomerCity.setText(uisi.getSortInfoColor());
		}

		// reset box button from a previous MANCO or seal display
		clearBoxButtons();
		
		// if sort side info exactly = 1 is sort color = seal
		if(uisi.getSortingInfo() == 1)
		{
			TSSettingsCGP.invokeInDispatchThreadIfNeeded(
					() -> 	{
			btnBoxNumber.setText(res.getString("lblSeal"));
			btnBoxNumber.setDisabledBackground(TSSettingsCGP.COUNT_BUTTON_COLOR);
			btnBoxNumber.setFont(TSSettingsCGP.BUTTON_BOX);
			
			revalidate();
			updateUI();
					});
		}
		
		// if manco inscan mode, display special label
		if(manco == true)
		{
			TSSettingsCGP.invokeInDispatchThreadIfNeeded(
					() -> {
			btnBoxNumber.setText(res.getString("lblManco"));
			btnBoxNumber.setDisabledBackground(Color.RED);
			btnBoxNumber.setForeground(Color.WHITE);
			btnBoxNumber.setFont(TSSettingsCGP.BUTTON_BOX);
			
			revalidate();
			updateUI();
					});
		}
	} // setScreenFields
	
	/** display info about EMBLEMS to user */
	protected void actionsBeforeProcess()
	{
		// show dialog about emblems and modifications if there is something to
		// show about them
		CGPConfirmEmblemsAndModificationsDialog emblAndModDlg = new CGPConfirmEmblemsAndModificationsDialog(
			getParentFrame(), 
			uniqueItemScanInfo.getId());
		
		if(emblAndModDlg.shouldDisplayDialog())
		{
			emblAndModDlg.setVisible(true);
		}
	} // actionsBeforeProcess
	
	/**
	 * Display previous ID, route/stop and box number after processing
	 */
	protected void actionsAfterProcess()
	{
		lblPreviousID.setText(res.getString("lblPreviousID") + " : "  + uniqueItemScanInfo.getPrimaryID());
		
		CGPBatchContents bc = TSSettingsCGP.currentBatch.getBatchContentsForCustomer(uniqueItemScanInfo.getCustomerID());
		if(bc != null && bc.getRoute() != null)
		{
			if(sortBox != null)
				txtRoute.setText(bc.getRoute().getRouteNumber() + "/" +
						(sortBox.getStopNumber() != -1 ? sortBox.getStopNumber() : "-") + " " +
						bc.getRoute().getDescription());
			else
			{
				// we couldn't count box, so we don't know anything about stop number - 
				// determine it from the delivery date
				Stop s = null;
				
				try
				{
					s = ProxyAppServer.getInstance().getDeliveryMgr().getStopForCustomerForRoute(
							uniqueItemScanInfo.getCustomerID(), 
							bc.getRoute().getID(), 
							ABSUtil.fromDateToLong(bc.getDeliveryDate()));
				}
				catch(Exception e)
				{
					ExceptionHandler.handle(e);
				} // catch
				
				if(s != null)
					txtRoute.setText(bc.getRoute().getRouteNumber() + "/" +
							s.getStopNumber() + " " +
							bc.getRoute().getDescription());
				else
					txtRoute.setText(bc.getRoute().getRouteNumber() + "/- " +
							bc.getRoute().getDescription());
			}
		} // route ok


		if(!manco && uniqueItemScanInfo.getSortingInfo() != 1)
		{
			TSSettingsCGP.invokeInDispatchThreadIfNeeded(
					() -> {
			btnBoxNumber.setText(String.valueOf(boxNumber));

			if(boxNumber > 0 && boxNumber <= 10)
			{
				btnBoxes[boxNumber-1].setDisabledBackground(TSSettingsCGP.BOX_BUTTON_GREEN);
				btnBoxes[boxNumber-1].setForeground(Color.BLACK);
			}
			
			revalidate();
			updateUI();
					});
		}
	} // actionsAfterProcess

	/**
	 * Process Sorting scan by making call to Proxy
	 */
	protected void processScan() throws Exception
	{
		if(manco)
		{
			// returns packing note (delivery note) to be printed and put with items
			PackingNote pn = ProxyAppServer.getInstance().getScanMgr().
				processCGPCleanSortScanForManco(
						uniqueItemScanInfo.getId(), 
						dialogType,
						(flagsDialog != null ? flagsDialog.getScanFlags() : null),
						TSSettingsCGP.currentBatch != null ? TSSettingsCGP.currentBatch.getID() : -1L,
						TSSettingsCGP.currentBatch.getBatchContentsForCustomer(uniqueItemScanInfo.getCustomerID()));	
			
			if(pn != null)
			{
				TSSettingsCGP.printDeliveryNote(pn, "TSSorting");
			}
			
			sortBox = null;
			boxNumber = -1;
		}
		else
		{
			// returns CGP box as well, so we can set box number on screen
			sortBox = ProxyAppServer.getInstance().getScanMgr().
				processCGPCleanSortScan(
						uniqueItemScanInfo.getId(), 
						dialogType,
						(flagsDialog != null ? flagsDialog.getScanFlags() : null),
						TSSettingsCGP.currentBatch != null ? TSSettingsCGP.currentBatch.getID() : -1L,
						TSSettingsCGP.currentBatch.getBatchContentsForCustomer(uniqueItemScanInfo.getCustomerID()));	
	
			boxNumber = (sortBox == null ? -1 : sortBox.getBoxNumber());

		} // we check if it is manco or normal
		
	} // processScan
	
	/** popup from this screen was closed with OK, clear all fields */
	@Override
	public void popupClosedOk()
	{
		clearAllFields();
	}
	
	static
	{
		try
		{
			stayIdOutscan = ProxyAppServer.getInstance().getAppServerMgr().getStayID(1,
			20, Locale.getDefault());
			stayIdInscan = ProxyAppServer.getInstance().getAppServerMgr().
				getStayID(1, 30, Locale.getDefault());
			stayIdSorted = ProxyAppServer.getInstance().getAppServerMgr().
				getStayID(1, 34, Locale.getDefault());
			
		} // try
		catch(Exception e)
		{
			ExceptionHandler.handle(e);

		} // catch
		
	} // static 
	

} // class ScreenCleanSort
