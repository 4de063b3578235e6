/*
 * Answers with a customer's departments for the ordering app. It first checks that the customer
 * belongs to the requesting web user, then reads the departments through the mobile app data
 * layer. ProcessAppCPDepartment converts them to XML.
 */
package obvatia.bl.webservice.blweb.laundryorder;

import obvatia.bl.session.Session;
import obvatia.bl.webservice.process.laundryorder.ProcessAppCPDepartment;
import obvatia.dal.AbsTransactional;
import obvatia.dal.webservices.IPDMobileAppData;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.appcpdepartmentrequest.AppCPDepartmentRequest;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * APPCPDEPARTMENT: the active departments of the web user's customer, the app orders for.
 */
@Service
@Scope("prototype")
public class InterfaceBOSAppCPDepartment extends InterfaceBOSAppCPGeneric {

    private IPDMobileAppData pdMobileAppData;

    @AbsTransactional(doCommit = true)
    public String processAppCPDepartment(Session session, AppCPDepartmentRequest request, ABSServiceHeader header) throws ServerArchipelException {
        return answer(header, () -> {
            // The check comes first, so a failed ownership check raises ABS005 before any
            // department is read.
            checkCustomerOfWEBUser(request.getWU(), request.getCID());
            return ProcessAppCPDepartment.convertToXML(pdMobileAppData.getDepartments(request.getCID(), 0));
        });
    }
}
