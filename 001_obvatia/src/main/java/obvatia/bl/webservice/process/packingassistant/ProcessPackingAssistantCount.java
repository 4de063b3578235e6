package obvatia.bl.webservice.process.packingassistant;

import obvatia.bl.webservice.process.laundryorder.ProcessAppCPLogout;

/**
 * PACKINGASSISTANTCOUNT: the quantities counted of the lines of a packing note. The first commit's
 * <code>ProcessAppCPLogout</code> holds this function's work (request, bean and answer), which it inherits.
 */
public class ProcessPackingAssistantCount extends ProcessAppCPLogout
{
}
