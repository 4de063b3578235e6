/*
 * Handles a mobile app laundry order request in one transaction, in one of two modes chosen by the
 * request's action: action 1 creates or updates web orders from the sent order lines, and action 0
 * confirms the customer's order for the delivery date. Both modes first require a retrieve-mode
 * header, a set action and a delivery date that passes the plant's order deadline check.
 * Confirmation revokes an order whose status is 1 before confirming it again, reloads the order's
 * lines and hands the order to stock counting. The reply XML carries the order number, a status
 * code and, for action 0 only, a list of delivery dates. Failures roll back and become error
 * codes, and the finally block writes the service log and message response on every path.
 */
package obvatia.bl.webservice.blweb.laundryorder;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.product.WebOrder;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.process.laundryorder.ProcessAppCPOrder;
import obvatia.dal.AbsTransactional;
import obvatia.dal.Transaction;
import obvatia.dal.product.IPDWebOrder;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.appcporderrequest.AppCPOrderRequest;
import obvatia.webservice.generated.xmlbindings.appcporderrequest.OT;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class InterfaceBOSAppCPOrder extends InterfaceBOSAppCPGeneric {

    protected IPDWebOrder pdWEBOrder;

    /**
     * Status codes sent back in the reply: 5 after a confirmation, 0 when action 1 created a new
     * order and 4 when it updated one; -1 means no order was touched.
     */
    private static final int WEBORDER_CONFIRMED = 5;
    private static final int WEBORDER_CREATED = 0;
    private static final int WEBORDER_UPDATED = 4;

    @AbsTransactional(doCommit = true)
    public String processAppCPDate(Session session, Object objType, ABSServiceHeader header)
            throws ServerArchipelException {
        String response = "";
        String returnCode = "OK";
        String errorCode = null;
        String errorMessageDetailed = null;
        try {
            // Only retrieve-mode headers are accepted; any other transaction fails with ABS006
            // before the request object is read.
            boolean retrieveMode = isRetrieveMode(header, -1);
            if (!retrieveMode) {
                throw new ABSWebServiceException("ABS006", "Transaction " + header.getTransactionType() + " " + "not allowed!");
            }
            AppCPOrderRequest appCPOrderType = (AppCPOrderRequest) objType;

            WEBUser webUser = new WEBUser(appCPOrderType.getWU());

            // Without an explicit action the request fails with ABS007 rather than falling back to
            // a default mode.
            if (!appCPOrderType.isSetAction()) {
                throw new ABSWebServiceException("ABS007", null, " Action tag.");
            }
            // action 1 stores the order lines, action 0 confirms the customer's order
            short action = appCPOrderType.getAction();
            // Stays -1 for action 1, where the customer is instead taken from each resolved
            // product list.
            long sentCustomerID = -1;

            if (action == 0) {
                sentCustomerID = appCPOrderType.getCID();
            }
            Date deliveryDate = getDateFromDateTimeStamp(appCPOrderType.getDD());
            pdWEBUser.loadInfo(webUser);
            List olList = appCPOrderType.getOL();
            long custID = -1;
            long pldpID = -1;
            WebOrder  wo =null;
            StringBuilder failedPlpd = new StringBuilder();
            short statusWebOrder = -1;
            Date today = new Date(System.currentTimeMillis());
            // The deadline is checked against the web user's plant and the app grace time setting,
            // so a late delivery date fails both modes with ACP012 before anything is written.
            boolean cheackDeadLine = pdOrderDeadLine.checkDeadLine(deliveryDate, today,  pdWEBUser.getWEBUserPlantID(webUser.getID()), super.orderAppGraceTimeSetting);
               if (!cheackDeadLine) {
                throw new ABSWebServiceException("ACP012");
            }
            
            if (action == 1) {
                // Each order line names a product list per distribution point by ID; only the last
                // resolved line's customer and order remain in custID and wo for the event below.
                for (Object ot1 : olList) {
                    OT ot = (OT) ot1;
                    pldpID = ot.getID();
                    
                    ProductListPerDistributionPoint productListPerDistributionPoint = pdProductListPerDistributionPoint.getProductListPerDistributionPointForLaudryOrder(pldpID);
                    // An unknown ID does not stop the loop; it is collected so the other lines are
                    // still saved, e.g. missing IDs 7 and 9 give "7, 9".
                    if (productListPerDistributionPoint == null) {
                        if (failedPlpd.length() > 0) {
                            failedPlpd.append(", ");
                        }
                        failedPlpd.append(pldpID);
                    } else {
                        custID = productListPerDistributionPoint.getDistributionPoint().getDepartment().getCustomer().getID();                       
                            wo = pdWEBOrder.createOrUpdateWebOrderForLaundryOrder(productListPerDistributionPoint, appCPOrderType.getWU(), deliveryDate, ot.getO());                    
                    }
                }
                  // Missing product lists downgrade the reply to WARNING, but the saved lines are
                  // still committed.
                  if (failedPlpd != null && failedPlpd.length() > 0) {
                                errorCode = "WARNING";
                                errorMessageDetailed = " Following ProductListPerDistributionPoint(s) could not be loaded: " + failedPlpd.toString();                             
                                returnCode = "WARNING";
                  }
                  // wo is null when the list was empty or no ID resolved, so no event is written
                  // and the status stays -1; isSelected on the returned order picks the created
                  // status and ADD event, otherwise updated and EDIT.
                  if (wo!= null) {
                            pdWebPortalEvent.createWebPortalEventForMobileApp(webUser.getID(), custID, wo.isSelected() ? WebEventType.ADD_LAUNDRY_ORDER : WebEventType.EDIT_LAUNDRY_ORDER, "WebOrder Nr:" + wo.getWebOrderNumber() + ",DeliveryDate:" + wo.getDeliveryDate().toString() + ",CustomerReference:" + wo.getCustomerReference());
                            if (wo.isSelected()) {
                                statusWebOrder = WEBORDER_CREATED;
                            } else {
                                statusWebOrder = WEBORDER_UPDATED;
                            }

                  }
            }            
            if (action == 0) {
                    // The order to confirm is found by the sent customer ID and the delivery date;
                    // with none, ACP014 ends the request.
                    wo = pdWEBOrder.getWebOrderForDeliveryDate(sentCustomerID, deliveryDate);
                    if (wo == null) {
                        throw new ABSWebServiceException("ACP014");

                    }
                    // an already confirmed order is revoked before it is confirmed again
                    if (wo.getStatus() == 1) {
                       
                             ArrayList<WebOrder> ordersToBeReveoked = new ArrayList<WebOrder>();                               
                               ordersToBeReveoked.add(wo);
                            // The revoke call takes a list and returns the orders it could not
                            // revoke, so a null or non-empty result counts as failure and ends the
                            // request with ACP011 after a failure event.
                            ArrayList<WebOrder> failedRevokedOrders = pdWEBOrder.revokeConfirmationPerWebOrders(ordersToBeReveoked, webUser.getID());
                            if (failedRevokedOrders == null || failedRevokedOrders.size() > 0) {
                               pdWebPortalEvent.createWebPortalEventForMobileApp(webUser.getID(), wo.getCustomer().getID(), WebEventType.APP_REVOKE_FAILED, "WebOrder Nr:" + wo.getWebOrderNumber() + ",DeliveryDate:" + wo.getDeliveryDate().toString() + ",CustomerReference:" + wo.getCustomerReference());

                                throw new ABSWebServiceException("ACP011");
                            }
                            else {
                               pdWebPortalEvent.createWebPortalEventForMobileApp(webUser.getID(), wo.getCustomer().getID(), WebEventType.APP_REVOKE_ORDER, "WebOrder Nr:" + wo.getWebOrderNumber() + ",DeliveryDate:" + wo.getDeliveryDate().toString() + ",CustomerReference:" + wo.getCustomerReference());

                            }
                    }
                    ArrayList<WebOrder> ordersToConfirm = new ArrayList<WebOrder>();

                    // The order's lines are loaded by its ID and attached to the order before it
                    // is handed to stock counting together with the customer and user.
                    SelectionCriteria sc = new SelectionCriteria();
                    sc.addCondition("WEBORDER_ID", 1, wo.getID(), 9);
                    wo.setWebOrderLines(pdWebOrderLine.getCollection(sc));
                    ordersToConfirm.add(wo);                   
                   
                    stockCountingService.processWebOrders(sentCustomerID, webUser.getID(), ordersToConfirm);
                    statusWebOrder = WEBORDER_CONFIRMED;
                    pdWebPortalEvent.createWebPortalEventForMobileApp(webUser.getID(), sentCustomerID, WebEventType.CONFIRM_LAUNDRY_ORDER, "WebOrder Nr:" + wo.getWebOrderNumber() + ",DeliveryDate:" + wo.getDeliveryDate().toString() + ",CustomerReference:" + wo.getCustomerReference());                    
            }
            // Stays null for action 1, so the reply carries no delivery dates in that mode.
            ArrayList deliveryDateList = null;
            if (action == 0) {
                deliveryDateList = new ArrayList();
                deliveryDateList = super.getDeliveryDateList(sentCustomerID, -1, webUser.getPlant().getID(), orderAppinAdvanceVisitsSetting, 12);
            }
            // An order number of -1 is sent when no order was created, updated or confirmed.
            response = ProcessAppCPOrder.convertToXML(deliveryDateList, wo != null? wo.getWebOrderNumber() : -1, statusWebOrder);           
            Transaction.commit();
            return response;
        } catch (ABSWebServiceException wex) {
            Transaction.rollback();
            errorCode = wex.getMessage();
            errorMessageDetailed = wex.getAditionalErrorMessage();
            returnCode = wex.getMessage();
        } catch (Exception ex) {
            Transaction.rollback();
            ExceptionHandlerServer.handleWithLogOnly(ex, "Error! " + ex.getMessage());
            errorCode = "Error";
            errorMessageDetailed = "Error in processing: " + ex.getMessage();
            returnCode = "ERROR";
        } finally {
            // On error paths no reply has been built; when logging is enabled a fallback reply
            // with status 3 and order number -1 is produced, and that is what the final return
            // sends back.
            if (createWebServiceLog && (response == null || response.equals(""))) {
                try {                    
                    response = ProcessAppCPOrder.convertToXML(null, -1, 3);
                } catch (Exception e) {
                    ExceptionHandlerServer.handleWithLogOnly(e, "");
                }
            }
            try {
                // A failure while writing the log or message response is only logged, so it never
                // replaces the reply or the error already recorded.
                setWebServiceLogAndMessageResponse(header, errorCode, errorMessageDetailed, returnCode, response);
            } catch (Exception ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex, "");
            }
        }
        return response;
    }
  
}
