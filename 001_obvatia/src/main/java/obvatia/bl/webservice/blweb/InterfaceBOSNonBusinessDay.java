/*
 * Adds or deletes a plant's non-business days and answers with the plant's non-business days from
 * the request's from date. The plant is resolved from its code to an ID-only Plant. The
 * transaction type from change is limited to ADD and DELETE, and a null type skips the items so
 * the call only lists. Each item's day is matched against the first day getNonBusinessDays returns
 * for that date. DELETE removes the match, which must exist, while ADD refuses a match and creates
 * a new day otherwise.
 */
package obvatia.bl.webservice.blweb;

import obvatia.bl.HelperService;
import obvatia.bl.plant.NonBusinessDay;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.Session;
import obvatia.dal.AbsTransactional;
import obvatia.dal.plant.PDNonBusinessDay;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.abswebgenerictypes.ObjectFactory;
import obvatia.webservice.generated.xmlbindings.nonbusinessdayrequest.NonBusinessDayRequest;
import obvatia.webservice.generated.xmlbindings.nonbusinessdayrequest.NonBusinessDayType;
import obvatia.webservice.generated.xmlbindings.nonbusinessdayresponse.NonBusinessDayResponse;

import java.sql.Date;
import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * NONBUSINESSDAY: adds (ADD) the days of the request to the plant's non-business days or removes (DELETE) them, then
 * answers with the plant's non-business days from the date of the request on (all when it gives none).
 */
@Service
@Scope("prototype")
public class InterfaceBOSNonBusinessDay extends InterfaceBOSBasicWebSrv {

	private PDNonBusinessDay pdNonBusinessDay;

	@AbsTransactional(doCommit = true)
	public String processNonBusinessDay(Session session, NonBusinessDayRequest request, ABSServiceHeader header) throws ServerArchipelException {
		return answer(header, () -> {
			// An unknown plant code is refused with found before any day is touched.
			Plant plant = new Plant(foundID(HelperService.findIDByCode("PLANT", "CODE", "PLANT_ID", request.getPlantCode()), "plant " + request.getPlantCode()));
			String change = change(header, ADD, DELETE);
			for (NonBusinessDayType item : change == null ? new ArrayList<NonBusinessDayType>() : request.getNonBusinessDay()) {
				Date date = getDateFromDateTimeStamp(item.getDate());
				ArrayList<NonBusinessDay> days = pdNonBusinessDay.getNonBusinessDays(plant.getID(), date);
				// Only the first returned day can match. The match compares the yyyy-mm-dd text of
				// the two java.sql.Date values, so any time part is ignored, and a later day first
				// in the list means the requested day does not exist.
				NonBusinessDay day = days.isEmpty() || !days.get(0).getNonBusinessDate().toString().equals(date.toString()) ? null : days.get(0);
				if (DELETE.equals(change)) {
					pdNonBusinessDay.remove(found(day, "non-business day " + date));
					// After a removal the loop moves on, so the ADD steps below never run for
					// DELETE.
					continue;
				}
				if (day != null)
					throw new ABSWebServiceException("ABS006", null, " non-business day " + date + " exists");
				day = new NonBusinessDay();
				day.setPlant(plant);
				day.setNonBusinessDate(date);
				day.setDescription(item.getDescription());
				pdNonBusinessDay.create(day);
			}
			NonBusinessDayResponse response = new NonBusinessDayResponse();
			// Without a from date, null is passed to getNonBusinessDays for the listing.
			Date from = request.getFromDate() != null ? getDateFromDateTimeStamp(request.getFromDate()) : null;
			for (NonBusinessDay day : pdNonBusinessDay.getNonBusinessDays(plant.getID(), from)) {
				obvatia.webservice.generated.xmlbindings.nonbusinessdayresponse.NonBusinessDayType item = new obvatia.webservice.generated.xmlbindings.nonbusinessdayresponse.NonBusinessDayType();
				item.setDate(convertFromDateToDateTimaStamp(new ObjectFactory(), day.getNonBusinessDate(), false));
				item.setDescription(day.getDescription());
				response.getNonBusinessDay().add(item);
			}
			return toXML(response);
		});
	}
}
