package obvatia.ws.taxhu.clientrestws;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.xml.datatype.DatatypeFactory;

import obvatia.ws.taxhu.types.BasicHeaderType;

/** The header of a request to the invoice service: its ID, its time (UTC) and the version of the service's interface. */
public class BasicHeaderRequestAdapter<T> implements ITaxHuAdapter {

    public static final String REQUEST_VERSION = "2.0";

    private String requestID;
    private Date timestamp;

    public BasicHeaderRequestAdapter(String requestID, Date timestamp) {
        this.requestID = requestID;
        this.timestamp = timestamp;
    }

    @Override
    public <T> T convert() throws Exception {
        BasicHeaderType header = new BasicHeaderType();
        header.setRequestId(requestID);
        GregorianCalendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        calendar.setTime(timestamp);
        header.setTimestamp(DatatypeFactory.newInstance().newXMLGregorianCalendar(calendar));
        header.setRequestVersion(REQUEST_VERSION);
        return (T) header;
    }
}
