/*
 * Adjusts on-site inventory through the InterfaceBOSOnSiteInventoryAdjustment bean. It uses
 * BeanProcess typed by OnSiteInventoryAdjustmentRequest and overrides only process.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.webservice.blweb.InterfaceBOSOnSiteInventoryAdjustment;
import obvatia.bl.session.Session;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.onsiteinventoryadjustmentrequest.OnSiteInventoryAdjustmentRequest;

/**
 * ONSITEINVENTORYADJUSTMENT: adjusts the quantity on site of a distribution point's product.
 */
public class ProcessOnSiteInventoryAdjustment extends BeanProcess<OnSiteInventoryAdjustmentRequest, InterfaceBOSOnSiteInventoryAdjustment> {

	public ProcessOnSiteInventoryAdjustment() {
		// The request class and bean class given to the superclass match the generic parameters of
		// this BeanProcess.
		super(OnSiteInventoryAdjustmentRequest.class, InterfaceBOSOnSiteInventoryAdjustment.class);
	}

	@Override
	protected String process(InterfaceBOSOnSiteInventoryAdjustment bean, Session session, OnSiteInventoryAdjustmentRequest request, ABSServiceHeader msgHeader) throws Exception {
		// adjustOnSiteInventory gets the request and header but not the session. The String it
		// returns is this process's result.
		return bean.adjustOnSiteInventory(request, msgHeader);
	}
}
