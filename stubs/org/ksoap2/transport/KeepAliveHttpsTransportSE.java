package org.ksoap2.transport;

/**
 * Stand-in for ksoap2's keep-alive HTTPS transport: posts to https://host:port/file, through
 * HttpsURLConnection's default socket factory (see HttpTransportSE).
 */
public class KeepAliveHttpsTransportSE extends HttpTransportSE {

    public KeepAliveHttpsTransportSE(String host, int port, String file, int timeout) {
        super("https://" + host + ":" + port + file, timeout);
    }
}
