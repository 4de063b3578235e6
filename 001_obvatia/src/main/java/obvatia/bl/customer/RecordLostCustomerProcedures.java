package obvatia.bl.customer;

import obvatia.bl.HelperService;
import obvatia.bl.Main;
import obvatia.bl.billing.InvoiceFinalization;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.billing.InvoiceLineVarious;
import obvatia.bl.billing.InvoiceManualMaintenance;
import obvatia.bl.billing.PlantInvoiceLineType;
import obvatia.bl.contract.ContractsPerCustomer;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.SQItemInCirculation;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.scan.RagReason;
import obvatia.bl.scan.ScanProcedures;
import obvatia.bl.scan.UniqueItemFixedInfo;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.bl.session.AppServer;
import obvatia.callback.CallbackObject;
import obvatia.dal.AbsTransactional;
import obvatia.dal.customer.IPDProductListPerDistributionPoint;
import obvatia.dal.customer.IPDResidualValueLostCustomer;
import obvatia.dal.customer.IPDResidualValueScheme;
import obvatia.dal.customer.IPricesPDHelper;
import obvatia.dal.customer.PricesPDHelper;
import obvatia.dal.product.IPDFinishingMethod;
import obvatia.dal.scan.IPDUniqueItemFixedInfo;
import obvatia.dal.scan.IPDUniqueItemNonPool;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.FileEncodingWriter;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.util.SelectionCriteria;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Date;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
@AbsTransactional(doCommit = true, throwToCaller = Exception.class)
public class RecordLostCustomerProcedures extends AbstractTransferProcedures implements IRecordLostCustomerProcedures {

	protected static final SimpleDateFormat sdf_DateTime = new SimpleDateFormat("dd-MM-yyyy' 'HH':'mm':'ss");

	/** The current date */
	protected Date today = new Date(System.currentTimeMillis()) ;

	protected IPDResidualValueLostCustomer pdResidualValueLostCustomer ; 
	protected IPDResidualValueScheme pdResidualValueScheme ; 
	protected IPDProductListPerDistributionPoint pdProductListPerDistributionPoint ; 
	
	/** The SizeDefinition that represents all the sizes in SizeStar, for products that are not sized*/
	protected SizeDefinition specialSize ;
	protected IPDUniqueItemNonPool pdUniqueItemNonPool ; 
	protected IPDUniqueItemFixedInfo pdUniqueItemFixedInfo ; 
	protected IPDFinishingMethod pdFinishingMethod ;

	/** The format to display a number */
	protected NumberFormat nFormat = NumberFormat.getInstance() ;

	@PostConstruct
	public void initialize() throws ServerArchipelException {
		initialize(ABSResourceBundle.getBundle("RecordLostCustomer_Res"), "RecordLostCustomer");
	}

