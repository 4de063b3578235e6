/*
 * Answers with the survey types from the survey type DAO as XML, either all of them or only the
 * active ones.
 */
package obvatia.bl.webservice.blweb.survey;

import obvatia.bl.session.Session;
import obvatia.bl.webservice.blweb.InterfaceBOSBasicWebSrv;
import obvatia.bl.webservice.process.survey.ProcessSurveyTypeList;
import obvatia.dal.AbsTransactional;
import obvatia.dal.customer.IPDSurveyType;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.surveytypelistrequest.SurveyTypeListRequest;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * SURVEYTYPELIST: lists the survey types.
 */
@Service
@Scope("prototype")
public class InterfaceBOSSurveyTypeList extends InterfaceBOSBasicWebSrv {

	private IPDSurveyType pdSurveyType;

	@AbsTransactional(doCommit = true)
	public String processSurveyTypeList(Session session, SurveyTypeListRequest request, ABSServiceHeader header)
			throws ServerArchipelException {
		// Boolean.TRUE.equals turns an absent flag into false. A request without ActiveOnly
		// therefore passes false, just as an explicit false does, and only an explicit true passes
		// true.
		return answer(header, () -> ProcessSurveyTypeList.convertToXML(pdSurveyType.getAllSurveyTypes(Boolean.TRUE.equals(request.isActiveOnly()))));
	}
}
