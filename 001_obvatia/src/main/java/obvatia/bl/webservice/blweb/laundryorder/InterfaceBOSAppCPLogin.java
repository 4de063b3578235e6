/*
 * Logs a web user in by login name and password, refusing unknown credentials with ACP013. It
 * loads the user's plant and each of the user's customers, with the visit address where one
 * exists. It computes delivery dates for the last customer only. All of this goes to
 * ProcessAppCPLogin with three settings read on each call, and the plant's values are left empty
 * when the user has no plant.
 */
package obvatia.bl.webservice.blweb.laundryorder;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.process.laundryorder.ProcessAppCPLogin;
import obvatia.dal.AbsTransactional;
import obvatia.dal.customer.IPDAddress;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.plant.IPDPlant;
import obvatia.dto.DTODate;
import obvatia.dto.MobileCustomerDTO;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.appcploginrequest.AppCPLoginRequest;

import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * APPCPLOGIN: logs the web user in with his login name and password (ACP013 when there is no such web user) and
 * answers with his plant's e-mail and phone, his customers with their visit addresses, the delivery dates of the
 * last of them, and the app's settings <code>MINMAXQTYTODELIVER</code>, <code>WEBMAXORDERWARNING</code> and
 * <code>WEBWKSAVERAGEDELIVERY</code> (0 when missing).
 */
@Service
@Scope("prototype")
public class InterfaceBOSAppCPLogin extends InterfaceBOSAppCPGeneric {

    /**
     * Passed as the first value of the answer; it is built only on success, since a failed login
     * throws instead.
     */
    private static final int LOGGED_IN = 1;

    private IPDPlant pdPlant;
    private IPDCustomer pdCustomer;
    private IPDAddress pdAddress;

    @AbsTransactional(doCommit = true)
    public String processAppCPLogin(Session session, AppCPLoginRequest request, ABSServiceHeader header) throws ServerArchipelException {
        return answer(header, () -> {
            WEBUser webUser = pdWEBUser.getWEBUserForLogin(request.getLN(), request.getPW());
            if (webUser == null)
                throw new ABSWebServiceException("ACP013");
            Plant plant = webUser.getPlant();
            // Without a plant, the email and phone are null, the country code is "" and the plant
            // ID for deadlines is -1.
            if (plant != null)
                pdPlant.load(plant);
            ArrayList<Customer> customers = new ArrayList<>();
            // Each customer is built from its DTO's id and loaded in full, and its visit address
            // is loaded only when the customer has one.
            for (MobileCustomerDTO dto : pdWEBUser.getCustomers(webUser.getID())) {
                Customer customer = new Customer(dto.id());
                pdCustomer.loadInfo(customer);
                if (customer.getVisitAddress() != null)
                    pdAddress.loadInfo(customer.getVisitAddress());
                customers.add(customer);
            }
            // Dates are computed only for the last customer in the list, for all departments (-1),
            // within 12 weeks; with no customers, dates is null.
            ArrayList<DTODate> dates = customers.isEmpty() ? null : getDeliveryDateList(customers.get(customers.size() - 1).getID(), -1,
                    plant != null ? plant.getID() : -1, orderAppinAdvanceVisitsSetting, 12);
            // These three settings are read on each call through getIntSetting, and 0 stands in
            // when a setting is missing.
            return ProcessAppCPLogin.convertToXML(LOGGED_IN, plant != null ? plant.getEmail() : null, plant != null ? plant.getPhoneNo() : null,
                    webUser, customers, dates, plant != null && plant.getCountry() != null ? plant.getCountry().getCode() : "",
                    getIntSetting("MINMAXQTYTODELIVER", 0), getIntSetting("WEBMAXORDERWARNING", 0), getIntSetting("WEBWKSAVERAGEDELIVERY", 0));
        });
    }
}