	public SelectionCriteria recordLostCustomer_calcResValAndCreateInvoice(
			CallbackObject progressListener, SelectionCriteria sc) 
	throws Exception {		


		ProxyCallbackProgressListener proxyPL = new ProxyCallbackProgressListener(progressListener) ;
		FileWriter logProcessing = null ;

		SelectionCriteria scToReturn = new SelectionCriteria() ;

		try {

			/** Start the process */
			proxyPL.startProcess() ;

			// variables to hold condition values
			Customer customer = (Customer)sc.getConditionForField("customer").value;
			int action = ((Integer)sc.getConditionForField("action").value).intValue();
			Date contractEndDate = (Date)sc.getConditionForField("contractEndDate").value;
			Date lostDate = (Date)sc.getConditionForField("lostDate").value;
			long weeksLeft = ((Integer)sc.getConditionForField("weeksLeft").value).intValue();
			proxyPL.setNoOfUnitsBar(10);
			ContractsPerCustomer contractspercust = (ContractsPerCustomer)sc.getConditionForField("contractspercust").value;
			int selectedAnswer = ((Integer)sc.getConditionForField("selectedAnswer").value).intValue();


			// load the customer 
			pdCustomer.load(customer);
			pdCustomer.loadCustomerInfoForInvoice(customer);

			// lock the customer and make sure the lastupdate has been loaded(we need it in the update statement)
			pdCustomer.lockAndGetUpdateInfo(customer) ;
			proxyPL.incrementBar() ;
			
			
			File file = createLogFile("RecordLostCustomer_" + customer.getNumber()) ;
			logProcessing = new FileEncodingWriter(file) ;

			//headers
			showMessage(proxyPL, logProcessing, res.getString("msgProcDateTime") + 
					":" + " "+ sdf_DateTime.format(today)) ;
			showMessage(proxyPL, logProcessing, res.getString("msgUser")+":" + 
					" "+ session.getSysUserProfile().getName()) ;
			showMessage(proxyPL, logProcessing, res.getString("lblCustomer_Text")+ ":" + 
					" "+ customer.getNumber() + " " + customer.getName()) ;
			showMessage(proxyPL, logProcessing, res.getString("msgEndContractEndDate") + ":" + 
					" "+ contractEndDate) ;
			showMessage(proxyPL, logProcessing, res.getString("dfLostDate") + ":" + 
					" "+ lostDate + " " + res.getString("msgWeeksLeft") + " " + 
					":" +weeksLeft) ;

		
			

			Date firstOfJune2003 = ABSUtil.getDateFromYearMonthDay(2003, Calendar.JUNE, 2) ;
			String residualValueCode = "" ;
			double revenuePerc = 0 ;
			long residualValueSchemeID = -1 ;

			//taking as criteria the dateactive so we can predict all the contracts that were made 
			//before or after the date when the residual value code changed
			//it is sufficient to check the contracts"dateactive
			try {
				if (ABSUtil.compareSQLDates(contractspercust.getDateActive(), firstOfJune2003) < 0){
					residualValueCode = AppServer.getInstance().getStringSettingValue(
					session.getCurrentBusinessUnit().getPlant(), "RESVALUEBEFORE") ;
					revenuePerc = AppServer.getInstance().getIntSettingValue(
							session.getCurrentBusinessUnit().getPlant(), "LOSTREVENUEPERCBEFORE") ;
				}else {
					residualValueCode = AppServer.getInstance().getStringSettingValue(
					session.getCurrentBusinessUnit().getPlant(), "RESVALUEAFTER") ;
					revenuePerc = AppServer.getInstance().getIntSettingValue(
							session.getCurrentBusinessUnit().getPlant(), "LOSTREVENUEPERCAFTER") ;
				}

				residualValueSchemeID = HelperService.getIDByCode("RESIDUALVALUESCHEME",
						"CODE", 
						"RESIDUALVALUESCHEME_ID",
						residualValueCode) ;

			} catch(Exception e) {
				showErrorMessage(proxyPL, logProcessing, 
						res.getString("msgNotDefRvs") + " " +
						residualValueCode + " " + 
						res.getString("msgForLostCust")) ;

				ExceptionHandlerServer.handle(e) ;

				return null ;
			}

			if (action == 2) {	// we are going to create an invoice afterwards
				//Check that the Plant for the current business unit, has a record in the table 
				//PlantInvoiceLineType, for each of the following:
				//InvoiceLineType ID=24 -> Customer's residual value
				//InvoiceLineType ID=25 -> Lost revenue charge

				SelectionCriteria scILT = new SelectionCriteria();
				scILT.addCondition("plant", 1,
						session.getCurrentBusinessUnit().getPlant().getID(), 9);

				ArrayList plantInvoiceLineTypes = pdPlantInvoiceLineType.getCollection(scILT);
				if (plantInvoiceLineTypes == null || plantInvoiceLineTypes.size()==0) {
					// plant invoice line type not defined
					showErrorMessage(proxyPL, logProcessing, res.getString("msgWrongILT"));
					return null ;
				} 
				if ((!plantInvoiceLineTypes.contains(new PlantInvoiceLineType(24))) ||
						(!plantInvoiceLineTypes.contains(new PlantInvoiceLineType(25)))){
					showErrorMessage(proxyPL, logProcessing, res.getString("msgWrongILT"));
					return null;
				}
			}

			// log action
			String msgStr = "" ;
			if (action == 1) { // we generate an indication report
				msgStr = res.getString("rbGenerateIndicationReport") ;
			} else if (action == 2) {	// we are going to create an invoice afterwards
				msgStr = res.getString("rbGenerateInvAndRagGarments") ;
			} else {
				msgStr = res.getString("rbReprintReport") ;
			}
			showMessage(proxyPL, logProcessing, res.getString("lblAction") + ":" + " " + msgStr) ;
			proxyPL.incrementBar() ;

				if (action == 1 || action == 2) {



					//update lost date and weeks left, and create/update ResidualValueLostCustomer records
					boolean skipStep1 = false ;

					if (customer.getLostDate() != null) {	/** Indication report was already printed */
						if (selectedAnswer == 2) { /** user wants to reprint the Indication Report */
							// let us use the same as in the first call.
							lostDate = customer.getLostDate() ;
							weeksLeft = customer.getContractWeeksLeft() ;
							skipStep1 = true ;
						} else { /** Delete residual values per customer and recalculate */
							pdResidualValueLostCustomer.deleteRecordsForCustomer(customer.getID()) ;
						}
					}



					proxyPL.incrementBar() ;

					if (!skipStep1) {
						step1_recordLostCustomer(proxyPL, logProcessing, customer,
								lostDate, weeksLeft,selectedAnswer,
								residualValueSchemeID, revenuePerc) ;
					} else {
						proxyPL.incrementBar() ;
						proxyPL.incrementBar() ;
						proxyPL.incrementBar() ;
						proxyPL.incrementBar() ;
						proxyPL.incrementBar() ;
					}
				} else {
					proxyPL.incrementBar() ;
					proxyPL.incrementBar() ;
					proxyPL.incrementBar() ;
					proxyPL.incrementBar() ;
					proxyPL.incrementBar() ;
					proxyPL.incrementBar() ;
				}

				InvoiceHeader invoiceHeader = null ;

				if (action == 2) {
					double il_CustResValPrice = pdResidualValueLostCustomer.getCustomerResidualValue(
							customer.getID(), customer.getCurrency().getDecimals());
					//lost revenue amount per week multiplied by the weeks left
					double il_LostRevenuePrice = customer.getLostRevenueAmount() * customer.getContractWeeksLeft();

					invoiceHeader = step2_GenerateTestInvoice(proxyPL, logProcessing,
							customer, il_CustResValPrice, il_LostRevenuePrice) ;

				}

			proxyPL.incrementBar() ;


			String logFileName = file.getName() ;

			scToReturn.addCondition("logFileName", 1, logFileName, 9);
			scToReturn.addCondition("generatedInvoiceHeader", 1, invoiceHeader, 9);

			proxyPL.incrementBar() ;

		} catch(Exception ex) {
			proxyPL.setErrorMessage(res.getString("msgErrorRecL") + ex.getMessage());
			ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("msgErrorRecL")) ;
			throw ex ;
		} finally {
			try {
				if (logProcessing != null) {
					logProcessing.flush() ;
					logProcessing.close() ;
				}
			} catch(Exception ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("Error_closing_log")) ;
			}

