/*
 * Maintains a user group by its code, moves the named system users into it, then answers with the
 * groups for the request's code, each with its description and user names. The change is skipped
 * when isRetrieveMode judges the header to ask only for retrieval. The answer is always read back
 * from storage after any change.
 */
package obvatia.bl.webservice.blweb;

import obvatia.bl.applicationaccess.UserGroup;
import obvatia.bl.session.Session;
import obvatia.dal.AbsTransactional;
import obvatia.dal.applicationaccess.IPDUserGroup;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.usergrouprequest.UserGroupRequest;
import obvatia.webservice.generated.xmlbindings.usergroupresponse.ObjectFactory;
import obvatia.webservice.generated.xmlbindings.usergroupresponse.UserGroupResponse;
import obvatia.webservice.generated.xmlbindings.usergroupresponse.UserGroupType;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * USERGROUP: the user group with the code (all without one), added, changed or removed as the transaction type says;
 * the system users named are put in it.
 */
@Service
@Scope("prototype")
public class InterfaceBOSUserGroup extends InterfaceBOSBasicWebSrv {

	private IPDUserGroup pdUserGroup;

	@AbsTransactional(doCommit = true)
	public String processUserGroup(Session session, UserGroupRequest request, ABSServiceHeader header) throws ServerArchipelException {
		return answer(header, () -> {
			// isRetrieveMode gets 0 when the request has a code and -1 when it has none; outside
			// retrieval the code is required through mandatory.
			if (!isRetrieveMode(header, request.isSetCode() ? 0 : -1)) {
				UserGroup group = maintain(header, first(pdUserGroup.getUserGroups(mandatory(request.getCode(), "Code"))), new UserGroup(),
						"user group " + request.getCode(), g -> {
							g.setCode(request.getCode());
							if (request.isSetDescription())
								g.setDescription(request.getDescription());
						});
				// Each name is resolved to its SYSUSERPROFILE ID by NAME and given this group.
				// This runs after maintain, so group.getID() is the maintained group's ID.
				for (String name : request.getUserName())
					pdUserGroup.setUserGroupOfUser(idOf("SYSUSERPROFILE", "NAME", name), group.getID());
			}
			ObjectFactory objFactory = new ObjectFactory();
			UserGroupResponse response = objFactory.createUserGroupResponse();
			// The groups are read again from storage, so the answer shows the users just assigned.
			for (UserGroup group : pdUserGroup.getUserGroups(request.getCode())) {
				UserGroupType groupType = objFactory.createUserGroupType();
				groupType.setCode(group.getCode());
				groupType.setDescription(group.getDescription());
				groupType.getUserName().addAll(pdUserGroup.getUserNames(group.getID()));
				response.getUserGroup().add(groupType);
			}
			return toXML(response);
		});
	}
}
