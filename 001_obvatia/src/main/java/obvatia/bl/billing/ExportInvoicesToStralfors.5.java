package obvatia.bl.billing;
import obvatia.bl.MethodObject;
import obvatia.bl.garment.VGarmentSalesHistory;
import obvatia.bl.scan.VEmblemHistory;
import obvatia.bl.scan.VIssueHistory;
import obvatia.bl.scan.VOutOfCirculationHistory;
import obvatia.bl.scan.VRepairHistory;
import java.util.ArrayList;
import java.util.Iterator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Exports invoices as records whose fields are separated by "|".
 *
 * @see	MethodObject
 */
@Service
@Scope("prototype")
public class ExportInvoicesToStralfors implements MethodObject {

	private long numberOfRecordsPerPlant = 0;
	private long numberOfRecordsPerPayBy = 0;
	private long numberOfRecordsPerInvoice = 0;
	private int plantSeqNr = 0;

	private int year1 = 0;
	private int year2 = 0;
	private int year3 = 0;
	private int year4 = 0;
	private int year5 = 0;
	private int year6 = 0;

	private int week1 = 0;
	private int week2 = 0;
	private int week3 = 0;
	private int week4 = 0;
	private int week5 = 0;
	private int week6 = 0;

	private double totalResidualValue = 0;
	private double totalRepairs = 0;
	private double totalRestockingFee = 0;
	private double totalEmblems = 0;
	private double totalSales = 0;
	private double totalPrepCharge = 0;

	private String getResValueDetailRecord(InvoiceHeader ih, int envelopeNr, long invoiceSeqNr, int invoicePart, int businessUnitSeqNr, int delToCustSeqNr, int garmChargeSeqNr, int reportType, Object obj){
		String sbuff = "";

		this.numberOfRecordsPerInvoice++;
		this.numberOfRecordsPerPlant++;
		this.numberOfRecordsPerPayBy++;

		//record type: residual value or restocking fee
		if(reportType==1){
			sbuff = "RV"+"|";
			this.totalResidualValue += ((VOutOfCirculationHistory)obj).getResidualvalue();
		}else{
			sbuff = "RF"+"|";
			this.totalRestockingFee += ((VOutOfCirculationHistory)obj).getResidualvalue();
		}

		sbuff += formatNumber(this.plantSeqNr,2,false,true) + "|";								//sequence number of the billing plant.
		sbuff += formatNumber(envelopeNr,4,false,true) + "|";										//envelope number.
		sbuff += formatNumber(invoiceSeqNr,4,false,true) + "|";									//sequence number of the invoice within the billing plant.
		sbuff += formatNumber(invoicePart,3,false,true) + "|";									//appendix part number of invoice
		sbuff += formatNumber(businessUnitSeqNr,2,true,true) + "|";								//business unit sequence number
		sbuff += formatNumber(delToCustSeqNr,2,true,true) + "|";									//delivery to customer sequence number
		sbuff += formatNumber(garmChargeSeqNr,2,true,true) + "|";									//Charge to garment. sequence number
		sbuff += formatNumber(((VOutOfCirculationHistory)obj).getWearerNumber(),12,true,true) + "|";//Wearer number (=not garmentid).
		sbuff += formatString(((VOutOfCirculationHistory)obj).getWearerName(),40) + "|";			//user name.

		sbuff += formatString(((VOutOfCirculationHistory)obj).getProductcode(),12) + "|"; 		// Reference product code
		sbuff += formatString(((VOutOfCirculationHistory)obj).getProductdesc(),30) + "|"; 		// Description reference product
		sbuff += formatString(((VOutOfCirculationHistory)obj).getReasoncode(),6) + "|"; 			// Code reason (discard code)
		sbuff += formatString(((VOutOfCirculationHistory)obj).getReasondesc(),30) + "|"; 			// Description reason (discard desc)
		sbuff += formatString(formatDate(((VOutOfCirculationHistory)obj).getIncircdate()),8) + "|"; 		// Issue date garment
		sbuff += formatString(formatDate(((VOutOfCirculationHistory)obj).getOutofcircdate()),8) + "|"; 	// Retour/discard/loss date garment
		sbuff += formatAmount(((VOutOfCirculationHistory)obj).getResidualvalue(),12,false) + "|";			// Residual value/Restocking fee amount to be charged
		sbuff += formatAmount(((VOutOfCirculationHistory)obj).getTobechargedpercentage(),6,false) + "|"; 	// Percentage to be charged
		sbuff += "\r\n";
		return sbuff;
	}



