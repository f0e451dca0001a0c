package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for ksoap2's HTTP transport: posts the envelope's request to the URL with the SOAP
 * action and reads the answer into it. With debug on, both are kept as text.
 */
public class HttpTransportSE {

    protected final String url;
    protected final int timeout;
    private String xmlVersionTag = "";
    public boolean debug = false;
    public String requestDump;
    public String responseDump;

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void setXmlVersionTag(String tag) {
        xmlVersionTag = tag;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        SoapSerializationEnvelope soap = (SoapSerializationEnvelope) envelope;
        String request = xmlVersionTag + soap.write();
        byte[] body = request.getBytes(soap.enc == null ? "UTF-8" : soap.enc);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        connection.setRequestProperty("Connection", "keep-alive");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body);
        }
        int status = connection.getResponseCode();
        InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        if (in == null) {
            throw new IOException("HTTP " + status);
        }
        ByteArrayOutputStream response = new ByteArrayOutputStream();
        try (InputStream stream = in) {
            stream.transferTo(response);
        }
        if (debug) {
            requestDump = request;
            responseDump = response.toString(StandardCharsets.UTF_8.name());
        }
        try {
            soap.parse(response.toByteArray());
        } catch (XmlPullParserException e) {
            throw e;
        } catch (Exception e) {
            if (status >= 400) {
                throw new IOException("HTTP " + status);
            }
            throw new XmlPullParserException(e.getMessage());
        }
    }
}
