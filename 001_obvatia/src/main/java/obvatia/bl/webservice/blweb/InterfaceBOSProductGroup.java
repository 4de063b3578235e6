/*
 * Adds or changes a product group by code and answers with its code and legacy code. The first
 * group loaded by CODE and a new empty group are passed to maintain with a lambda. The lambda sets
 * the code, and sets the legacy code only when the request carries it. The group that maintain
 * returns is mapped into a one-entry response.
 */
package obvatia.bl.webservice.blweb;

import obvatia.bl.product.ProductGroup;
import obvatia.bl.session.Session;
import obvatia.dal.AbsTransactional;
import obvatia.dal.product.PDProductGroup;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.productgrouprequest.ProductGroupRequest;
import obvatia.webservice.generated.xmlbindings.productgrouprequest.ProductGroupType;
import obvatia.webservice.generated.xmlbindings.productgroupresponse.ProductGroupResponse;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * PRODUCTGROUP: the product group of the code, maintained as the header's transaction type says.
 */
@Service
@Scope("prototype")
public class InterfaceBOSProductGroup extends InterfaceBOSBasicWebSrv {

	/**
	 * Data-access object for product groups, used for the lookup by code.
	 */
	private PDProductGroup pdProductGroup;

	@AbsTransactional(doCommit = true)
	public String processProductGroup(Session session, ProductGroupRequest request, ABSServiceHeader header) throws ServerArchipelException {
		return answer(header, () -> {
			ProductGroupType type = request.getProductGroup();
			ProductGroup group = maintain(header, first(pdProductGroup.loadBy("CODE", type.getCode())), new ProductGroup(),
					"product group " + type.getCode(), g -> {
						g.setCode(type.getCode());
						// An absent LegacyCode leaves the stored legacy code of an existing group
						// unchanged.
						if (type.isSetLegacyCode())
							g.setLegacyProductGroupCode(type.getLegacyCode());
					});
			ProductGroupType answer = new ProductGroupType();
			answer.setCode(group.getCode());
			// The response reads the stored legacy field, so it shows the value after maintenance
			// rather than the request's value.
			answer.setLegacyCode(group.getLegacyProductGroupCode());
			ProductGroupResponse response = new ProductGroupResponse();
			response.getProductGroup().add(answer);
			return toXML(response);
		});
	}
}
