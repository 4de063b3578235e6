/*
 * Shows, and for ADD creates, the product lines of a distribution point identified by customer,
 * department and point number. The request key also carries product, size-definition and
 * finishing-method codes. getLines resolves the point through getDistributionPointID and fetches
 * its lines with those codes. ADD is refused when the key already matches lines; otherwise it
 * creates one line and re-reads the lines with the same key. keyOf rebuilds a key from each stored
 * line for the response.
 */
package obvatia.bl.webservice.blweb;

import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.session.Session;
import obvatia.dal.AbsTransactional;
import obvatia.dal.customer.PDProductListPerDistributionPoint;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.productlistperdistribrequest.ProductListPerDistribRequest;
import obvatia.webservice.generated.xmlbindings.productlistperdistribrequest.UniquePLPDPType;
import obvatia.webservice.generated.xmlbindings.productlistperdistribresponse.ProductListPerDistribResponse;

import java.math.BigInteger;
import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * PRODUCTLISTPERDISTRIBPOINT: the products of the distribution point (those of the codes the request has); ADD adds
 * the product in its size and finishing method (ABS006 when the point has it).
 */
@Service
@Scope("prototype")
public class InterfaceBOSProductListPerDistribPoint extends InterfaceBOSBasicWebSrv {

	/**
	 * Data-access object that resolves distribution points and reads and creates their lines; the
	 * static helpers receive it as an argument.
	 */
	private PDProductListPerDistributionPoint pdProductListPerDistributionPoint;

	@AbsTransactional(doCommit = true)
	public String processProductListPerDistribPoint(Session session, ProductListPerDistribRequest request, ABSServiceHeader header)
			throws ServerArchipelException {
		return answer(header, () -> {
			UniquePLPDPType key = request.getProductListPerDistributionPoint();
			// Read before the branch, these lines serve both as the duplicate check for ADD and as
			// the answer for other transaction types.
			ArrayList<ProductListPerDistributionPoint> lines = getLines(pdProductListPerDistributionPoint, key);
			if (adding(header)) {
				// Any matching line refuses the add, so nothing is created.
				if (!lines.isEmpty())
					throw new ABSWebServiceException("ABS006", null, " product " + key.getProductCode() + " is at the distribution point");
				ProductListPerDistributionPoint line = new ProductListPerDistributionPoint();
				// The point ID is resolved again because getLines returns only lines, not the ID.
				line.setDistributionPoint(new DistributionPoint(getDistributionPointID(pdProductListPerDistributionPoint, key)));
				// The product code is required for ADD, while the size and finishing-method codes
				// stay optional.
				line.setProduct(byCode(Product.class, required(key.getProductCode(), "ProductCode")));
				line.setSizeDefinition(byCode(SizeDefinition.class, key.getSizeDefinitionCode()));
				line.setFinishingMethod(byCode(FinishingMethod.class, key.getFinishingMethodCode()));
				// The ordering method is set only when the request carries it.
				if (request.isSetOrderingMethod())
					line.setOrderingMethod(request.getOrderingMethod());
				pdProductListPerDistributionPoint.create(line);
				// The lines are re-read with the same key, so the response comes from stored
				// lines, including the new one, rather than from the object built above.
				lines = getLines(pdProductListPerDistributionPoint, key);
			}
			ProductListPerDistribResponse response = new ProductListPerDistribResponse();
			// Each line is answered with its ID, its rebuilt key, its ordering method and its
			// on-site quantity.
			for (ProductListPerDistributionPoint line : lines) {
				ProductListPerDistribResponse.Line answer = new ProductListPerDistribResponse.Line();
				answer.setID(line.getID());
				answer.setProductListPerDistributionPoint(keyOf(line));
				answer.setOrderingMethod(line.getOrderingMethod());
				answer.setOnSiteQuantity(line.getOnSiteQuantity());
				response.getLine().add(answer);
			}
			return toXML(response);
		});
	}

	/** The ID of the distribution point of the key (ABS005 when there is none). */
	static long getDistributionPointID(PDProductListPerDistributionPoint pd, UniquePLPDPType key) throws Exception {
		// The key's department number is a BigInteger and is narrowed here with longValue.
		long id = pd.getDistributionPointID(key.getCustomerNumber(), key.getDepartmentNumber().longValue(), key.getDistributionPointNumber());
		// -1 means no point was found; the message names the point, for example "distribution
		// point 100/2/7" for customer 100, department 2, point 7.
		if (id == -1)
			throw new ABSWebServiceException("ABS005", null,
					" distribution point " + key.getCustomerNumber() + "/" + key.getDepartmentNumber() + "/" + key.getDistributionPointNumber());
		return id;
	}

	/** The products of the key's distribution point, only those of the codes the key has. */
	static ArrayList<ProductListPerDistributionPoint> getLines(PDProductListPerDistributionPoint pd, UniquePLPDPType key) throws Exception {
		// An unknown point throws inside getDistributionPointID before any lines are read.
		return pd.getLines(getDistributionPointID(pd, key), key.getProductCode(), key.getSizeDefinitionCode(), key.getFinishingMethodCode());
	}

	/** The unique key of the product of the distribution point. */
	static UniquePLPDPType keyOf(ProductListPerDistributionPoint line) {
		UniquePLPDPType key = new UniquePLPDPType();
		// Walks from the line to its distribution point, then its department, then its customer,
		// so all three must be present on a stored line.
		key.setCustomerNumber(line.getDistributionPoint().getDepartment().getCustomer().getNumber());
		// The department number is wrapped back into a BigInteger, mirroring the longValue on the
		// way in.
		key.setDepartmentNumber(BigInteger.valueOf(line.getDistributionPoint().getDepartment().getNumber()));
		key.setDistributionPointNumber(line.getDistributionPoint().getDistributionPointNumber());
		key.setProductCode(line.getProduct().getCode());
		// A missing size definition or finishing method gives a null code.
		key.setSizeDefinitionCode(line.getSizeDefinition() == null ? null : line.getSizeDefinition().getCode());
		key.setFinishingMethodCode(line.getFinishingMethod() == null ? null : line.getFinishingMethod().getCode());
		return key;
	}
}
