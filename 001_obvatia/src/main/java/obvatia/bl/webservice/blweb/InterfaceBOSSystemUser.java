/*
 * Serves three requests on system users, each in a committing transaction: a login check by name
 * and password, a retrieve or maintenance of one user by name, and a detailed read of one user.
 * All answers go through users. That method turns each profile into XML with its business unit
 * code, the plant code of that unit and its user group code. In detail mode it also adds the
 * employee name from the packing assistant info.
 */
package obvatia.bl.webservice.blweb;

import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.session.Session;
import obvatia.dal.AbsTransactional;
import obvatia.dal.applicationaccess.IPDSysUserProfile;
import obvatia.dal.applicationaccess.IPDSystemUserAppDefaults;
import obvatia.dal.applicationaccess.IPDUserGroup;
import obvatia.dto.pa.PASystemUserDTO;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.systemuserrequest.SystemUserRequest;
import obvatia.webservice.generated.xmlbindings.systemuserresponse.ObjectFactory;
import obvatia.webservice.generated.xmlbindings.systemuserresponse.SystemUserResponse;
import obvatia.webservice.generated.xmlbindings.systemuserresponse.SystemUserType;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * CHECKUSER, SYSTEMUSER and SYSTEMUSERDETAIL: the system users, with their business unit, plant and user group.
 */
@Service
@Scope("prototype")
public class InterfaceBOSSystemUser extends InterfaceBOSBasicWebSrv {

	private IPDSysUserProfile pdSysUserProfile;
	private IPDUserGroup pdUserGroup;
	private IPDSystemUserAppDefaults pdSystemUserAppDefaults;

	/** CHECKUSER: the user with the name and password; ABS004 when there is none. */
	@AbsTransactional(doCommit = true)
	public String processCheckUser(Session session, SystemUserRequest request, ABSServiceHeader header) throws ServerArchipelException {
		return answer(header, () -> {
			SysUserProfile user = pdSysUserProfile.getSysUserProfileForLogin(request.getName(), request.getPassword());
			if (user == null)
				throw new ABSWebServiceException("ABS004", null, " " + request.getName());
			// List.of wraps the single found user so the shared users builder can be reused.
			return toXML(users(List.of(user), false));
		});
	}

	/**
	 * SYSTEMUSER: the user with the name (all without one); ADD (with a business unit), MODIFY or DELETE him as the
	 * transaction type says, with his password and user group when they are given.
	 */
	@AbsTransactional(doCommit = true)
	public String processSystemUser(Session session, SystemUserRequest request, ABSServiceHeader header) throws ServerArchipelException {
		return answer(header, () -> {
			// The second argument is 0 when a name is sent and -1 when not; in retrieve mode the
			// users matching the name are answered.
			if (isRetrieveMode(header, request.isSetName() ? 0 : -1))
				return toXML(users(pdSysUserProfile.getSysUserProfiles(request.getName()), false));
			// maintain gets the first user with the mandatory name as the existing one, a blank
			// profile as the default, and a callback that sets name, full name and business unit.
			// The business unit must be present afterwards, either from this request or from the
			// stored user.
			SysUserProfile user = maintain(header, first(pdSysUserProfile.getSysUserProfiles(mandatory(request.getName(), "Name"))), new SysUserProfile(),
					"system user " + request.getName(), u -> {
						u.setName(request.getName());
						if (request.isSetFullName())
							u.setFullName(request.getFullName());
						if (request.isSetBusinessUnitCode())
							u.setBusinessUnit(new BusinessUnit(idOf("BUSINESSUNIT", "CODE", request.getBusinessUnitCode())));
						mandatory(u.getBusinessUnit(), "BusinessUnitCode");
					});
			// After a DELETE there is no user to answer, so an empty list is sent and the password
			// and group are not touched.
			if (DELETE.equalsIgnoreCase(header.getTransactionType()))
				return toXML(users(new ArrayList<SysUserProfile>(), false));
			// Password and user group are stored apart from the profile, using the ID of the user
			// that maintain returned.
			if (request.isSetPassword())
				pdSysUserProfile.storePassword(user.getID(), request.getPassword());
			if (request.isSetUserGroupCode())
				pdUserGroup.setUserGroupOfUser(user.getID(), idOf("USERGROUP", "CODE", request.getUserGroupCode()));
			// The users are read again so the answer shows the stored state.
			return toXML(users(pdSysUserProfile.getSysUserProfiles(request.getName()), false));
		});
	}

	/** SYSTEMUSERDETAIL: the user with the name and the employee he packs as; ABS005 when there is no such user. */
	@AbsTransactional(doCommit = true)
	public String processSystemUserDetail(Session session, SystemUserRequest request, ABSServiceHeader header) throws ServerArchipelException {
		return answer(header, () -> toXML(users(List.of(found(first(pdSysUserProfile.getSysUserProfiles(mandatory(request.getName(), "Name"))),
				"system user " + request.getName())), true)));
	}

	private SystemUserResponse users(List<SysUserProfile> users, boolean detail) throws ServerArchipelException {
		ObjectFactory objFactory = new ObjectFactory();
		SystemUserResponse response = objFactory.createSystemUserResponse();
		for (SysUserProfile user : users) {
			SystemUserType userType = objFactory.createSystemUserType();
			userType.setName(user.getName());
			userType.setFullName(user.getFullName());
			userType.setBusinessUnitCode(user.getBusinessUnit().getCode());
			userType.setPlantCode(user.getBusinessUnit().getPlant().getCode());
			// The user group code is queried separately for each user rather than taken from the
			// profile.
			userType.setUserGroupCode(pdUserGroup.getUserGroupCodeOfUser(user.getID()));
			if (detail) {
				PASystemUserDTO packer = pdSystemUserAppDefaults.getSystemUserPackingAssistantInfo(user.getName());
				// A user with no packing assistant info gets a null employee name.
				userType.setEmployeeName(packer != null ? packer.getEmployeeName() : null);
			}
			response.getSystemUser().add(userType);
		}
		return response;
	}
}