	private String getRepairDetailRecord(InvoiceHeader ih, int envelopeNr, long invoiceSeqNr, int invoicePart, int businessUnitSeqNr, int delToCustSeqNr, int garmChargeSeqNr, Object obj){
		String sbuff = "";

		this.numberOfRecordsPerInvoice++;
		this.numberOfRecordsPerPlant++;
		this.numberOfRecordsPerPayBy++;
		this.totalRepairs += ((VRepairHistory)obj).getAmount();

		//record type = Repair information
		sbuff ="RP"+"|";
		sbuff += formatNumber(this.plantSeqNr,2,false,true) + "|";								//sequence number of the billing plant.
		sbuff += formatNumber(envelopeNr,4,false,true) + "|";										//envelope number.
		sbuff += formatNumber(invoiceSeqNr,4,false,true) + "|";									//sequence number of the invoice within the billing plant.
		sbuff += formatNumber(invoicePart,3,false,true) + "|";									//appendix part number of invoice
		sbuff += formatNumber(businessUnitSeqNr,2,true,true) + "|";								//business unit sequence number
		sbuff += formatNumber(delToCustSeqNr,2,true,true) + "|";									//delivery to customer sequence number
		sbuff += formatNumber(garmChargeSeqNr,2,true,true) + "|";									//Charge to garment. sequence number
		sbuff += formatNumber(((VRepairHistory)obj).getWearerNumber(),12,true,true) + "|";	//Wearer number (=not garmentid).
		sbuff += formatString(((VRepairHistory)obj).getWearerName(),40) + "|";	//user name.

		sbuff += formatString(((VRepairHistory)obj).getRepairCode(),12) + "|"; 		// Repair reason
		sbuff += formatString(((VRepairHistory)obj).getRepairDesc(),30) + "|"; 		// Description code repair
		sbuff += formatAmount(((VRepairHistory)obj).getPricePerMinute(),10,false) + "|"; 			// Price per minute
		sbuff += formatAmount(((VRepairHistory)obj).getUnitePrice(),10,false) + "|"; 			// Cost price
		sbuff += formatAmount(((VRepairHistory)obj).getMinutes(),6,false) + "|"; 								// Time units (time in minutes)
		sbuff += formatAmount(((VRepairHistory)obj).getAmount(),12,false) + "|"; 								// Calculated price (total repair cost)
		sbuff += formatNumber(((VRepairHistory)obj).getCategory(),1,true,true) + "|"; 		// Category repair (if expressed in chargable units)
		sbuff += formatNumber(((VRepairHistory)obj).getQuantity(),1,true,true) + "|"; 		// Quantity repair (if expressed in chargable units)
		sbuff += formatString((((VRepairHistory)obj).isCustomerOwned()?"Y":"N"),1) + "|"; 						// Repair on customer owned garment
		sbuff += "\r\n";
		return sbuff;
	}



	private String getSalesDetailRecord(InvoiceHeader ih, int envelopeNr, long invoiceSeqNr, int invoicePart, int businessUnitSeqNr, int delToCustSeqNr, int garmChargeSeqNr, Object obj){
		String sbuff = "";

		this.numberOfRecordsPerInvoice++;
		this.numberOfRecordsPerPlant++;
		this.numberOfRecordsPerPayBy++;
		this.totalSales += ((VGarmentSalesHistory)obj).getAmount();

		//record type = sales information
		sbuff = "SA"+"|";
		sbuff += formatNumber(this.plantSeqNr,2,false,true) + "|";								//sequence number of the billing plant.
		sbuff += formatNumber(envelopeNr,4,false,true) + "|";										//envelope number.
		sbuff += formatNumber(invoiceSeqNr,4,false,true) + "|";									//sequence number of the invoice within the billing plant.
		sbuff += formatNumber(invoicePart,3,false,true) + "|";									//appendix part number of invoice
		sbuff += formatNumber(businessUnitSeqNr,2,true,true) + "|";								//business unit sequence number
		sbuff += formatNumber(delToCustSeqNr,2,true,true) + "|";									//delivery to customer sequence number
		sbuff += formatNumber(garmChargeSeqNr,2,true,true) + "|";									//Charge to garment. sequence number
		sbuff += formatNumber(((VGarmentSalesHistory)obj).getWearerNumber(),12,true,true) + "|";		//Wearer number (=not garmentid).
		sbuff += formatString(((VGarmentSalesHistory)obj).getWearerName(),40) + "|";	//user name.

		sbuff += formatString(((VGarmentSalesHistory)obj).getProductCode(),12) + "|"; 	// Reference product code
		sbuff += formatString(((VGarmentSalesHistory)obj).getProductDesc(),30) + "|"; 	// Description reference product
		sbuff += formatString(((VGarmentSalesHistory)obj).getSizeCode(),12) + "|"; 		// Size code
		sbuff += formatAmount(((VGarmentSalesHistory)obj).getSalesPrice(),10,false) + "|"; 			// Price/unit sales
		sbuff += formatNumber(((VGarmentSalesHistory)obj).getQuantity(),6,false,true) + "|"; 	// Quantity sold
		sbuff += formatAmount(((VGarmentSalesHistory)obj).getAmount(),12,false) + "|"; 							// Calculated price (total sales price)
		sbuff += formatAmount(((VGarmentSalesHistory)obj).getDiscountPercentage(),6,false) + "|";				// Discount sales possible
		sbuff += "\r\n";
		return sbuff;
	}

