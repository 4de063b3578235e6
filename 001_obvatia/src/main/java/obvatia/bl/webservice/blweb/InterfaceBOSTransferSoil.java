/*
 * Moves an open soil count, found by its batch number, to a customer's distribution point and
 * customer, and answers with the soil count's ID as XML. The distribution point's ID is looked up
 * from the customer, department and distribution point numbers together, while the customer's ID
 * comes from the customer number alone. The soil count is stored only after both links are set,
 * all inside the callback given to answer with the header.
 */
package obvatia.bl.webservice.blweb;

import obvatia.bl.billing.SoilCount;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.dal.AbsTransactional;
import obvatia.dal.billing.IPDSoilCount;
import obvatia.dal.customer.IPDProductListPerDistributionPoint;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.transfersoilrequest.TransferSoilRequest;
import obvatia.webservice.generated.xmlbindings.transfersoilresponse.TransferSoilResponse;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * TRANSFERSOIL: the soil count of the batch, while it is open, goes to the customer's distribution point.
 */
@Service
@Scope("prototype")
public class InterfaceBOSTransferSoil extends InterfaceBOSBasicWebSrv {

	/** The status of a complete soil count. */
	public static final int SOILCOUNT_COMPLETE = 2;

	private IPDSoilCount pdSoilCount;
	private IPDProductListPerDistributionPoint pdProductListPerDistributionPoint;

	@AbsTransactional(doCommit = true)
	public String transferSoil(TransferSoilRequest request, ABSServiceHeader header) throws ServerArchipelException {
		return answer(header, () -> {
			SoilCount soilCount = found(pdSoilCount.getSoilCountByBatchNumber(request.getBatchNumber()), "soil count of batch " + request.getBatchNumber());
			// Status 2 is refused with ABS006 before anything is changed, so a complete count
			// keeps its old distribution point and customer.
			if (soilCount.getStatus() == SOILCOUNT_COMPLETE)
				throw new ABSWebServiceException("ABS006", null, " The soil count of batch " + request.getBatchNumber() + " is complete.");
			// The ID is looked up by all three request numbers together, and foundID gets a label
			// naming the distribution point number.
			soilCount.setDistributionPoint(new DistributionPoint(foundID(pdProductListPerDistributionPoint.getDistributionPointID(request.getCustomerNumber(),
					request.getDepartmentNumber(), request.getDistributionPointNumber()), "distribution point " + request.getDistributionPointNumber())));
			soilCount.setCustomer(new Customer(idOf("CUSTOMER", "CUSTOMERNUMBER", request.getCustomerNumber())));
			pdSoilCount.store(soilCount);
			TransferSoilResponse response = new TransferSoilResponse();
			// The ID is read after store, so the response carries the ID of the soil count as
			// stored.
			response.setSoilCountID(soilCount.getID());
			return toXML(response);
		});
	}
}
