package obvatia.bl.webservice.process;

import obvatia.bl.webservice.blweb.InterfaceBOSOnSiteInventoryAdjustment;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.onsiteinventoryadjustmentrequest.OnSiteInventoryAdjustmentRequest;

/**
 * ONSITEINVENTORYADJUSTMENT: adjusts the quantity on site of a distribution point's product.
 */
public class ProcessOnSiteInventoryAdjustment extends GarmentFunctionProcess<InterfaceBOSOnSiteInventoryAdjustment, OnSiteInventoryAdjustmentRequest> {

	public ProcessOnSiteInventoryAdjustment() {
		super(InterfaceBOSOnSiteInventoryAdjustment.class, OnSiteInventoryAdjustmentRequest.class);
	}

	@Override
	protected String process(InterfaceBOSOnSiteInventoryAdjustment bean, OnSiteInventoryAdjustmentRequest request, ABSServiceHeader msgHeader) throws Exception {
		return bean.adjustOnSiteInventory(request, msgHeader);
	}
}