	private String getPrepChargeDetailRecord(InvoiceHeader ih, int envelopeNr, long invoiceSeqNr, int invoicePart, int businessUnitSeqNr, int delToCustSeqNr, int garmChargeSeqNr, Object obj){
		String sbuff = "";

		this.numberOfRecordsPerInvoice++;
		this.numberOfRecordsPerPlant++;
		this.numberOfRecordsPerPayBy++;
		this.totalPrepCharge += ((VIssueHistory)obj).getPrepCharge();

		//record type = Prepcharge information
		sbuff = "PC"+"|";
		sbuff += formatNumber(this.plantSeqNr,2,false,true) + "|";								//sequence number of the billing plant.
		sbuff += formatNumber(envelopeNr,4,false,true) + "|";										//envelope number.
		sbuff += formatNumber(invoiceSeqNr,4,false,true) + "|";									//sequence number of the invoice within the billing plant.
		sbuff += formatNumber(invoicePart,3,false,true) + "|";									//appendix part number of invoice
		sbuff += formatNumber(businessUnitSeqNr,2,true,true) + "|";								//business unit sequence number
		sbuff += formatNumber(delToCustSeqNr,2,true,true) + "|";									//delivery to customer sequence number
		sbuff += formatNumber(garmChargeSeqNr,2,true,true) + "|";									//Charge to garment. sequence number
		sbuff += formatNumber(((VIssueHistory)obj).getWearerNumber(),12,true,true) + "|";					//Wearer number (=not garmentid).
		sbuff += formatString(((VIssueHistory)obj).getWearerName(),40) + "|";	//user name.

		sbuff += formatString(((VIssueHistory)obj).getProductCode(),12) + "|"; 				// Reference product code
		sbuff += formatString(((VIssueHistory)obj).getProductDesc(),30) + "|"; 				// Description product
		sbuff += formatString(((VIssueHistory)obj).getSizeDefinitionCode(),12) + "|"; 		// Size code
		sbuff += formatString(((VIssueHistory)obj).getSizeDefinitionDesc(),30) + "|"; 				// Size description
		sbuff += formatNumber(((VIssueHistory)obj).getQuantity(),6,false,true) + "|"; 	// Quantity issued
		sbuff += formatAmount((((VIssueHistory)obj).getPrepCharge()!=0?((VIssueHistory)obj).getPrepCharge()/((VIssueHistory)obj).getQuantity():0),12,false) + "|"; 							// Price/unit prep charge
		sbuff += formatAmount(((VIssueHistory)obj).getPrepCharge(),12,false) + "|"; 							// Calculated total price
		sbuff += "\r\n";
		return sbuff;
	}



