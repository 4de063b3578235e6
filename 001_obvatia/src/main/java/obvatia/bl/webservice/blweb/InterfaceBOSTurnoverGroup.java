/*
 * Adds or changes a turnover group looked up by its code, as maintain handles it for the header's
 * transaction type, and answers with the group's code and legacy code. The existing group is the
 * first one loaded by CODE. A fresh TurnoverGroup is the alternative, and the lambda fills in the
 * request's values.
 */
package obvatia.bl.webservice.blweb;

import obvatia.bl.billing.TurnoverGroup;
import obvatia.bl.session.Session;
import obvatia.dal.AbsTransactional;
import obvatia.dal.billing.PDTurnoverGroup;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.turnovergrouprequest.TurnoverGroupRequest;
import obvatia.webservice.generated.xmlbindings.turnovergrouprequest.TurnoverGroupType;
import obvatia.webservice.generated.xmlbindings.turnovergroupresponse.TurnoverGroupResponse;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * TURNOVERGROUP: the turnover group of the code, maintained as the header's transaction type says.
 */
@Service
@Scope("prototype")
public class InterfaceBOSTurnoverGroup extends InterfaceBOSBasicWebSrv {

	private PDTurnoverGroup pdTurnoverGroup;

	@AbsTransactional(doCommit = true)
	public String processTurnoverGroup(Session session, TurnoverGroupRequest request, ABSServiceHeader header) throws ServerArchipelException {
		return answer(header, () -> {
			TurnoverGroupType type = request.getTurnoverGroup();
			TurnoverGroup group = maintain(header, first(pdTurnoverGroup.loadBy("CODE", type.getCode())), new TurnoverGroup(),
					"turnover group " + type.getCode(), g -> {
						g.setCode(type.getCode());
						if (type.isSetLegacyCode())
							g.setLegacyCode(type.getLegacyCode());
					});
			// The answer is built from the group maintain returned, not from the request, so it
			// shows the values that were kept.
			TurnoverGroupType answer = new TurnoverGroupType();
			answer.setCode(group.getCode());
			answer.setLegacyCode(group.getLegacyCode());
			TurnoverGroupResponse response = new TurnoverGroupResponse();
			response.getTurnoverGroup().add(answer);
			return toXML(response);
		});
	}
}
