package org.ksoap2.transport;

/** Stand-in for ksoap2's keep-alive HTTP transport (see HttpTransportSE). */
public class KeepAliveHttpTransportSE extends HttpTransportSE {

    public KeepAliveHttpTransportSE(String url, int timeout) {
        super(url, timeout);
    }
}
