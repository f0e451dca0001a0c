package org.ksoap2;

/**
 * Stand-in for ksoap2 (org.ksoap2, not served): a SOAP 1.1 envelope, the request body it carries
 * out and the response body it brought in. Only the members the project calls.
 */
public class SoapEnvelope {

    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public int version;
    public String enc;
    public boolean implicitTypes;
    /** The request's body element. */
    public Object bodyOut;
    /** The response's body element, or the SoapFault it held. */
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }
}
