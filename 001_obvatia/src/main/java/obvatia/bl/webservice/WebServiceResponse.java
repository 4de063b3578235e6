package obvatia.bl.webservice;

import java.io.Serializable;

/**
 * The answer to a web-service request: the response header XML (<code>ABSServiceResponse</code>) and the
 * function's response XML.
 */
public class WebServiceResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private String webServiceHeaderResponse;
	private Object webServiceResponse;

	public String getWebServiceHeaderResponse() {
		return webServiceHeaderResponse;
	}

	public void setWebServiceHeaderResponse(String webServiceHeaderResponse) {
		this.webServiceHeaderResponse = webServiceHeaderResponse;
	}

	public Object getWebServiceResponse() {
		return webServiceResponse;
	}

	public void setWebServiceResponse(Object webServiceResponse) {
		this.webServiceResponse = webServiceResponse;
	}
}