	private String getEmblemDetailRecord(InvoiceHeader ih, int envelopeNr, long invoiceSeqNr, int invoicePart, int businessUnitSeqNr, int delToCustSeqNr, int garmChargeSeqNr, Object obj){
		String sbuff = "";

		this.numberOfRecordsPerInvoice++;
		this.numberOfRecordsPerPlant++;
		this.numberOfRecordsPerPayBy++;
		this.totalEmblems += ((VEmblemHistory)obj).getAmount();

		//record type = Emblem information
		sbuff = "EM"+"|";
		sbuff += formatNumber(this.plantSeqNr,2,false,true) + "|";								//sequence number of the billing plant.
		sbuff += formatNumber(envelopeNr,4,false,true) + "|";										//envelope number.
		sbuff += formatNumber(invoiceSeqNr,4,false,true) + "|";									//sequence number of the invoice within the billing plant.
		sbuff += formatNumber(invoicePart,3,false,true) + "|";									//appendix part number of invoice
		sbuff += formatNumber(businessUnitSeqNr,2,true,true) + "|";								//business unit sequence number
		sbuff += formatNumber(delToCustSeqNr,2,true,true) + "|";									//delivery to customer sequence number
		sbuff += formatNumber(garmChargeSeqNr,2,true,true) + "|";									//Charge to garment. sequence number
		sbuff += formatNumber(((VEmblemHistory)obj).getWearerNumber(),12,true,true) + "|";	//Wearer number (=not garmentid).
		sbuff += formatString(((VEmblemHistory)obj).getWearerName(),40) + "|";	//user name.

		sbuff += formatNumber(((VEmblemHistory)obj).getDistribPointNumber(),12,false,true) + "|"; 	// Distribution point reference
		sbuff += formatString(((VEmblemHistory)obj).getDistribPointDesc(),30) + "|"; 	// Description distribution point
		sbuff += formatString(((VEmblemHistory)obj).getProductCode(),12) + "|"; 			// Reference item code (reference to article master)
		sbuff += formatString(((VEmblemHistory)obj).getProductDesc(),30) + "|"; 			// Item description (=descr reference article code)
		sbuff += formatString(((VEmblemHistory)obj).getSizeCode(),12) + "|"; 				// Size code
		sbuff += formatNumber(((VEmblemHistory)obj).getQuantity(),6,false,true) + "|"; 	// Quantity issue/delivery
		sbuff += formatAmount(((VEmblemHistory)obj).getAmount(),12,false) + "|"; 									// Calculated price (total emblem price)
		sbuff += formatString(((VEmblemHistory)obj).getEmblemTemplateLineDesc(),80) + "|"; 			// Emblem line/position
		sbuff += formatString(((VEmblemHistory)obj).getEmblemTemplateCode(),6) + "|"; 				// Emblem code
		sbuff += formatString(((VEmblemHistory)obj).getEmblemTemplateDesc(),30) + "|"; 				// Emblem description
		sbuff += formatNumber(((VEmblemHistory)obj).getEmblemSpecification(),1,false,true) + "|";					// Type or code of emblem
		sbuff += "\r\n";
		return sbuff;
	}

