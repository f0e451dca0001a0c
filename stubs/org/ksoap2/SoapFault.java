package org.ksoap2;

import java.io.IOException;

/** Stand-in for ksoap2's SOAP fault: the server answered a Fault (its code and text). */
public class SoapFault extends IOException {

    public String faultcode;
    public String faultstring;

    public SoapFault(String faultcode, String faultstring) {
        super(faultcode + ": " + faultstring);
        this.faultcode = faultcode;
        this.faultstring = faultstring;
    }
}
