/*
 * Answers a mobile app request for the products that may be ordered for a delivery date. After the
 * retrieve-mode check it loads the web user, fetches the laundry order product lists for the
 * request's CP value, delivery date and user, and converts them to XML in the user's language.
 * Success commits; failures roll back and are mapped to error codes, and the log and message
 * response are written in the finally block.
 */
package obvatia.bl.webservice.blweb.laundryorder;

import obvatia.bl.customer.WEBUser;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.process.laundryorder.ProcessAppCPProduct;
import obvatia.dal.AbsTransactional;
import obvatia.dal.Transaction;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.appcpproductrequest.AppCPProductRequest;

import java.sql.Date;
import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class InterfaceBOSAppCPProduct extends InterfaceBOSAppCPGeneric {

    @AbsTransactional(doCommit = true)
    public String processAppCPProduct(Session session, Object objType, ABSServiceHeader header)
            throws ServerArchipelException {
        String response = "";
        String returnCode = "OK";
        String errorCode = null;
        String errorMessageDetailed = null;
        AppCPProductRequest appCPProductType = (AppCPProductRequest) objType;        
        try {
            // Only retrieve-mode headers are accepted; any other transaction fails with ABS006.
            boolean retrieveMode = isRetrieveMode(header, -1);
            if (!retrieveMode) {
                throw new ABSWebServiceException("ABS006", "Transaction " + header.getTransactionType() + " " + "not allowed!");
            }
            
            Date deliveryDate = getDateFromDateTimeStamp(appCPProductType.getDL());
            WEBUser webUser = new WEBUser(appCPProductType.getWU());
            
            pdWEBUser.loadInfo(webUser);
            ArrayList pldpList = pdProductListPerDistributionPoint.getAllProductForLaudryOrder(appCPProductType.getCP(), deliveryDate, appCPProductType.getWU());
           
           // The reply text uses the language ID of the web user loaded above.
           response = ProcessAppCPProduct.convertToXML(pldpList, webUser.getLanguage().getID());
            Transaction.commit();
        } catch (ABSWebServiceException wex) {
            Transaction.rollback();
            errorCode = wex.getMessage();
            errorMessageDetailed = wex.getAditionalErrorMessage();
            // The service exception's code is kept only in errorCode; the return code is fixed to
            // ERROR.
            returnCode = "ERROR";
        } catch (Exception ex) {
            Transaction.rollback();
            ExceptionHandlerServer.handleWithLogOnly(ex, "Error! " + ex.getMessage());
            errorCode = "Error";
            errorMessageDetailed = "Error in processing: " + ex.getMessage();
            returnCode = "ERROR";
        } finally {
            try {
                setWebServiceLogAndMessageResponse(header, errorCode, errorMessageDetailed, returnCode, response);
            } catch (Exception ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex, "");
            }
        }
        // After any failure this is still the empty string set at the start.
        return response;
    }
  
}