	private String getCostReport(ArrayList data,
			InvoiceHeader ih, int envelopeNr, long invoiceSeqNr, int invoicePart,int businessUnitSeqNr, int appendixPart, boolean compressed){
		String sbuff = "";

		String ilCode = null, prevIlCode = null;
		long prevDelToCustID = -1, prevCostCentreID = -1, prevLineTypeNr = -1, prevProductID = -1;
		long prevSizeID = -1, prevFinMethID = -1, prevWeighingCatID = -1;

		long  delToCustID = -1, costCentreID = -1, lineTypeNr = -1, productID = -1, sizeID = -1, finMethID = -1, weighingCatID = -1;
		double price = 0, prevPrice = -999;
		boolean custChanged = false, costCentreChanged =false, lineTypeChanged =false, detailChanged =false;

		Iterator it = data.iterator();
		CostCenterReport cri = null;
		CostCenterReport copyCri = null;
		InvoiceLine il = null;
		InvoiceLineProduct ilp = null;
		InvoiceLineVarious ilv = null;
		InvoiceHeader cih = null;

		int costCentreSeqNr = 1;
		int delToCustSeqNr = 0;

		while(it.hasNext()){
			cri = (CostCenterReport)it.next();
			il = cri.getInvoiceLine();
			ilp = null; ilv = null;
			if(il instanceof InvoiceLineProduct)
				ilp = (InvoiceLineProduct)il;
			if(il instanceof InvoiceLineVarious)
				ilv = (InvoiceLineVarious)il;
			cih = il.getInvoiceHeader();
			delToCustID = cih.getCustomer().getID();
			costCentreID = cri.getCostCenter().getID();
			lineTypeNr = il.getInvoiceLineType().getType();
			productID = -1;
			if(ilp!=null && ilp.getProduct()!=null)
				productID = ilp.getProduct().getID();
			sizeID = -1;
			if(ilp!=null && ilp.getSizeDefinition()!=null)
				sizeID = ilp.getSizeDefinition().getID();
			finMethID = -1;
			if(ilp!=null && ilp.getFinishingMethod()!=null)
				finMethID = ilp.getFinishingMethod().getID();
			weighingCatID = -1;
			if(ilp!=null && ilp.getWeighingCategory()!=null)
				weighingCatID = ilp.getWeighingCategory().getID();
			price = il.getPrice();
			ilCode = il.getCode();
			//------------------------------------

			custChanged = delToCustID!=prevDelToCustID;
			costCentreChanged = costCentreID!=prevCostCentreID;
			lineTypeChanged = lineTypeNr!=prevLineTypeNr;

			detailChanged = productID!=prevProductID ||
								sizeID!=prevSizeID ||
							finMethID!=prevFinMethID ||
								price!=prevPrice ||
							weighingCatID!=prevWeighingCatID ||
								!(ilCode.equals(prevIlCode));

			if(custChanged){
				prevDelToCustID = delToCustID;//new delTocus
				delToCustSeqNr ++;

				sbuff += this.getDelToCustomerRecord(cih,envelopeNr,invoiceSeqNr,invoicePart,businessUnitSeqNr,
						delToCustSeqNr);
				costCentreSeqNr = 0;
				costCentreChanged = true;
			}
			if(costCentreChanged){
				prevCostCentreID = costCentreID;
				costCentreSeqNr ++;
				//-----------------------------------------------------------
				copyCri = (CostCenterReport)cri.makeCopy();
				copyCri.setAmount(this.getAmountPerCostCentre(data,delToCustID,costCentreID,lineTypeNr,false));

				sbuff += this.getCostCentreRecord(
						copyCri,envelopeNr,invoiceSeqNr,invoicePart,businessUnitSeqNr,
						delToCustSeqNr,appendixPart,costCentreSeqNr);
						copyCri = null;
						lineTypeChanged = true;
			}
			if(lineTypeChanged){
				prevLineTypeNr = lineTypeNr;
				//-----------------------------------------------------------
				copyCri = (CostCenterReport)cri.makeCopy();
				copyCri.setAmount(this.getAmountPerCostCentre(data,delToCustID,costCentreID,lineTypeNr,true));
				//-----------------------------------------------------------
				sbuff += this.getCostCentreGroupRecord(copyCri,envelopeNr,invoiceSeqNr,invoicePart,
						businessUnitSeqNr,delToCustSeqNr,appendixPart,costCentreSeqNr);
				detailChanged = true;
			}

			if(!compressed){
				if(detailChanged){
					prevProductID = productID;
					prevSizeID = sizeID;
					prevFinMethID = finMethID;
					prevPrice = price;
					prevWeighingCatID = weighingCatID;
					prevIlCode = ilCode;
					//-----------------------------------------------------------
					//qtyNeeded: true=qty/false=amt
					double sumQty = this.getQtyOrAmountPerCostCentreDetail(data,delToCustID,costCentreID,lineTypeNr,productID,sizeID,finMethID,price,weighingCatID,ilCode,true);
					double sumAmt = this.getQtyOrAmountPerCostCentreDetail(data,delToCustID,costCentreID,lineTypeNr,productID,sizeID,finMethID,price,weighingCatID,ilCode,false);
					//-----------------------------------------------------------
					//get all execute weeks(max 6) involved for this detail group. Each execute weeks in a detail line.
					double[] qty = new double[6];//var. weeks
					if(this.year1 > 0 && this.week1 >0)
						qty[0] = this.getQtyPerWeek(data,cri,this.year1,this.week1);
					if(this.year2 > 0 && this.week2 >0)
						qty[1] = this.getQtyPerWeek(data,cri,this.year2,this.week2);
					if(this.year3 > 0 && this.week3 >0)
						qty[2] = this.getQtyPerWeek(data,cri,this.year3,this.week3);
					if(this.year4 > 0 && this.week4 >0)
						qty[3] = this.getQtyPerWeek(data,cri,this.year4,this.week4);
					if(this.year5 > 0 && this.week5 >0)
						qty[4] = this.getQtyPerWeek(data,cri,this.year5,this.week5);
					if(this.year6 > 0 && this.week6 >0)
						qty[5] = this.getQtyPerWeek(data,cri,this.year6,this.week6);
					//-----------------------------------------------------------
					sbuff += this.getCostCentreDetailRecord(cri,envelopeNr,invoiceSeqNr,invoicePart,businessUnitSeqNr,
							delToCustSeqNr,appendixPart,costCentreSeqNr,sumQty,sumAmt,qty);
				}
			}
		}//while
		return sbuff;
	}


	private double getQtyPerWeek(ArrayList data,CostCenterReport ccr, int year, int week){
		return this.getQtyOrAmtPerWeek(data,ccr,year,week,true);
	}


	}