			/** Finish the process - must be done even if an exception occurs */
			proxyPL.endProcess(session) ;

		}
		return scToReturn ;
	}

	/** In this step, we retrieve all the garments that are lost, create their
	 *  residual value records and calculate the total residual value.
	 *  When there are weeks left, the lost revenue for rent (garments in circulation,
	 *  fixed quantities and circulating inventory) and for washings is logged.
	 *  The lost revenue amount (rent reduced to the revenue percentage plus washings),
	 *  the weeks left and the lost date are stored on the customer.
	 */
	protected void step1_recordLostCustomer(ProxyCallbackProgressListener proxyPL, 
			FileWriter logProcessing, Customer customer, 
			Date lostDate, 
			long weeksLeft,
			int selectedAnswer,
			long residualValueSchemeID, double revenuePerc 
	)
	throws ServerArchipelException {

		double lostRevenueRent = 0.0 ;
		double lostRevenueWash = 0.0 ;
		int noOfItemsInCirculation = 0 ;
		double totalResidualValue = 0.0 ;

		/** Used to determine the residual value of the lost garments */
		ResidualValueScheme rvs = new ResidualValueScheme(residualValueSchemeID) ;

		pdResidualValueScheme.load(rvs) ;

		// making 100% sure that we get the correct idSize
		if (specialSize == null) {
			long sizeStarID = pdSizeDefinition.getSizeStarID() ;
			specialSize = new SizeDefinition(sizeStarID) ;
		}

		IPricesPDHelper pdPrices = (IPricesPDHelper) Main.getBean(PricesPDHelper.class);
		

		ArrayList priceListsREPLACEMENT = pdPrices.getAllActivePriceLists(customer, 
				3, lostDate, true) ;
		ArrayList priceListsRENT = pdPrices.getAllActivePriceLists(customer, 
				2, lostDate, true) ;

		//we retrieve all the items that are lost
		ArrayList outOfCircRecords = pdUniqueItem.getItemsForRecordLostCustomer(customer.getID()) ;
		
		
		//we loop through all the records
		Iterator it = outOfCircRecords.iterator() ;

		while (it.hasNext()) {
			UniqueItemNonPool uinp = (UniqueItemNonPool)it.next() ;
			if (uinp.getUniqueItemFixedInfo().getFirstIssueDate() == null) {
				showErrorMessage(proxyPL, logProcessing, res.getString("msgUniqueItem") + " " + 
						uinp.getPrimaryID() + " " + res.getString("msgHAsNoIssueDate")) ;
			} else {

				noOfItemsInCirculation++ ;

				// create the corresponding record in ResidualValueLostCustomer
				ResidualValueLostCustomer rvspc = uinp.makeResidualValueLostCustomer() ;
				rvspc.setCustomer(customer); 

				// aggregating into a list
				ArrayList normValueAndResValue = rvs.determineResidualValue(lostDate,
						uinp.getUniqueItemFixedInfo().getDaysInCircPrevIssue(),
						uinp.getUniqueItemFixedInfo().getLastIssueDate(),
						uinp.getWashesTotal()) ;

				// extracting the actual residual value
				double resValuePercentage = 
					((Double)normValueAndResValue.get(1)).doubleValue() ;

				// and setting it to the object
				rvspc.setResidualValuePercentage(resValuePercentage);

				// get the price of the item
				ProductListPerCustomer plpc = new ProductListPerCustomer() ;
				plpc.setCustomerID(customer.getID());
				plpc.setProduct(uinp.getProduct()) ;

				plpc.setSizeDefinition((uinp.getSizeDefinition() == null) ? specialSize :
					uinp.getSizeDefinition()) ;

				// get the price
				GenericPrice price = pdPrices.findPrice(
						3, priceListsREPLACEMENT, plpc, lostDate) ;

				// if there is no price, log a warning message
				if (price != null) {
					// set the price in the RV per customer
					rvspc.setPrice(price.getPrice());

					// determine the residual value of the item
					double residualValue = (price.getPrice() * resValuePercentage)/100;

					//round it
					residualValue = ABSUtil.round(residualValue, customer.getCurrency().getDecimals()) ;

					// add to total residual value
					totalResidualValue += residualValue ; 

				} else {
					showWarningMessage(proxyPL, logProcessing, 
							res.getString("msgNoPriceRepl") + " " + 
							uinp.getProduct().getCode()) ;
				}

				// create.
				pdResidualValueLostCustomer.create(rvspc) ;
			}
		}
		proxyPL.incrementBar() ;

		showMessage(proxyPL, logProcessing, res.getString("msgResidualvalue") + ":") ;
		showMessage(proxyPL, logProcessing, res.getString("msgTotal") + " " + noOfItemsInCirculation +
				" " +res.getString("msggarmentsincirc")) ;
		showMessage(proxyPL, logProcessing, res.getString("msgTotalResidualV") + ":" + " " + 
				ABSUtil.round(totalResidualValue,customer.getCurrency().getDecimals())) ;

		if (weeksLeft>0){
			showMessage(proxyPL, logProcessing, "\r\n") ;
			showMessage(proxyPL, logProcessing, res.getString("msgLostRev") + " " + "-" + 
					" " +res.getString("msgRent") + " "+ "-" + " "+
					res.getString("msggarmentsincirc")) ;
			showMessage(proxyPL, logProcessing, res.getString("msgProduct") + 
					ABSUtil.rightPad("",8, ' ') + res.getString("msgItems") + 
					ABSUtil.rightPad("",5, ' ') + res.getString("msgPrice") + 
					ABSUtil.rightPad("",5, ' ') + res.getString("msgLeftweeks") + 
					ABSUtil.rightPad("",7, ' ') + res.getString("msgAmount")) ;
			showMessage(proxyPL, logProcessing, ABSUtil.rightPad("_",80, '_')) ;

			// the rental lines for the items in circulation
			ArrayList sq_itemsInCirculation = pdSQItemInCirculation.getLinesToRecordLostCustomer(customer.getID(),today);

			Iterator itx = sq_itemsInCirculation.iterator() ;

			long items = 0 ;
			double price;

			while(itx.hasNext()) {

				SQItemInCirculation sq_itemInCirculation = (SQItemInCirculation)itx.next() ;
				items = sq_itemInCirculation.getQtyRentedPerPiece() ;
				price = 0.0 ;
				// get the product and the price
				ProductListPerCustomer plpc = new ProductListPerCustomer() ;
				plpc.setCustomerID(customer.getID());
				plpc.setProduct(sq_itemInCirculation.getProduct()) ; 
				plpc.setSizeDefinition(specialSize) ;

				// get the price
				GenericPrice gPrice = pdPrices.findPrice(
						2, priceListsRENT, 
						plpc, lostDate) ;

				if (gPrice != null)
					price = gPrice.getPrice() ;
				//multiply price per item per week with weeks left and quantity per piece.
				//Round the result to CurrencyDecimals
				double amount = ABSUtil.round(weeksLeft * price * items,customer.getCurrency().getDecimals()) ;
				String str = ABSUtil.rightPad(sq_itemInCirculation.getProduct().getCode(), 12, ' ')+
				" " + ABSUtil.LeftPad(""+items, 8, ' ') + " " + 
				ABSUtil.LeftPad(gPrice!=null ? ""+ gPrice.getPrice() : "NULL" , 9, ' ') + " " + 
				ABSUtil.LeftPad(""+ weeksLeft, 14, ' ') + " " +
				ABSUtil.LeftPad("" + amount, 12, ' ');
				showMessage(proxyPL, logProcessing, str) ;
				lostRevenueRent += price * items;

			} //end of While 
		}
		proxyPL.incrementBar();

		if (weeksLeft>0){
			showMessage(proxyPL, logProcessing, "\r\n") ;
			showMessage(proxyPL, logProcessing, res.getString("msgLostRev") + " " + "-" + 
					" " +res.getString("msgRent") + " "+ "-" + " "+
					res.getString("msgFixedQuantities")) ;
			showMessage(proxyPL, logProcessing, res.getString("msgProduct") + 
					ABSUtil.rightPad("",8, ' ') + res.getString("msgItems") + 
					ABSUtil.rightPad("",5, ' ') + res.getString("msgPrice") + 
					ABSUtil.rightPad("",5, ' ') + res.getString("msgLeftweeks") + 
					ABSUtil.rightPad("",7, ' ') + res.getString("msgAmount")) ;
			showMessage(proxyPL, logProcessing, ABSUtil.rightPad("_",80, '_')) ;
			//Retrieve the SDLineIds for the customer
			ArrayList standardDeliveryLines = pdStandardDeliveryLine.getLinesToRecordLostCustomer(customer.getID(),lostDate);

			Iterator itx = standardDeliveryLines.iterator() ;
			int items = 0 ;
			double price;
			while(itx.hasNext()) {

				StandardDeliveryLine standardDeliveryLine = (StandardDeliveryLine)itx.next() ;
				items = standardDeliveryLine.getFixedRentQuantity() ;
				price = 0.0 ;
				// get the product and the price
				ProductListPerCustomer plpc = new ProductListPerCustomer() ;
				plpc.setCustomerID(customer.getID());
				plpc.setProduct(standardDeliveryLine.getProductListPerDistrPoint().getProduct()) ; 
				plpc.setSizeDefinition(standardDeliveryLine.getProductListPerDistrPoint().getSizeDefinition()) ;

				// get the price
				GenericPrice gPrice = pdPrices.findPrice(
						2, priceListsRENT, 
						plpc, lostDate) ;

				if (gPrice != null)
					price = gPrice.getPrice() ;

				double amount = ABSUtil.round(weeksLeft * price * items,customer.getCurrency().getDecimals()) ;
				String str = ABSUtil.rightPad( standardDeliveryLine.getProductListPerDistrPoint().getProduct().getCode(), 12, ' ')+
				" " + ABSUtil.LeftPad(""+items, 8, ' ') + " " + 
				ABSUtil.LeftPad(gPrice!=null ? ""+ gPrice.getPrice() : "NULL" , 9, ' ') + " " + 
				ABSUtil.LeftPad(""+ weeksLeft, 14, ' ') + " " + 
				ABSUtil.LeftPad("" + amount, 12, ' ');
				showMessage(proxyPL, logProcessing, str) ;

				lostRevenueRent += price * items;
			}
		}
	 
		
		proxyPL.incrementBar();


		if (weeksLeft>0){
			//  the current situation on circulating inventory
			showMessage(proxyPL, logProcessing, "\r\n") ;
			showMessage(proxyPL, logProcessing, res.getString("msgLostRev") + " " + "-" + 
					" " +res.getString("msgRent") + " "+ "-" + " "+
					res.getString("msgCirculatingInventory")) ;
			showMessage(proxyPL, logProcessing, res.getString("msgProduct") + 
					ABSUtil.rightPad("",8, ' ') + res.getString("msgItems") + 
					ABSUtil.rightPad("",5, ' ') + res.getString("msgPrice") + 
					ABSUtil.rightPad("",5, ' ') + res.getString("msgLeftweeks") + 
					ABSUtil.rightPad("",7, ' ') + res.getString("msgAmount")) ;
			showMessage(proxyPL, logProcessing, ABSUtil.rightPad("_",80, '_')) ;

			ArrayList productListPerDistributionPoints
			= pdProductListPerDistributionPoint.getLinesToRecordLostCustomer(customer.getID(),lostDate) ;

			Iterator itx = productListPerDistributionPoints.iterator() ;
			int items = 0 ;
			double price;

			while(itx.hasNext()) {

				ProductListPerDistributionPoint plpdp = (ProductListPerDistributionPoint)itx.next() ;
				items = plpdp.getOnSiteQuantity() ;
				price =  0.0 ;
				// get the product and the price
				ProductListPerCustomer plpc = new ProductListPerCustomer() ;
				plpc.setCustomerID(customer.getID());
				plpc.setProduct(plpdp.getProduct()) ; 
				plpc.setSizeDefinition(plpdp.getSizeDefinition()) ;

				// get the price
				GenericPrice gPrice = pdPrices.findPrice(
						2, priceListsRENT, 
						plpc, lostDate) ;

				if (gPrice != null)
					price = gPrice.getPrice() ;

				double amount = ABSUtil.round(weeksLeft * price * items,customer.getCurrency().getDecimals()) ;
					String str = ABSUtil.rightPad(plpdp.getProduct().getCode(), 12, ' ')+
					" " + ABSUtil.LeftPad(""+items, 8, ' ') + " " + 
					ABSUtil.LeftPad(gPrice!=null ? ""+ gPrice.getPrice() : "NULL" , 9, ' ') + " " + 
					ABSUtil.LeftPad(""+ weeksLeft, 14, ' ') +" "+
					ABSUtil.LeftPad("" + amount, 12, ' ');
					showMessage(proxyPL, logProcessing, str) ;

				lostRevenueRent += price * items;
			}

		}
		proxyPL.incrementBar();

		if (weeksLeft>0){
			// the situation on income from washings
			showMessage(proxyPL, logProcessing, "\r\n"); 
			showMessage(proxyPL, logProcessing, res.getString("msgLostRev") + " " + "-" + 
					" " +res.getString("msgWashings")); 
			showMessage(proxyPL, logProcessing, res.getString("msgProduct") + 
					ABSUtil.LeftPad("",17, ' ') + res.getString("msgTotal") +
					ABSUtil.rightPad("",6, ' ') + res.getString("msgTotal") + 
					ABSUtil.rightPad("",6, ' ') + res.getString("msgAverage") + 
					ABSUtil.rightPad("",6, ' ') + res.getString("msgLeft")+
					ABSUtil.LeftPad("",16, ' ') + res.getString("msgAmount")) ;
			showMessage(proxyPL, logProcessing, ABSUtil.rightPad("",6, ' ')+
					ABSUtil.LeftPad("",15, ' ') + res.getString("msgInvoiced") + 
					ABSUtil.rightPad("",6, ' ') + res.getString("msgweeks") + 
					ABSUtil.rightPad("",5, ' ') + res.getString("msgPerWeek") + 
					ABSUtil.rightPad("",5, ' ') + res.getString("msgweeks")); 
			showMessage(proxyPL, logProcessing, ABSUtil.rightPad("_",90, '_')) ;

			ArrayList invoiceLines = pdInvoiceLine.getLinesToRecordLostCustomer(customer.getID());

			Iterator itx = invoiceLines.iterator() ;
			while(itx.hasNext()){
				InvoiceLineProduct invoiceLine = (InvoiceLineProduct)itx.next() ;

				//Amount = amount total revenued
				//iyearweek minimum
				//billingmethod maximum
				//show product - amount - weeks between -amount per week - weeks left - amount left


				double totalInvoiced = ABSUtil.round(invoiceLine.getAmount(),
						customer.getCurrency().getInvoiceAmountDecimals()) ;

				long minYearWeek = invoiceLine.getAbusedQuantity() ;
				long maxYearWeek = invoiceLine.getBillingMethod() ;

				int weeksTotal = ABSUtil.getNoWeeksInBetween((int)(minYearWeek/100), (int)minYearWeek%100,
						(int)(maxYearWeek/100), (int)maxYearWeek%100) ;

				double averagePerWeek = totalInvoiced ;

				// avoid division by 0
				if (weeksTotal > 0) {
					averagePerWeek = ABSUtil.round(totalInvoiced/weeksTotal,
							customer.getCurrency().getInvoiceAmountDecimals()) ;
				}

				double amount = ABSUtil.round(averagePerWeek * weeksLeft,
						customer.getCurrency().getInvoiceAmountDecimals()) ;

			String str = ABSUtil.rightPad(invoiceLine.getProduct().getCode(), 12,' ') + //12
			" " + ABSUtil.LeftPad(""+totalInvoiced, 16,' ') + " " + //16
			ABSUtil.LeftPad(""+ weeksTotal, 10,' ') + " " +  //10
			ABSUtil.LeftPad(""+ averagePerWeek, 12,' ') + " " + //12
			ABSUtil.LeftPad("" + weeksLeft, 10,' ') + " " + //10
			ABSUtil.LeftPad(nFormat.format(amount), 20,' ');  //20
				showMessage(proxyPL, logProcessing, str); 
				lostRevenueWash += averagePerWeek;
			} 

		}
		proxyPL.incrementBar();

		//if there are no weeks left, the lostRevenueAmount will be zero
		if (weeksLeft == 0){
			customer.setLostRevenueAmount(0);
		} else {
			double lostRevAmt = ABSUtil.round((lostRevenueRent*revenuePerc/100)+lostRevenueWash,
					customer.getCurrency().getDecimals()) ;
			customer.setLostRevenueAmount(lostRevAmt);

		}

		// set the generated values, timestamp and weeks related with the action
		customer.setContractWeeksLeft(weeksLeft);
		customer.setLostDate(lostDate);

		pdCustomer.updateCustomerForRecordLost(customer);

	}


	protected InvoiceHeader step2_GenerateTestInvoice(ProxyCallbackProgressListener proxyPL, FileWriter logProcessing,
			Customer customer, double il_CustResValPrice, double il_LostRevenuePrice)
	throws ServerArchipelException 
	{


		//generate an unfinalized invoice to verify and train customer residual value and lost revenue charge



		//Create invoiceHeader
		//invoice type -lost customer
		//invoice date todays date
		//start date=end date todays date
		InvoiceHeader invoiceHeader = new InvoiceHeader() ;
		invoiceHeader.setCustomer(customer);
		InvoiceManualMaintenance invoiceManualMaintenance = (InvoiceManualMaintenance) Main.getBean(InvoiceManualMaintenance.class);
		invoiceManualMaintenance.refreshDBInfoForManualIH();
		invoiceManualMaintenance.fillManualInvoiceHeaderInfo(invoiceHeader);
		invoiceHeader.setDocumentType(1);
		invoiceHeader.setInvoiceDate(today);
		invoiceHeader.setInvoiceType(5);
		invoiceHeader.setStartDate(today);
		invoiceHeader.setEndDate(today);
		invoiceHeader.setRouteControl(null);
		invoiceHeader.setInvoiceLines(new ArrayList());
		invoiceHeader.setID(pdInvoiceHeader.create(invoiceHeader));



		// Create the invoice lines:
		// Customer Residual Value from our customer table
		//invoice line type ID24
		InvoiceLineVarious il_CustomerResidualValue = new InvoiceLineVarious() ;

		il_CustomerResidualValue.setDbFlag('I');
		il_CustomerResidualValue.setInvoiceHeader(invoiceHeader);
		il_CustomerResidualValue.setInvoiceLineType(new InvoiceLineType(24)); // Customer residual value
		il_CustomerResidualValue.setPrice(il_CustResValPrice);
		il_CustomerResidualValue.setBilledQty(1);
		il_CustomerResidualValue.setAmount(il_CustResValPrice);
		invoiceManualMaintenance.fillManualMiscellaneousInvoiceLineInfo(il_CustomerResidualValue, invoiceHeader.getInvoiceBusinessUnit());
		//set subject to minimum= false
		il_CustomerResidualValue.setSubjectToMinimum(false);
		il_CustomerResidualValue.setExtend(true);
		il_CustomerResidualValue.setLineNumber(1);
		invoiceHeader.getInvoiceLines().add(il_CustomerResidualValue);

		InvoiceLineVarious il_LostRevenueCharge = new InvoiceLineVarious() ;

		il_LostRevenueCharge.setDbFlag('I');
		il_LostRevenueCharge.setInvoiceHeader(invoiceHeader);
		il_LostRevenueCharge.setInvoiceLineType(new InvoiceLineType(25)); // Lost revenue charge
		il_LostRevenueCharge.setPrice(il_LostRevenuePrice);
		il_LostRevenueCharge.setBilledQty(1);
		il_LostRevenueCharge.setAmount(il_LostRevenuePrice);
		invoiceManualMaintenance.fillManualMiscellaneousInvoiceLineInfo(il_LostRevenueCharge, invoiceHeader.getInvoiceBusinessUnit());
		//set subject to minimum= false
		il_LostRevenueCharge.setSubjectToMinimum(false);
		il_LostRevenueCharge.setExtend(true);
		il_LostRevenueCharge.setLineNumber(2);
		invoiceHeader.getInvoiceLines().add(il_LostRevenueCharge);

		pdInvoiceLine.create(il_CustomerResidualValue) ;
		pdInvoiceLine.create(il_LostRevenueCharge) ;
		
		boolean updateCreditSqueeze = true ;
		boolean updateTaxLines = invoiceManualMaintenance.isTaxInvoiceLineTypeDefinedForPlant() ;
		if (updateTaxLines) {
			invoiceManualMaintenance.updateTaxGroupLines(il_CustomerResidualValue, true, true);
			invoiceManualMaintenance.updateTaxGroupLines(il_LostRevenueCharge, true, true);
		}
		pdInvoiceHeader.updateInvoiceHeaderAmounts(invoiceHeader, true,
				true, true, updateCreditSqueeze);
		
        // reload the invoice header
        invoiceHeader = (InvoiceHeader) this.billingService.getInvoiceHeader(invoiceHeader.getID());

		return invoiceHeader ;
	}


	/**
	 * @param progressListener
	 * @param sc
	 * 
	 * SelectionCriteria Parameters: 
	 * generatedInvoiceHeader(type InvoiceHeader)
	 * logFileName(type String)
	 * reasonCode(type ReasonCode)
	 * ragReason(type RagReason)
	 * 
	 */
	public InvoiceHeader recordLostCust_FinalizeInvAndRagGarments(
			CallbackObject progressListener,
			SelectionCriteria sc)
	throws Exception {

		ProxyCallbackProgressListener proxyPL = new ProxyCallbackProgressListener(progressListener) ;
		FileWriter logProcessing = null ;

		try {

			//get selectioncriteria parameters
			SelectionCriteria.ConditionObject condition = sc.getConditionForField("generatedInvoiceHeader") ;

			InvoiceHeader invoiceHeader = (InvoiceHeader)condition.value ;

			condition = sc.getConditionForField("logFileName") ;
			String logFileName = (String)condition.value ;

			condition = sc.getConditionForField("reasonCode") ;
			ReasonCode reasonCode = (ReasonCode)condition.value ;

			condition = sc.getConditionForField("ragReason") ;
			RagReason ragReason = (RagReason)condition.value ;


			// put one invoice in the array
			ArrayList oneInvoice = new ArrayList() ;
			oneInvoice.add(Long.valueOf(invoiceHeader.getID())) ;


			InvoiceFinalization invoiceFinalization = (InvoiceFinalization) Main.getBean(InvoiceFinalization.class);

			/** Start the process */
			proxyPL.startProcess() ;

			proxyPL.setNoOfUnitsBar(1) ;

			// invoke the invoice finalization.
			// we know it is a single invoice
			ArrayList result = invoiceFinalization.finalizeInvoices(
					proxyPL,
					oneInvoice,
					-1, -1, -1, -1,
					invoiceHeader.getInvoiceDate(),
					true, true) ;

			if (result == null || result.size() <= 0) {
				return null ; 
			}



			File file = createLogFile(logFileName, false) ;

			logProcessing = new FileEncodingWriter(file, true) ;



			proxyPL.incrementBar() ;

			InvoiceHeader finalizedInvoiceHeader = (InvoiceHeader)result.get(0) ;

			// load the relations	
			pdInvoiceHeader.loadInfo(finalizedInvoiceHeader) ;

			showMessage(proxyPL, logProcessing, "\r\n");

			// We have everything ready to rag the garments and bill the customers. 
			ragGarments(proxyPL, logProcessing,finalizedInvoiceHeader, reasonCode, ragReason) ;

			showMessage(proxyPL, logProcessing, "\r\n");


			// show the invoice number
			showMessage(proxyPL, logProcessing,
					res.getString("msgCreatedInvoice") + ":" + " "
					+ finalizedInvoiceHeader.getInvoiceNumber()) ;
			showMessage(proxyPL, logProcessing,
					res.getString("msgTotal") + " " + res.getString("msgAmount") + ":" + " "
					+ finalizedInvoiceHeader.getPayThisAmount());

			return finalizedInvoiceHeader ;


		} catch(Exception ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("msgErrorRecL")) ;
			showErrorMessage(proxyPL, logProcessing, res.getString("msgErrorRecL") + ": " +
					ex.getMessage()) ;
			throw ex ;
		} finally {
			try {
				if (logProcessing != null) {
					logProcessing.flush() ;
					logProcessing.close() ;
				}
			} catch(Exception ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("Error_closing_log")) ;
			}

			/** Finish the process - must be done even if an exception occurs */
			proxyPL.endProcess(session) ;

		}
	}



	protected void ragGarments(ProxyCallbackProgressListener proxyPL, 
			FileWriter logProcessing, 
			InvoiceHeader finalizedInvoiceHeader,
			ReasonCode reasonCode,
			RagReason ragReason) throws ServerArchipelException, IOException {

		SelectionCriteria sc = new SelectionCriteria() ;
		sc.addCondition("customer", 1, finalizedInvoiceHeader.getCustomer().getID(), 9);
		ArrayList resValueLostCustomers = pdResidualValueLostCustomer.getCollection(sc) ;

		Iterator it = resValueLostCustomers.iterator() ;

		UniqueItemFixedInfo uniqueItemFixedInfo ;

		if (resValueLostCustomers != null && resValueLostCustomers.size() > 0) {
			showMessage(proxyPL, logProcessing,
					res.getString("msgRagGarments"));
		}

		ScanProcedures scanProcedures = (ScanProcedures) Main.getBean(ScanProcedures.class);
		scanProcedures.initialize(null) ;

		while(it.hasNext()) {

			ResidualValueLostCustomer residualValueLostCustomer = (ResidualValueLostCustomer)it.next() ;

			UniqueItemNonPool uniqueItem = new UniqueItemNonPool(
					residualValueLostCustomer.getUniqueItem().getID()) ;

			// load unique item
			pdUniqueItem.loadInfo(uniqueItem) ;

			// load the product
			pdProduct.loadInfo(uniqueItem.getProduct()) ;

			// size definition
			pdSizeDefinition.loadInfo(uniqueItem.getSizeDefinition()) ;
			pdUniqueItemNonPool.loadInfo(uniqueItem) ;
			pdWearerEmployment.loadRelatedInfo(uniqueItem.getWearerEmployment()) ;

			//unique item fixed information. Used at logging and at ragging.
			uniqueItemFixedInfo =new UniqueItemFixedInfo(uniqueItem.getID());
			uniqueItem.setUniqueItemFixedInfo(uniqueItemFixedInfo) ;
			pdUniqueItemFixedInfo.load(uniqueItem.getUniqueItemFixedInfo()) ;

			//prepare detail information for log
			String productDesc="";
			if (uniqueItem.getProduct().getDescription(session.getCurrentLanguage())!=null)
				productDesc=uniqueItem.getProduct().getDescription(session.getCurrentLanguage()).getDescription();

			showMessage(proxyPL, logProcessing,
					"    "
					+ ABSUtil.rightPad(uniqueItem.getPrimaryID(), 20, ' ')
					+ " "
					+ ABSUtil.rightPad(uniqueItem.getProduct().getCode(), 8, ' ')
					+ " "
					+ ABSUtil.rightPad(productDesc, 30, ' ')
					+ " "
					+ ABSUtil.rightPad(uniqueItem.getSizeDefinition().getCode(), 8, ' ')
					+ " "
					+ ABSUtil.getDefaultDateFormat().format(uniqueItem.getUniqueItemFixedInfo().getEndDateFullRent()));

			// extract the normal value & residual value	
			ArrayList normValueAndResValue = scanProcedures.determineResidualValue(uniqueItem,
					new Date(System.currentTimeMillis())) ;

			//extract the normal life time
			int normLifeTime = ((Integer)normValueAndResValue.get(0)).intValue() ;

			//extract the residual percentage to be used.
			double calculatedPercentage = ((Double)normValueAndResValue.get(1)).doubleValue() ;

			// set reason code
			uniqueItem.getUniqueItemFixedInfo().setReasonCode(reasonCode) ; 
			//rag
			scanProcedures.ragUniqueItem(
					true, //boolean isWrongCode,
					uniqueItem,  //UniqueItemNonPool uniqueItem,
					uniqueItem.getSizeDefinition(),  //SizeDefinition newSizeDefinition,
					calculatedPercentage,  //double newResidualValuePercentage,
					calculatedPercentage,  //double setToResidualValuePercentage,			
					normLifeTime,  //int totalLifeTime,
					ragReason,   //RagReason ragReason,
					uniqueItem.getUniqueItemFixedInfo().getQualityGrade(),  //QualityGrade newQualityGrade,
					null,  //City city,
					reasonCode,  //ReasonCode reasonCode,
                    finalizedInvoiceHeader.getID()
					) ;

		}

	}


}
