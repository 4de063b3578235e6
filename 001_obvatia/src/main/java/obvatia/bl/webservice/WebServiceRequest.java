/*
 * Carries one web-service call from ABSWebService through ProcessRequestHelper to the chosen
 * process: the header and request payloads fixed at construction, and the function name set later.
 */
package obvatia.bl.webservice;

import java.io.Serializable;

/**
 * A web-service request: its header XML (<code>ABSServiceHeader</code>), its request XML and the function the
 * header names.
 */
public class WebServiceRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * runWebService casts this to String; any other type is answered as ABS002.
	 */
	private Object webServiceHeaderRequest;
	private Object webServiceRequest;
	/**
	 * Stays null until runWebService has parsed the header, and it remains null when the header
	 * cannot be read.
	 */
	private String function;

	public WebServiceRequest(Object webServiceHeaderRequest, Object webServiceRequest) {
		this.webServiceHeaderRequest = webServiceHeaderRequest;
		this.webServiceRequest = webServiceRequest;
	}

	public Object getWebServiceHeaderRequest() {
		return webServiceHeaderRequest;
	}

	public Object getWebServiceRequest() {
		return webServiceRequest;
	}

	public String getFunction() {
		return function;
	}

	public void setFunction(String function) {
		this.function = function;
	}
}
