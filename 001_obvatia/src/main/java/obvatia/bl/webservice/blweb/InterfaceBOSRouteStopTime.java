package obvatia.bl.webservice.blweb;

import obvatia.bl.billing.Stop;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.process.ProcessRouteStopTime;
import obvatia.dal.AbsTransactional;
import obvatia.dal.billing.IPDStop;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.abswebgenerictypes.DateTimeStamp;
import obvatia.webservice.generated.xmlbindings.routestoptimerequest.RouteStopTimeRequest;

import java.sql.Timestamp;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * ROUTESTOPTIME: records when the driver arrived at the stop of his route control (and left it, when given); a stop
 * of another route control is not found (ABS005).
 */
@Service
@Scope("prototype")
public class InterfaceBOSRouteStopTime extends InterfaceBOSDeliveryBasicWebSrv {

	private IPDStop pdStop;

	@AbsTransactional(doCommit = true)
	public String processRouteStopTime(Session session, RouteStopTimeRequest request, ABSServiceHeader header) throws ServerArchipelException {
		return answer(header, () -> {
			id("select STOP_ID from STOP where STOP_ID = ? and ROUTECONTROL_ID = ?", "stop " + request.getStopID() + " of route control "
					+ request.getRouteControlID(), request.getStopID(), request.getRouteControlID());
			Stop stop = new Stop(request.getStopID());
			pdStop.loadInfo(stop);
			stop.setArrivalTime(timestamp(request.getArrivalTime()));
			if (request.getDepartureTime() != null)
				stop.setDepartureTime(timestamp(request.getDepartureTime()));
			pdStop.storeInfo(stop);
			return ProcessRouteStopTime.convertToXML();
		});
	}

	/** The time of the XML's date (its day when it has no time of day). */
	private static Timestamp timestamp(DateTimeStamp dts) throws ABSWebServiceException {
		return Timestamp.valueOf(getDateFromDateTimeStamp(dts).toLocalDate().atTime(dts.getHours() == null ? 0 : dts.getHours().intValue(),
				dts.getMinutes() == null ? 0 : dts.getMinutes().intValue(), dts.getSeconds() == null ? 0 : dts.getSeconds().intValue()));
	}
}
