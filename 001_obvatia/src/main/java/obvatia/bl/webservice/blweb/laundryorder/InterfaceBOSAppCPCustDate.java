/*
 * Answers with the upcoming delivery dates of a web user's customer. It first checks that the
 * customer belongs to the web user (ABS005 otherwise). It then collects the dates for all
 * departments (-1) with the deadlines of the web user's plant, up to the configured number of
 * visits within 12 weeks. ProcessAppCPCustDate turns the list into XML.
 */
package obvatia.bl.webservice.blweb.laundryorder;

import obvatia.bl.session.Session;
import obvatia.bl.webservice.process.laundryorder.ProcessAppCPCustDate;
import obvatia.dal.AbsTransactional;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.appcpcustdaterequest.AppCPCustDateRequest;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * APPCPCUSTDATE: the next delivery dates of the web user's customer, whether each is ordered and its deadline.
 */
@Service
@Scope("prototype")
public class InterfaceBOSAppCPCustDate extends InterfaceBOSAppCPGeneric {

    @AbsTransactional(doCommit = true)
    public String processAppCPCustDate(Session session, AppCPCustDateRequest request, ABSServiceHeader header) throws ServerArchipelException {
        return answer(header, () -> {
            // The ownership check runs before any data is read, so another customer's dates are
            // never returned.
            checkCustomerOfWEBUser(request.getWU(), request.getCID());
            // The visit limit is the inherited ORDERAPPINADVANCEVISITS value, and 12 is the window
            // in weeks.
            return ProcessAppCPCustDate.convertToXML(getDeliveryDateList(request.getCID(), -1, pdWEBUser.getWEBUserPlantID(request.getWU()),
                    orderAppinAdvanceVisitsSetting, 12));
        });
    }
}
